/*
 * Shows a non-cancelable, full-screen settings dialog whose rows open further screens or dialogs.
 * show() must run first: it creates the dialog, mShowResult and every listener, and the listeners
 * and the broadcast receiver all reuse those fields. The click rows start activities or open other
 * dialogs (sleep, login), while the touch rows act on finger-up and draw their own pressed colour.
 * Three touch rows only show a prompt message; the others open difficulty, about and share dialogs
 * on top of this one. Only the back button, the login button or a "closeSetting" broadcast close
 * the dialog.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.shop.ShowBuyResult;
import com.valnoto.org.ui.FeedbackActivity;

public class UserSetting {
    private Context mContext;
	private ImageView mBack;
	private ImageButton mLogin;
	private ShowBuyResult mShowResult;
	private int status;
	Dialog dialog;
	
	/**
	 * Closes the settings dialog when an intent with action "closeSetting" arrives; it relies on
	 * show() having already assigned dialog.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
		    if (action.equals("closeSetting")) {
		    	dialog.dismiss();
		    }
		}
	};
	
	public void show(Context context){
		mContext = context;
		mShowResult = new ShowBuyResult();
		
		LayoutInflater inflaterDl = LayoutInflater.from(mContext);
	    View layout = inflaterDl.inflate(R.layout.user_setting, null);
		
	    dialog = new AlertDialog.Builder(mContext).create();
		// With cancelable off, the system back key and outside taps cannot close the dialog, so
		// each exit path has to call dismiss itself.
		dialog.setCancelable(false);
		dialog.show();
		
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setContentView(layout);
		mBack = (ImageView)layout.findViewById(R.id.btn_user_setting_back);
		mBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// CPlatfromInterface.GoBack is called before the dialog is dismissed.
				CPlatfromInterface.GoBack();
				dialog.dismiss();
			}
		});
		
		
		LinearLayout _user_recommend =(LinearLayout) layout.findViewById(R.id.btn_user_recommend);
		_user_recommend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){  
			     // Starts the activity from mContext, while the feedback row below goes through
			     // AppActivity.getContext().
			     Intent intent = new Intent(mContext,ParentCommand.class);
			     mContext.startActivity(intent);
			}
		});
		
		LinearLayout _user_suggest =(LinearLayout) layout.findViewById(R.id.btn_user_suggest);
		_user_suggest.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){  
			     Intent intent = new Intent(AppActivity.getContext(),FeedbackActivity.class);
			     AppActivity.getContext().startActivity(intent);
			}
		});
		
		LinearLayout _user_sleep_setting =(LinearLayout) layout.findViewById(R.id.btn_user_sleep);
		_user_sleep_setting.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){  
				// A new SleepSetting is built on every tap and opens above this dialog, which
				// stays open underneath.
				SleepSetting _sleepShow = new SleepSetting();
				_sleepShow.show(mContext);
			}
		});
		
		mLogin=(ImageButton)layout.findViewById(R.id.btn_user_login);
		mLogin.setOnClickListener(new View.OnClickListener(){
			  public void onClick(View v) {  
				  // This dialog is dismissed before the login dialog is shown, so the two are
				  // never on screen together.
				  dialog.dismiss();
				  UserLogin _login = new UserLogin();
				  _login.show(mContext);
			  }
		});
		
		final RelativeLayout babyinfo_layout = (RelativeLayout)layout.findViewById(R.id.relative_babyinfo);
		// Returning true consumes ACTION_DOWN, which is what makes the view receive the later UP
		// or CANCEL events. The row turns grey on down and white again on up or cancel, and only
		// up runs its action.
		babyinfo_layout.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					babyinfo_layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_UP:
					babyinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// mShowResult must already exist, which show() guarantees by creating it
					// before any listener; the parentinfo and recharge rows show this same
					// message.
					mShowResult.show(mContext,"\u8bf7\u5148\u767b\u5f55");
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture, such as one taken over by a scrolling parent, only
					// restores the colour and runs no action.
					babyinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		final RelativeLayout parentinfo_layout = (RelativeLayout)layout.findViewById(R.id.relative_parentinfo);
		parentinfo_layout.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					parentinfo_layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_UP:
					parentinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					mShowResult.show(mContext,"\u8bf7\u5148\u767b\u5f55");
					break;
				case MotionEvent.ACTION_CANCEL:
					parentinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		final RelativeLayout recharge_record = (RelativeLayout)layout.findViewById(R.id.relative_rechargerecord);
		recharge_record.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					recharge_record.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_UP:
					recharge_record.setBackgroundColor(Color.parseColor("#FFFFFF"));
					mShowResult.show(mContext,"\u8bf7\u5148\u767b\u5f55");
					break;
				case MotionEvent.ACTION_CANCEL:
					recharge_record.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		final RelativeLayout _relative_difficulty = (RelativeLayout)layout.findViewById(R.id.relative_difficulty);
		_relative_difficulty.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					_relative_difficulty.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_UP:
					_relative_difficulty.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// Difficulty, about and share all follow one pattern: restore the colour, then
					// build and show a new dialog above the settings screen.
					UserDifficulty _difficulty = new UserDifficulty();
					_difficulty.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					_relative_difficulty.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		final RelativeLayout _relative_aboutUs = (RelativeLayout)layout.findViewById(R.id.relative_about);
		_relative_aboutUs.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					_relative_aboutUs.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_UP:
					_relative_aboutUs.setBackgroundColor(Color.parseColor("#FFFFFF"));
					AboutUs _aboutUs = new AboutUs();
					_aboutUs.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					_relative_aboutUs.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		final RelativeLayout _relative_share = (RelativeLayout)layout.findViewById(R.id.relative_share);
		_relative_share.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v,MotionEvent event){
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					_relative_share.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_UP:
					_relative_share.setBackgroundColor(Color.parseColor("#FFFFFF"));
					UserShare _Share = new UserShare();
					_Share.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					_relative_share.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
	}
}
