/*
 * Lets the user set a bedtime, a wake-up time and a break-time choice in a full-screen dialog,
 * storing each in Cocos2dx key-value storage. show() builds the dialog, then initView() loads the
 * saved values and wires the rows and break buttons. Tapping a time row opens a bottom wheel
 * picker through TimeSelectInterface(). The type field records which row opened it, so confirm
 * writes the right key. The context must be an AppActivity, because the picker casts it.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.utils.ScreenInfo;
import com.valnoto.org.utils.WheelMain;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SleepSetting {
	private Context mContext;
	Dialog mainDialog;
	/**
	 * 1 for bedtime, 2 for wake-up. It is read when the picker's confirm is tapped, not when the
	 * picker opens.
	 */
	int type;
	ImageView _break_none, _break_thirty, _break_sixty;
	TextView mSleepTime, mGetupTime;
	private WheelMain wheelMain;
	AlertDialog dialog;
	/**
	 * Builds a bottom-docked picker dialog from a fresh timerpicker2 view and a WheelMain sized to
	 * the screen height.
	 */
	public void TimeSelectInterface(String curDate) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View timepickerview = inflater.inflate(R.layout.timerpicker2, null);
		ScreenInfo screenInfo = new ScreenInfo((AppActivity) mContext);
		wheelMain = new WheelMain(timepickerview, true, false);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(6, 0);
		
		dialog = new AlertDialog.Builder(mContext).create();
		// This view is replaced by setContentView below. The listeners are attached to
		// timepickerview, which is the view the user sees.
		dialog.setView(((AppActivity) mContext).getLayoutInflater().inflate(
				R.layout.timerpicker2, null));
		dialog.show();
		// Full width, content height, docked at the bottom; these are set after show() so they
		// apply to the dialog's created window.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setContentView(timepickerview);
		TextView _confirm = (TextView) timepickerview
				.findViewById(R.id.sleep_time_confirm);
		_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 sends the chosen time to the bedtime text and the sleepTime key, type 2
				// to the wake-up text and getupTime. Any other value just closes the picker.
				if(type == 1) {
					mSleepTime.setText(wheelMain.getTime());
					Cocos2dxHelper.setStringForKey("sleepTime", wheelMain.getTime());
				}
				else if(type == 2 ) {
					mGetupTime.setText(wheelMain.getTime());
					Cocos2dxHelper.setStringForKey("getupTime", wheelMain.getTime());
				}
				dialog.dismiss();
			}
		});

		TextView _cancel = (TextView) timepickerview
				.findViewById(R.id.sleep_time__cancel);
		_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes without saving, leaving the shown and stored times as they were.
				dialog.dismiss();
			}
		});

	}
	public void show(Context context) {
		mContext = context;
		View layout = LayoutInflater.from(mContext).inflate(R.layout.sleep_setting, null);
		mainDialog = new AlertDialog.Builder(mContext).create();
		mainDialog.show();
		mainDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mainDialog.getWindow().setContentView(layout);
		initView(layout);
	}
	
	private void initView(View _layout)
	{
		ImageView mBack = (ImageView)_layout.findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainDialog.dismiss();
			}
		});
		
		// 就寝
		LinearLayout _sleep = (LinearLayout)_layout.findViewById(R.id.user_sleep_getdown);
		_sleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeSelectInterface("10:00");
				// Setting type after opening the picker still works, because confirm reads it only
				// on a later tap.
				type = 1;
			}
		});
		
		LinearLayout _awake = (LinearLayout)_layout.findViewById(R.id.user_sleep_getup);
		_awake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeSelectInterface("6:00");
				type = 2;
			}
		});
		
		// Saved strings are shown as stored; with nothing saved, bedtime shows 23:00 and wake-up
		// 6:00.
		String _time = Cocos2dxHelper.getStringForKey("sleepTime", "23:00");
		mSleepTime = (TextView)_layout.findViewById(R.id.tv_sleep_time);
		mSleepTime.setText(_time);
		
		_time = Cocos2dxHelper.getStringForKey("getupTime", "6:00");
		mGetupTime = (TextView)_layout.findViewById(R.id.tv_wake_time);
		mGetupTime.setText(_time);
		
		// none, 30, 60
		_break_none = (ImageView)_layout.findViewById(R.id.sleep_time_none);
		_break_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the choice as index 0, 1 or 2 and highlights only the tapped button, so
				// exactly one appears on.
				Cocos2dxHelper.setIntegerForKey("breakTime", 0);
				_break_none.setBackgroundResource(R.drawable.sleep_time_on);
				_break_thirty.setBackgroundResource(R.drawable.sleep_time_off);
				_break_sixty.setBackgroundResource(R.drawable.sleep_time_off);
			}
		});
		
		_break_thirty = (ImageView)_layout.findViewById(R.id.sleep_time_thirty);
		_break_thirty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cocos2dxHelper.setIntegerForKey("breakTime", 1);
				_break_none.setBackgroundResource(R.drawable.sleep_time_off);
				_break_thirty.setBackgroundResource(R.drawable.sleep_time_on);
				_break_sixty.setBackgroundResource(R.drawable.sleep_time_off);
			}
		});
		
		_break_sixty = (ImageView)_layout.findViewById(R.id.sleep_time_sixty);
		_break_sixty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cocos2dxHelper.setIntegerForKey("breakTime", 2);
				_break_none.setBackgroundResource(R.drawable.sleep_time_off);
				_break_thirty.setBackgroundResource(R.drawable.sleep_time_off);
				_break_sixty.setBackgroundResource(R.drawable.sleep_time_on);
			}
		});
		
		// Defaults to 0 when nothing is saved. On open, only the saved option is switched on; the
		// others keep their layout background, and a stored value outside 0..2 highlights none.
		int break_time = Cocos2dxHelper.getIntegerForKey("breakTime", 0);
		if(break_time == 0) {
			_break_none.setBackgroundResource(R.drawable.sleep_time_on);
		}
		else if(break_time == 1) {
			_break_thirty.setBackgroundResource(R.drawable.sleep_time_on);
		}
		else if(break_time == 2) {
			_break_sixty.setBackgroundResource(R.drawable.sleep_time_on);
		}
	}
	
}
