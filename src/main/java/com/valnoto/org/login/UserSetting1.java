/*
 * Shows a full-screen settings dialog for the signed-in user and fills it from Cocos2dx
 * user-default keys: gold count, sex, nickname and birthday. show() must run first. It stores the
 * context, builds the dialog and then calls initView, which wires the rows and buttons to their
 * listeners. Row listeners share one pattern: they highlight on press and act on release by
 * opening another screen, and some of them also dismiss this dialog. Logout wipes the stored
 * credentials and replaces this dialog with UserSetting. The back button goes through mHandler,
 * which undoes the mKeyBack flag that show() set.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.ui.FeedbackActivity;
import com.zxing.android.CaptureActivity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * mContext and dialog are only assigned in show(), and every listener reads them, so a listener
 * that fires after show() always sees both set.
 */
public class UserSetting1 {
	private Context mContext;
	/**
	 * Dismissed by the listeners that hand over to a screen replacing this one. Listeners that
	 * open a screen on top of it leave it open.
	 */
	Dialog dialog;
	
	RelativeLayout babyinfo_layout;
	RelativeLayout parentinfo_layout;
	RelativeLayout recharge_record;
	
	RelativeLayout layout_scans;
	
	/**
	 * Created in initView. Only message 1 (back) is handled, and any other what value is ignored.
	 */
	Handler mHandler;
	/**
	 * Sets AppActivity.mKeyBack to true before anything else. Only the back path in mHandler sets
	 * it to false again, so every other way of leaving keeps it true.
	 */
	public void show(Context context){
		AppActivity.mKeyBack=true;
		mContext=context;
		
		// Broadcast before the dialog is built, so it goes out even if inflation or showing fails
		// afterwards.
		Intent mIntent=new Intent("loginCloseSetting");
		mContext.sendBroadcast(mIntent);
		
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.user_setting1, null);
		// setCancelable(false) means the back key and touches outside the window do not close the
		// dialog. Only the listeners below can dismiss it.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCancelable(false);
		dialog.show();
		// setLayout and setContentView are called after show(). This makes the window full-screen
		// and swaps the AlertDialog's default content for the inflated layout.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		dialog.getWindow().setContentView(layout);
		
		TextView _gold_num=(TextView)layout.findViewById(R.id.user_gold_num);
		// Shows "0" when no gold count has been stored yet.
		_gold_num.setText(Cocos2dxHelper.getStringForKey("UserDefaultKey_GoldNum", "0"));
		
