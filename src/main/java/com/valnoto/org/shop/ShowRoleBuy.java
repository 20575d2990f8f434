/*
 * Shows a centred purchase prompt with the role's name and gold price under fixed labels. Confirm
 * calls the native BuyRoleInfos and then closes the dialog, while cancel only closes it.
 */
package com.valnoto.org.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoto.org.R;

public class ShowRoleBuy {

	public Context mContext;
	public AlertDialog mRoleBuyResult;
	private TextView mMsg;
	private TextView mPrice;
	private ImageView mSure;
	private ImageView mCancel;
	public Window mWindow;
	
	public void show( Context _val, String Name, String price, String pic)
	{
		mContext = _val;
		mRoleBuyResult = new AlertDialog.Builder(mContext).create();
		mWindow = mRoleBuyResult.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		// The layout is set after show(), once the dialog has built its default content, so that
		// this content is the one kept.
		mRoleBuyResult.show();
		mWindow.setContentView(R.layout.shop_role_buy);
		String _name = "名称："+Name;
		mMsg = (TextView) mWindow.findViewById(R.id.role_buy_name);
		mMsg.setText(_name);
		String _price = "金币："+price;
		mPrice = (TextView) mWindow.findViewById(R.id.role_buy_price);
		mPrice.setText(_price);
		mSure = (ImageView) mWindow.findViewById(R.id.role_buy_command);
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BuyRoleInfos();
				mRoleBuyResult.dismiss();
			}
		});
		
		mCancel = (ImageView) mWindow.findViewById(R.id.role_buy_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRoleBuyResult.dismiss();
			}
		});
	}
	
	/**
	 * Must be registered by a loaded native library, or tapping confirm throws
	 * UnsatisfiedLinkError.
	 */
	public static native void BuyRoleInfos();
}
