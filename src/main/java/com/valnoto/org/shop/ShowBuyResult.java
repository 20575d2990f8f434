/*
 * Shows a centred modal dialog with a result message and a confirm image that dismisses it. The
 * layout is set on the window after show(), because an AlertDialog builds its own content when
 * first shown and would replace one set earlier.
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

public class ShowBuyResult {

	public AlertDialog mShopBuyResult;
	private TextView mMsg;
	private ImageView mSure;
	public Context mContext;
	public Window mWindow;
	
	public void show(Context _val, String msg)
	{
		mContext = _val;
		mShopBuyResult = new AlertDialog.Builder(mContext).create();
		mWindow = mShopBuyResult.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mShopBuyResult.show();
		mWindow.setContentView(R.layout.shop_show_buy_result);
		mMsg = (TextView) mWindow.findViewById(R.id.equip_buy_result_msg);
		mMsg.setText(msg);
		mSure = (ImageView) mWindow.findViewById(R.id.shop_buy_result_sure);
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShopBuyResult.dismiss();
			}
		});
	}
}
