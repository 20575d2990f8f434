/*
 * Shows a full-screen sign-up dialog that registers an account by either phone number or email.
 * show() inflates the layout, then initView() wires the tab and button listeners and InitImage()
 * sizes the tab underline and builds its two slide animations. The register button checks the
 * account format and that both password fields match, then hands a hashed password to
 * httpRegister(). The async callbacks dismiss the dialog or show the server's message. mType and
 * _regEnable are shared between the click handlers and the HTTP callbacks.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.shop.ShowBuyResult;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.MD5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserReg {
	
	private ImageView mImage;
	private Animation mAnimationToPhone;
	private Animation mAnimationToEmail;
	private int mWidth;
	
	/**
	 * Registration mode: 0 (the int default, so phone) or 1 (email); it picks the validator, the
	 * label text and which underline animation runs.
	 */
	private int mType;
	private ShowBuyResult mShowResult;
	private TextView mEmail;
	private TextView mPhone;
	private TextView mPhoneTips;
	private TextView mPassword;
	private TextView mPasswordAgain;
	
	private TextView mUserName;
	private Context mContext;
	AlertDialog dialog;
	/**
	 * Busy flag: set once a request is sent and cleared in every HTTP callback, so repeated taps
	 * send no duplicate registrations.
	 */
	boolean _regEnable = false;

	public void show(Context context){
		mContext = context;
		LayoutInflater inflaterDl = LayoutInflater.from(mContext);
	    View layout = inflaterDl.inflate(R.layout.user_reg, null);
	    dialog = new AlertDialog.Builder(mContext).create();
	    dialog.setView(((AppActivity)mContext).getLayoutInflater().inflate(R.layout.user_reg, null));
		dialog.show();
		// The window size and content are set after show(), because the dialog window is only laid
		// out once it is shown; MATCH_PARENT on both axes makes the dialog full-screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// The freshly inflated layout replaces the window's content, so every findViewById below
		// must search this same layout.
		dialog.getWindow().setContentView(layout);
		
		ImageView mBack = (ImageView)layout.findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){  
				dialog.dismiss();
			}
		});
		initView(layout);
		InitImage(layout);
	}
	
	/**
	 * Posts the registration asynchronously; only the callbacks decide whether the dialog closes,
	 * and each path clears _regEnable so the button works again.
	 */
	private void httpRegister(String url, RequestParams params){
		try {
			AsyncRequest.getInstance().post(url, params, new JsonHttpResponseHandler(){
				@Override  
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						Log.e(response.getString("code"),response.getString("message"));
						// The server reports success with code "1": any other code shows the
						// server's message and leaves the dialog open for correction.
						if(response.getString("code").compareTo("1")!=0){
							mShowResult.show(mContext,response.getString("message"));
						}else{
							dialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs even when a JSONException skipped the branch above, so a malformed
					// reply cannot leave the button locked.
					_regEnable = false;
				}
				
				@Override
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						 JSONObject errorResponse) {
					 super.onFailure(statusCode, headers, throwable, errorResponse);
					 // Both failure overloads clear the flag, since the library picks one
					 // depending on whether the error body parsed as JSON.
					 _regEnable = false;
				    }
				
				@Override
				 public void onFailure(int statusCode, Header[] headers, String responseString,
						 Throwable throwable) {
					 super.onFailure(statusCode, headers, responseString, throwable);
					 _regEnable = false;
				    }
				}
			);
			} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Splits the screen width into two equal tabs and builds the slide animations that move the
	 * underline between them.
	 */
	private void InitImage(View view){
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
        // For example, a 1080-pixel-wide display gives 540-pixel tabs, and each animation then
        // travels 540 pixels.
        int tabWidth = mWidth/2;
        
        mImage = (ImageView)view.findViewById(R.id.user_choose_line);
		int bmpW=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_hline).getWidth();// width of the underline image
		
		int i=(tabWidth-bmpW)/2;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mImage.getLayoutParams();
		// The underline spans a full tab, so sliding it by tabWidth lines it up exactly under the
		// other tab.
		params.width = tabWidth;
		
		
		params.setMargins(0, 0, 0, 0);
		// Slides from the email tab (x = tabWidth) back to x = 0; setFillAfter keeps the view
		// there after the animation ends.
		mAnimationToPhone = new TranslateAnimation(tabWidth, 0.0f, 0.0f, 0.0f);
		mAnimationToPhone.setFillAfter(true);// keep the end position
			
		mAnimationToPhone.setDuration(200);
			
		mAnimationToEmail = new TranslateAnimation(0.0f, tabWidth, 0.0f, 0.0f);
		mAnimationToEmail.setFillAfter(true);// keep the end position
		mAnimationToEmail.setDuration(200);
	}
	
	void initView(View view){
		mPassword     = (TextView)view.findViewById(R.id.edit_reg_password);
		mPasswordAgain= (TextView)view.findViewById(R.id.edit_reg_password_again);
		mUserName     = (TextView)view.findViewById(R.id.edit_reg_name);
		mShowResult   = new ShowBuyResult();
		mPhoneTips    = (TextView)view.findViewById(R.id.phone_tips);
		mEmail        = (TextView)view.findViewById(R.id.email_reg);
		mEmail.setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v) {
				  // The guard skips the animation when this tab is already selected, so a repeat
				  // tap does not make the underline jump.
				  if(mType!=1){
					  mImage.startAnimation(mAnimationToEmail);
					  mType = 1;
					  mPhoneTips.setText("\u90ae\u7bb1\u53f7\u7801:");
					  mUserName.setHint("\u8bf7\u8f93\u5165\u90ae\u7bb1...");
				  }
			      }
		});
		mPhone        = (TextView)view.findViewById(R.id.phone_reg);
		mPhone.setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v) {
				  if(mType!=0){
					  mImage.startAnimation(mAnimationToPhone);
					  mType = 0;
					  mPhoneTips.setText("\u624b\u673a\u53f7\u7801:");
					  mUserName.setHint("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801:");
				  }
			       }
		});
		Button mReg = (Button)view.findViewById(R.id.user_btn_reg);
		mReg.setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v) {
				  // Taps are ignored while a request is still pending.
				  if(_regEnable == false){
					  if(mType == 0){
						  if(isMobileNO(mUserName.getText().toString())){
							  // Both passwords must be equal and non-empty; equality alone would
							  // accept two empty fields.
							  if(mPassword.getText().toString().compareTo(mPasswordAgain.getText().toString())==0
									  &&mPassword.getText().toString().length()>0){
								  // Only the first 12 characters of the MD5 string of the password
								  // are sent as the password field.
								  String MD5Buf = MD5.stringToMD5(mPassword.getText().toString());
								  String _url = "https://app.example/action/user.php";
								  httpRegister(_url, new RequestParams("type", "register", "account", mUserName.getText().toString(), "password", MD5Buf.substring(0, 12), "from", "app"));
								  // The flag is raised after the request has been handed to the
								  // client; any later tap is ignored until a callback resets it.
								  _regEnable=true;
							  }
							  else{
								  mShowResult.show(mContext,"\u4e24\u6b21\u5bc6\u7801\u4e0d\u76f8\u7b49");
							  }
						  }
						  else{
							  mShowResult.show(mContext,"\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u5bf9");
						  }
				  	  }else{
				  		  
				  		// The email branch repeats the phone branch, swapping only the format
				  		// check and its error message.
				  		if(isEmail(mUserName.getText().toString())){
				  			if(mPassword.getText().toString().compareTo(mPasswordAgain.getText().toString())==0
									  &&mPassword.getText().toString().length()>0){
								  String MD5Buf = MD5.stringToMD5(mPassword.getText().toString());
								  String _url = "https://app.example/action/user.php";
								  httpRegister(_url, new RequestParams("type", "register", "account", mUserName.getText().toString(), "password", MD5Buf.substring(0, 12), "from", "app"));
								  _regEnable=true;
							  }
				  			else{
				  				mShowResult.show(mContext,"\u4e24\u6b21\u5bc6\u7801\u4e0d\u76f8\u7b49");
				  			}
				  		  }
				  		else{
				  			mShowResult.show(mContext,"\u90ae\u7bb1\u683c\u5f0f\u4e0d\u5bf9");
				  		}
				  	  }
				  }
			  }
		});
	}
	
	
	 /**
	  * String.matches needs the whole string to fit the pattern: "13812345678" passes, while
	  * "12812345678" (second digit 2) or a 10-digit number fails.
	  */
	 public static boolean isMobileNO(String mobiles) {
		 // 11 digits starting with 13, 15 or 18
		 String telRegex = "[1][358]\\d{9}";  
		 // Null and empty input return false before the regex runs.
		 if (TextUtils.isEmpty(mobiles)) return false;  
		 else return mobiles.matches(telRegex);  
		} 
	 
	 public boolean isEmail(String email){  
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
        Pattern p = Pattern.compile(str);  
        Matcher m = p.matcher(email);  
        return m.matches();  
   }
}