		// Must come after dialog is assigned, because several listeners capture and dismiss it.
		initView(layout);
	}
	
	/**
	 * Looks up each row or button in the inflated view and attaches its listener. It then fills
	 * the sex images, nickname and birthday from stored values and creates mHandler before the
	 * back button that uses it.
	 */
	private void initView(View _view){
		babyinfo_layout=(RelativeLayout)_view.findViewById(R.id.relative_babyinfo);
		// Returns true for every event so the row gets the whole gesture. DOWN highlights the row,
		// UP restores it and acts, CANCEL restores it without acting, and MOVE is ignored. Because
		// UP has no bounds check, dragging off the row and lifting still triggers the action.
		babyinfo_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					babyinfo_layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					babyinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// Opens BabyInfo and then dismisses this dialog, so the user does not return
					// to it.
					BabyInfo _babyInfo=new BabyInfo();
					_babyInfo.show(mContext);
					dialog.dismiss();
					break;
				case MotionEvent.ACTION_CANCEL:
					babyinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		parentinfo_layout=(RelativeLayout)_view.findViewById(R.id.relative_parentinfo);
		parentinfo_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					parentinfo_layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					parentinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// Unlike the baby-info row, this does not dismiss the dialog, so ParentInfo
					// opens on top and this screen stays underneath.
					ParentInfo _parentInfo=new ParentInfo();
					_parentInfo.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					parentinfo_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		recharge_record=(RelativeLayout)_view.findViewById(R.id.relative_rechargerecord);
		recharge_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					recharge_record.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					recharge_record.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// Broadcasts "closeSetting" before showing RechargeRecord. This dialog itself
					// stays open.
					Intent mIntent=new Intent("closeSetting");
					mContext.sendBroadcast(mIntent);
					RechargeRecord _Record=new RechargeRecord();
					_Record.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					recharge_record.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		layout_scans=(RelativeLayout)_view.findViewById(R.id.relative_scan);
		layout_scans.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					layout_scans.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					layout_scans.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// Both values fall back to "" when they are not stored. The scanner then
					// receives empty extras rather than missing ones.
					String _secret=Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
					String _account=Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", "");
					// The intent is built with AppActivity.getContext() but started through
					// mContext.
					Intent scan_intent = new Intent(AppActivity.getContext(), CaptureActivity.class);
					scan_intent.putExtra("UserDefaultKey_Secretword", _secret);
					scan_intent.putExtra("UserDefaultKey_UserId", _account);
					scan_intent.putExtra("DeviceId", AppActivity.getDeviceId_2());
					mContext.startActivity(scan_intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					layout_scans.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		ImageView _user_home_editinfo=(ImageView)_view.findViewById(R.id.user_home_editinfo);
		_user_home_editinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same action as releasing the baby-info row.
				BabyInfo _babyInfo=new BabyInfo();
				_babyInfo.show(mContext);
				dialog.dismiss();
			}
		});
		ImageView _user_sexy=(ImageView)_view.findViewById(R.id.user_sexy);
		ImageView _home_user_sexy=(ImageView)_view.findViewById(R.id.user_home_sexy);
		// Defaults to "male" when the key is unset. A stored value that is neither "male" nor
		// "female" matches no branch, so both images keep the backgrounds from the layout.
		String _sex=Cocos2dxHelper.getStringForKey("UserDefaultKey_Sex", "male");
		if(_sex.compareTo("male")==0){
			_user_sexy.setBackgroundResource(R.drawable.user_home_boy);
			_home_user_sexy.setBackgroundResource(R.drawable.user_home_man);
		}else if(_sex.compareTo("female")==0){
			_user_sexy.setBackgroundResource(R.drawable.user_home_gril);
			_home_user_sexy.setBackgroundResource(R.drawable.user_home_feman);
		}
		String _nickName = Cocos2dxHelper.getStringForKey("UserDefaultKey_NickName", "宝宝");
		// The default applies only when the key is missing. An empty stored nickname, as logout
		// writes, fails this check and leaves the layout's text in place.
		if (_nickName.length() > 0) {
			TextView _textName = (TextView) _view.findViewById(R.id.user_home_name);
			_textName.setText(_nickName);
		}
				
		// Falls back to "2010-1-1" when unset, so the label always has a date after its prefix.
		String _birthdayString = Cocos2dxHelper.getStringForKey("UserDefaultKey_Birthday", "2010-1-1");
		TextView _birthday = (TextView) _view.findViewById(R.id.user_home_birthday);
		_birthday.setText("宝宝生日:" + _birthdayString);
		
		ImageView _recharge=(ImageView)_view.findViewById(R.id.user_home_recharge);
		_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Native scene switch first, then the dialog closes.
				showRechargeScene();
				dialog.dismiss();
			}
		});
		
		LinearLayout _user_recommend=(LinearLayout)_view.findViewById(R.id.btn_user_recommend);
		_user_recommend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ParentCommand.class);
				mContext.startActivity(intent);
			}
		});
		
		LinearLayout _user_sleep_setting=(LinearLayout)_view.findViewById(R.id.btn_user_sleep);
		_user_sleep_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SleepSetting _sleepShow=new SleepSetting();
				_sleepShow.show(mContext);
			}
		});
		
		LinearLayout _user_suggest=(LinearLayout)_view.findViewById(R.id.btn_user_suggest);
		_user_suggest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started from AppActivity.getContext() rather than mContext, as are the shop and
				// exchange buttons below.
				Intent intent=new Intent(AppActivity.getContext(), FeedbackActivity.class);
				AppActivity.getContext().startActivity(intent);
			}
		});
		
		ImageView _user_home_beikeshop=(ImageView)_view.findViewById(R.id.user_home_beikeshop);
		_user_home_beikeshop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AppActivity.getContext(), BeiKeShop.class);
				AppActivity.getContext().startActivity(intent);
			}
		});
		ImageView _user_home_skill_acquisition=(ImageView)_view.findViewById(R.id.user_home_skill_acquisition);
		_user_home_skill_acquisition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AppActivity.getContext(), User_Duihuanma.class);
				AppActivity.getContext().startActivity(intent);
			}
		});
		
		// A local variable read inside its own listener, so it must stay effectively final.
		RelativeLayout _relative_difficulty=(RelativeLayout)_view.findViewById(R.id.relative_difficulty);
		_relative_difficulty.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					_relative_difficulty.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					_relative_difficulty.setBackgroundColor(Color.parseColor("#FFFFFF"));
					UserDifficulty _difficulty=new UserDifficulty();
					_difficulty.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					_relative_difficulty.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		RelativeLayout _relative_aboutUs=(RelativeLayout)_view.findViewById(R.id.relative_about);
		_relative_aboutUs.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					_relative_aboutUs.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					_relative_aboutUs.setBackgroundColor(Color.parseColor("#FFFFFF"));
					AboutUs _aboutUs=new AboutUs();
					_aboutUs.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					_relative_aboutUs.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		RelativeLayout _relative_share=(RelativeLayout)_view.findViewById(R.id.relative_share);
		_relative_share.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					_relative_share.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					_relative_share.setBackgroundColor(Color.parseColor("#FFFFFF"));
					UserShare _Share=new UserShare();
					_Share.show(mContext);
					break;
				case MotionEvent.ACTION_CANCEL:
					_relative_share.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				}
				return true;
			}
		});
		
		RelativeLayout _relative_logout=(RelativeLayout)_view.findViewById(R.id.relative_logout);
		_relative_logout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					_relative_logout.setBackgroundColor(Color.parseColor("#F6F6F6"));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					_relative_logout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// Order on logout: mark the user logged out, call CheckOut, blank the stored
					// user id, secret word, account and nickname, show the signed-out UserSetting
					// screen, then dismiss this one.
					Cocos2dxHelper.setBoolForKey("UserDefaultKey_LoginStatus", false);
					CPlatfromInterface.CheckOut();
					
					Cocos2dxHelper.setStringForKey("UserDefaultKey_UserId","");
					Cocos2dxHelper.setStringForKey("UserDefaultKey_Secretword","");
					Cocos2dxHelper.setStringForKey("UserDefaultKey_Secretword", "");
					Cocos2dxHelper.setStringForKey("UserDefaultKey_Account", "");
					Cocos2dxHelper.setStringForKey("UserDefaultKey_NickName", "");
					Cocos2dxHelper.setStringForKey("UserDefaultKey_NickName", "");
					UserSetting _setting=new UserSetting();
					_setting.show(mContext);
					dialog.dismiss();
					break;
				case MotionEvent.ACTION_CANCEL:
					_relative_logout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					break;
				// Other actions, such as MOVE or pointer events, change nothing, but true is still
				// returned.
				default:
					
					break;
				}
				return true;
			}
		});
		
		// Built without a Looper argument, so it binds to the looper of the thread running
		// initView, which is the thread that showed the dialog.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// Back sequence: clear mKeyBack, broadcast "closeSetting", call GoBack, then
				// dismiss.
				case 1:
					AppActivity.mKeyBack=false;
					Intent mIntent=new Intent("closeSetting");
					mContext.sendBroadcast(mIntent);
					CPlatfromInterface.GoBack();
					dialog.dismiss();
					break;
				}
			}
		};
		
		ImageView _back=(ImageView)_view.findViewById(R.id.btn_user_setting_back);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts to the handler instead of acting directly, so the back work runs on a
				// later pass of the message loop, after this click returns.
				mHandler.sendEmptyMessage(1);
			}
		});
		
	}
	
	/**
	 * Implemented in native code. If the native library is not loaded when it is called, an
	 * UnsatisfiedLinkError is thrown.
	 */
	static native public void showRechargeScene();
}
