/*
 * Shows a full-screen dialog for editing a baby's nickname, sex and birthday, and posts them to
 * the shop's user endpoint. show() builds the dialog and hands its layout to initView(), which
 * fills the fields from Cocos2dxHelper's stored keys and wires the taps. Sex and birthday taps
 * write their keys at once, while the nickname is stored only after the server accepts a save.
 * saveMsg() reads the stored keys, not the widgets, for sex and credentials, so the taps must come
 * before saving. The loading_enable flag blocks a second save until the request's callback clears
 * it.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.shop.ShowBuyResult;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.JudgeDate;
import com.valnoto.org.utils.ScreenInfo;
import com.valnoto.org.utils.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfo {


	/**
	 * Set by show() and used by every later dialog, toast and network callback, so
	 * DateSelectInterface and saveMsg need show() to have run first.
	 */
	private Context mContext;

	ImageView _image_boy;
	ImageView _select_boy;
	ImageView _image_girl;
	ImageView _select_girl;
	TextView _birthday;
	EditText _baby_nickname;
	ImageView _beep;
	/**
	 * Holds only the birthday picker dialog; show() keeps its own local dialog of the same name.
	 */
	AlertDialog dialog;
	String modifiedDate;
	WheelMain wheelMain;
	/**
	 * Parses the current birthday text before the picker opens; lenient parsing also accepts
	 * "2001-1-1".
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private ShowBuyResult mShowResult;

	public void show(final Context context) {

		mContext = context;

		LayoutInflater inflaterDl = LayoutInflater.from(mContext);

		View layout = inflaterDl.inflate(R.layout.baby_info, null);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(((AppActivity) mContext).getLayoutInflater().inflate(
				R.layout.baby_info, null));

		dialog.show();
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// Setting the content view after show() replaces the view given to setView, so the layout
		// passed to initView is the one actually on screen.
		dialog.getWindow().setContentView(layout);

		ImageView mBack = (ImageView) layout.findViewById(R.id.btn_user_login_back);

		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the settings screen before dismissing this dialog, so the user always
				// lands back on UserSetting1.
				UserSetting1 _setting1 = new UserSetting1();
				_setting1.show(mContext);
				dialog.dismiss();
			}
		});
		
		// Runs last, after the window shows the layout, so the listeners are bound to the visible
		// views.
		initView(layout);
	}


	// 验证是否为中文名称
		public static boolean isChinese(String name) {
			// Matches one or more characters from the two CJK ideograph ranges: "小明" passes, while
			// "Tom" or "小A" fails; null and empty return false before the regex runs.
			String str = "^[\u4e00-\u9fa5\uf900-\ufa2d]+$";
			if (TextUtils.isEmpty(name))
				return false;
			else
				return name.matches(str);
		}

	/**
	 * Opens a bottom-anchored date wheel preset to curDate; confirming writes the chosen date to
	 * both the label and the stored birthday key.
	 */
	public void DateSelectInterface(String curDate) {

		View timepickerview = LayoutInflater.from(mContext).inflate(
				R.layout.timerpicker1, null);
		ScreenInfo screenInfo = new ScreenInfo((AppActivity) mContext);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = curDate;
		Calendar calendar = Calendar.getInstance();
		// If JudgeDate rejects the text, the calendar keeps today's date, so the wheel starts on
		// today instead.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based: "2001-1-1" gives year 2001, month 0, day 1, and WheelMain
		// receives it that way.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		wheelMain.initDateTimePicker(year, month, day);
		// Each call replaces the field, and the button listeners read the field, so they dismiss
		// the newest picker.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(
				((AppActivity) mContext).getLayoutInflater().inflate(
						R.layout.timerpicker1, null), 0, 0, 0, 0);
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		dialog.getWindow().setGravity(Gravity.BOTTOM);

		dialog.getWindow().setContentView(timepickerview);

		TextView _confirm = (TextView) timepickerview
				.findViewById(R.id.baby_birthday_confirm);
		_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_birthday.setText(wheelMain.getTime());
				Cocos2dxHelper.setStringForKey("UserDefaultKey_Birthday",
						wheelMain.getTime());
				dialog.dismiss();
			}
		});

		TextView _cancel = (TextView) timepickerview
				.findViewById(R.id.baby_birthday_cancel);
		_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public static native void PlayNickName(String _url);

	/**
	 * True while a save request is in flight; the save button checks it to avoid duplicate posts.
	 */
	boolean loading_enable = false;
	
	/**
	 * Sends the account secret, device code, stored sex, birthday and nickname to the server, then
	 * reacts to the reply on the callback.
	 */
	void saveMsg() throws ParseException {
		String secretCode = Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_Secretword", "");
		String _phoneCode = AppActivity.getEquimentCode();
		String _uid = Cocos2dxHelper.getStringForKey("UserDefaultKey_Account",
				"");
		String _sex = Cocos2dxHelper.getStringForKey("UserDefaultKey_Sex",
				"male");

		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		// Throws ParseException if the label is not in yyyy-MM-dd form; the save click's catch
		// receives it.
		Date date = myFormatter.parse(_birthday.getText().toString());

		String _url = "https://app.kidshop.example/action/user.php";
		// The birthday goes out in whole seconds: 978307200000 ms becomes 978307200.
		RequestParams _params = new RequestParams("type", "saveInfo",
				"secretword", secretCode,
				"phonecode", _phoneCode,
				"from", "app",
				"account", _uid,
				"birthday", date.getTime() / 1000,
				"sex", _sex,
				"nickname", _baby_nickname.getText().toString());
		try {
			AsyncRequest.getInstance().post(_url, _params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// Clears the in-flight flag so the user can try saving again.
							loading_enable = false;

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject _response) {
							super.onSuccess(statusCode, headers, _response);

							try {

								Log.e(_response.getString("code"),
										_response.getString("message"));

								// A code of "0" shows the server's message and changes nothing
								// locally; any other code is treated as success.
								if (_response.getString("code").compareTo("0") == 0) {
									mShowResult.show(mContext,	_response.getString("message"));
								} else {
									// Only after success do the native side and the stored
									// nickname key learn the new name.
									CPlatfromInterface.UpdateNickName(_baby_nickname.getText().toString());
									Cocos2dxHelper.setStringForKey("UserDefaultKey_NickName",_baby_nickname
																	.getText()
																	.toString());
									mShowResult.show(mContext,"保存成功");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Cleared even when reading the JSON fields failed, so a bad reply
							// does not lock the save button.
							loading_enable = false;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView(View _view) {
		// Created here, so a click can show a message only after initView has run.
		mShowResult = new ShowBuyResult();
		
		_image_boy = (ImageView) _view.findViewById(R.id.image_baby_boy);
		_select_boy = (ImageView) _view.findViewById(R.id.baby_select_boy);

		_image_girl = (ImageView) _view.findViewById(R.id.image_baby_girl);
		_select_girl = (ImageView) _view.findViewById(R.id.baby_select_girl);

		_baby_nickname = (EditText) _view.findViewById(R.id.edit_baby_nickname);
		_baby_nickname.setText(Cocos2dxHelper.getStringForKey("UserDefaultKey_NickName", ""));

		_beep = (ImageView) _view.findViewById(R.id.nickname_speaker);
		String _sex = Cocos2dxHelper.getStringForKey("UserDefaultKey_Sex",
				"male");
		Log.e("sex", _sex);
		// An empty stored sex is shown as boy; a value other than "male" or "female" leaves both
		// indicators as the layout draws them.
		if (_sex.length() == 0) {
			_select_boy.setBackgroundResource(R.drawable.baby_select_on);
			_select_girl.setBackgroundResource(R.drawable.baby_select_off);
		} else {
			if (_sex.compareTo("male") == 0) {
				_select_boy.setBackgroundResource(R.drawable.baby_select_on);
				_select_girl.setBackgroundResource(R.drawable.baby_select_off);
			} else if (_sex.compareTo("female") == 0) {
				_select_boy.setBackgroundResource(R.drawable.baby_select_off);
				_select_girl.setBackgroundResource(R.drawable.baby_select_on);
			}
		}

		_beep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// EditText.length() counts characters, so only nicknames of 1 to 3 characters are
				// read aloud through the native call.
				if (_baby_nickname.length() > 0 && _baby_nickname.length() < 4) {
					if (isChinese(_baby_nickname.getText().toString())) {
						String _name = _baby_nickname.getText().toString();
						PlayNickName(_name);
					} else {
						mShowResult.show(mContext, "小名只支持中文");
					}

				} else {
					mShowResult.show(mContext, "昵称最大只能输入3个");
				}

			}
		});

		_image_boy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_select_boy.setBackgroundResource(R.drawable.baby_select_on);
				_select_girl.setBackgroundResource(R.drawable.baby_select_off);
				// Stored at once; saveMsg later sends this key, not the on-screen selection.
				Cocos2dxHelper.setStringForKey("UserDefaultKey_Sex", "male");
			}
		});

		_image_girl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_select_boy.setBackgroundResource(R.drawable.baby_select_off);
				_select_girl.setBackgroundResource(R.drawable.baby_select_on);
				Cocos2dxHelper.setStringForKey("UserDefaultKey_Sex", "female");
			}
		});

		_birthday = (TextView) _view.findViewById(R.id.text_birthday);
		_birthday.setText(Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_Birthday", "2001-1-1"));
		// Falls back to "2001-1-1" when the stored value is an empty string, not only when the key
		// is missing.
		if (_birthday.getText().toString().length() == 0) {
			_birthday.setText("2001-1-1");
		}
		_birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DateSelectInterface(_birthday.getText().toString());
			}

		});

		Button _save = (Button) _view.findViewById(R.id.btn_babyinfo_save);
		_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_baby_nickname.length() > 0 && _baby_nickname.length() < 4) {
					if (isChinese(_baby_nickname.getText().toString())) {
						String _name = _baby_nickname.getText().toString();

						try {
							// Sets the flag before posting, so fast repeated taps start only one
							// request.
							if (!loading_enable) {
								loading_enable = true;
								saveMsg();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						mShowResult.show(mContext, "小名只支持中文");
					}

				} else {
					mShowResult.show(mContext, "昵称最大只能输入3个");
				}

			}
		});

	}

}
