/*
 * Shows a full-screen login dialog with username and password fields, plus buttons for
 * registration, login through WeChatLoginActivity or QQLoginActivity, and going back to
 * UserSetting. Clicking login checks that both fields are non-empty, then httpLogin posts the
 * account, a hashed password and the device code. On a success code it copies the returned profile
 * into the UserLoginInfo singleton and partly into Cocos2dxHelper's key store, opens UserSetting1
 * and dismisses the dialog. The login_enable flag keeps at most one request in flight. A receiver
 * registered in show and unregistered on dismiss lets a loginCloseSetting broadcast close the
 * dialog.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.shop.ShowBuyResult;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.MD5;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class 	UserLogin 
{
	/**
	 * Static, so all instances share it. Each show call overwrites it, and the receiver, click
	 * handlers and response callbacks use the latest value.
	 */
	private static Context mContext;//上下文
	private EditText mUserName;//用户名
	private EditText mUserPassword;//用户密码
	private Button mBtnLogin;
	private ShowBuyResult mShowResult;//返回结果
	/**
	 * True while a login request is in flight. The click sets it before httpLogin, and the
	 * response handlers clear it, so repeated taps send only one request.
	 */
	boolean login_enable = false;
	/**
	 * Assigned in show. The receiver, the back button and the success path dismiss it, so show
	 * must run before any of them.
	 */
	AlertDialog dialog;
	
	/**
	 * Each show registers the receiver once, and each dismissal unregisters it once through the
	 * dismiss listener, so registrations and unregistrations stay paired.
	 */
	public void show(Context _val)
	{
        mContext = _val;
        
        // 注册广播接收者
        IntentFilter myIntentFilter = new IntentFilter();
        // 添加接收的 Action
        myIntentFilter.addAction("loginCloseSetting");
        // 注册广播接收者
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
        
        LayoutInflater inflaterDl = LayoutInflater.from(mContext);
        View layout = inflaterDl.inflate(R.layout.user_login, null);

        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
			@Override
			public void onDismiss(DialogInterface _dialog)
			{
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
		});
        // Gives the dialog a view before show(). After show() the window content is replaced by
        // layout, and only layout's widgets get listeners.
        dialog.setView(((AppActivity) mContext).getLayoutInflater().inflate(
				R.layout.user_login, null));
        dialog.show();
        
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(layout);   //自定义布局应该在这里添加，要在dialog.show()的后面
        
        // initView runs on layout, the view set as window content, so the listeners attach to the
        // visible widgets.
        initView(layout);	
	}
	
	/**
	 * Only the loginCloseSetting action dismisses the dialog, and that dismissal also unregisters
	 * this receiver.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() 
    {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	if(intent.getAction().equals("loginCloseSetting"))
			{
				dialog.dismiss();
			}
        }
    };
    
	void initView(View _view)
	{
		mShowResult = new ShowBuyResult();
		
		mUserName = (EditText)_view.findViewById(R.id.edit_user_name);
		mUserPassword = (EditText)_view.findViewById(R.id.edit_user_password);
		
		mBtnLogin = (Button)_view.findViewById(R.id.user_btn_login);
		mBtnLogin.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// The username is checked first, so if both fields are empty only the username
				// message appears. While login_enable is true a tap does nothing and shows no
				// message.
				if(mUserName.getText().toString().length() > 0)
				{
					if(mUserPassword.getText().toString().length() > 0)
					{
						if(!login_enable)
						{
							login_enable = true;
							httpLogin();
						}						
					}
					else
					{
						mShowResult.show(mContext, "密码不能为空");
					}
				}
				else
				{
					mShowResult.show(mContext, "用户名不能为空");
				}
			}
		});
		
		ImageView mReg = (ImageView)_view.findViewById(R.id.usr_reg_tip);
		mReg.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Opens UserReg on top of this dialog, which stays open.
				UserReg _reg = new UserReg();
				_reg.show(mContext);				
			}
		});
		
		ImageView mLoginWx = (ImageView)_view.findViewById(R.id.user_login_weixin);
		mLoginWx.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// init and setContext are called on the class before login is called on the
				// instance. The closeSetting broadcast that follows is a different action from
				// loginCloseSetting, so this dialog's own receiver ignores it and the dialog stays
				// open.
				WeChatLoginActivity mWeChatLoginActivity = new WeChatLoginActivity();
				WeChatLoginActivity.init();
				WeChatLoginActivity.setContext(mContext);
				mWeChatLoginActivity.login();
				Intent mIntent = new Intent("closeSetting");
				mContext.sendBroadcast(mIntent);   
				Toast.makeText(mContext,"请稍等,微信登录中。。。",Toast.LENGTH_LONG).show();
			}
		});
		
		ImageView mLoginQQ = (ImageView)_view.findViewById(R.id.user_login_qq);
		mLoginQQ.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Here the closeSetting broadcast is sent before the login starts, the reverse of
				// the order used by the WeChat button.
				Intent mIntent = new Intent("closeSetting");
				mContext.sendBroadcast(mIntent);    
				
				QQLoginActivity _qqLogin = new QQLoginActivity();
				QQLoginActivity.setContext(mContext);
				_qqLogin.login();
				Toast.makeText(mContext,"请稍等,QQ登录中。。。",Toast.LENGTH_LONG).show();
			}
		});
		
		TextView _txView = (TextView)_view.findViewById(R.id.usr_reg_tip_tx);
		_txView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				UserReg _reg = new UserReg();
				_reg.show(mContext);				
			}
		});

		ImageView mBack = (ImageView)_view.findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Sends closeSetting, opens UserSetting, then dismisses this dialog, and that
				// dismissal unregisters the receiver.
				Intent mIntent = new Intent("closeSetting");
				mContext.sendBroadcast(mIntent);   

				UserSetting _setting = new UserSetting();
				_setting.show(mContext);
				dialog.dismiss();
			}
		});
	}
	

	// 登录
	private void httpLogin() 
	{	
		// Only the first 12 characters of the MD5.stringToMD5 result are sent, so substring(0, 12)
		// needs a result at least 12 characters long.
		String MD5Buf = MD5.stringToMD5(mUserPassword.getText().toString());
		String _url = "https://app.kidsapp.example/action/user.php";
		// Arguments alternate key and value: type, account, password, phonecode from
		// AppActivity.getEquimentCode, and from.
		RequestParams _params = new RequestParams("type", "login", "account", mUserName.getText().toString(), "password", MD5Buf.substring(0, 12), "phonecode", AppActivity.getEquimentCode(), "from", "app");
		
		// 不记录密码部分
		Log.e("url", _url);
        try
		{
			AsyncRequest.getInstance().post(_url, _params,new JsonHttpResponseHandler()
            {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
                    {
                    	super.onFailure(statusCode, headers, throwable, errorResponse);
                    	// Clears the flag so the user can tap login again after a network or HTTP
                    	// error; no message is shown.
                    	login_enable = false;
                    }
                
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,JSONObject _response) 
                    {
                            super.onSuccess(statusCode, headers, _response);
                            
                            //登录成功后结果存储到UserLoginInfo类中
                            try 
                            {
                            	Log.e("login", _response.getString("code"));
            					// A code of "0" is handled as a rejection and its message is shown
            					// as text. Any other code counts as success, and message must then
            					// hold a JSON object string with the profile, which is parsed
            					// below.
            					if(_response.getString("code").compareTo("0")==0)
            					{
            						mShowResult.show(mContext, _response.getString("message"));
            					}
            					else
            					{
            						JSONObject response = new JSONObject(_response.getString("message"));
            						
            						// Secret, gold, uid, birthday, sex, nickname and account are
            						// also saved in the key store, where UserDifficulty reads the
            						// secret and uid for its requests. The other fields live only
            						// in the in-memory singleton.
            						UserLoginInfo.getInstance().setSecretword(response.getString("secretword"));
            						Cocos2dxHelper.setStringForKey("UserDefaultKey_Secretword", response.getString("secretword"));
            						
            						UserLoginInfo.getInstance().setGlod(response.getString("jinbi"));
            						Cocos2dxHelper.setStringForKey("UserDefaultKey_GoldNum", response.getString("jinbi"));
            						
            						UserLoginInfo.getInstance().setUId(response.getString("uid"));
            						Cocos2dxHelper.setStringForKey("UserDefaultKey_UserId", response.getString("uid"));
            						
            						UserLoginInfo.getInstance().setBirthday(response.getString("birthday"));
            						Cocos2dxHelper.setStringForKey("UserDefaultKey_Birthday", response.getString("birthday"));
            						
            						UserLoginInfo.getInstance().setSex(response.getString("sex"));
            						Cocos2dxHelper.setStringForKey("UserDefaultKey_Sex", response.getString("sex"));
            						
            						UserLoginInfo.getInstance().setNickname(response.getString("nickname"));
            						
            						// SaveNickName runs when no nickname was stored, when the
            						// stored one differs from the new one, or when they match but
            						// UserDefaultKey_NickNameFile is empty. It is skipped only
            						// when both match and the file key is set. The stored nickname
            						// is overwritten afterwards, so the comparison uses the
            						// previous value.
            						String _nickName = Cocos2dxHelper.getStringForKey("UserDefaultKey_NickName", "");
            						String _nickNameFile = Cocos2dxHelper.getStringForKey("UserDefaultKey_NickNameFile", "");
            						if(_nickName.length() > 0)
            						{
            							if(_nickName.compareTo(response.getString("nickname")) != 0)
                						{
            								CPlatfromInterface.SaveNickName(response.getString("nickname"));
                						}
            							else 
            							{
											if(_nickNameFile.length() == 0)
											{
												CPlatfromInterface.SaveNickName(response.getString("nickname"));
											}
										}
            						}
									else 
									{
										CPlatfromInterface.SaveNickName(response.getString("nickname"));
									}
            						Cocos2dxHelper.setStringForKey("UserDefaultKey_NickName", response.getString("nickname"));
            						
            						// Each getString throws JSONException if its key is missing,
            						// which stops the copy partway. Fields set before the missing
            						// key keep their new values, the login status stays unset and
            						// the dialog stays open.
            						UserLoginInfo.getInstance().setPhone(response.getString("phone"));           						
            						UserLoginInfo.getInstance().setPatriarchName(response.getString("patriarch_name"));
            						UserLoginInfo.getInstance().setDeliverAdress(response.getString("deliver_address"));
            						UserLoginInfo.getInstance().setProvinceid(response.getString("provinceid"));
            						UserLoginInfo.getInstance().setCity(response.getString("city"));
            						UserLoginInfo.getInstance().setCityId(response.getString("cityid"));
            						UserLoginInfo.getInstance().setZhanghao(response.getString("zhanghao"));
            						UserLoginInfo.getInstance().setBindQQ(response.getString("bindQq"));
            						UserLoginInfo.getInstance().setEmail(response.getString("email"));
            						UserLoginInfo.getInstance().setDeliverZipcode(response.getString("deliver_zipcode"));
            						UserLoginInfo.getInstance().setPhoneCode(response.getString("phonecode"));
            						UserLoginInfo.getInstance().setProvince(response.getString("province"));
            						UserLoginInfo.getInstance().setAccount(response.getString("account"));
            						Cocos2dxHelper.setStringForKey("UserDefaultKey_Account", response.getString("account"));
            						UserLoginInfo.getInstance().setDistrict(response.getString("district"));
            						UserLoginInfo.getInstance().setBindWX(response.getString("bindWx"));
            						UserLoginInfo.getInstance().setDistictId(response.getString("districtid"));
            						UserLoginInfo.getInstance().setDelievePhone(response.getString("deliver_phone"));
            						UserLoginInfo.getInstance().setBindXinLang(response.getString("bindSina"));
            						
            						// Set only after every profile field was read, so it is true
            						// only when the whole message parsed.
            						Cocos2dxHelper.setBoolForKey("UserDefaultKey_LoginStatus", true);
            						
            						// On success: opens UserSetting1, calls
            						// CPlatfromInterface.LoginIn, broadcasts closeSetting and
            						// dismisses this dialog, which unregisters the receiver.
            						UserSetting1 _setting = new UserSetting1();
        							_setting.show(mContext);
            						
        							CPlatfromInterface.LoginIn();
        							
        							Intent mIntent = new Intent("closeSetting");
        	        				mContext.sendBroadcast(mIntent);   
        	        				
        	        				dialog.dismiss();
            					}
            					
            				} 
                            catch (JSONException e) 
            				{
            					e.printStackTrace();
            				}
                            // Runs after a rejection, a success or a JSON error, so once any
                            // success response arrives the login button works again.
                            login_enable = false;
                    }                    
            });
		} 
        catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
