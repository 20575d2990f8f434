/*
 * Shows a three-button pay dialog, and each button first dismisses it. The WeChat button builds a
 * signed order from mGoodsId and sends it through AppActivity with the activity given to
 * setActivity, which must be set before a tap. Alipay only shows a toast, and cancel just closes
 * the dialog.
 */
package com.valnoto.org.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.pay.WeiXinConstants;

import java.util.UUID;

/**
 * Dialog that lets the user choose how to pay for the goods with the given id. WeChat hands an
 * order to AppActivity.sendPayReq; the app has no Alipay SDK, so that choice reports unpaid.
 */
public class ShopPayChooseOrder {

	/**
	 * Static, so one activity set beforehand serves every dialog; it is used for the pay request
	 * and the toast, not the context passed to show.
	 */
	private static Activity mActivity;
	public AlertDialog mPayChoose;
	public Window mWindow;
	private String mGoodsId;

	public static void setActivity(Activity _activity) {
		mActivity = _activity;
	}

	public void show(Context _context, String _id) {
		// Kept in a field so the WeChat listener reads the id from this call to show.
		mGoodsId = _id;
		mPayChoose = new AlertDialog.Builder(_context).create();
		mWindow = mPayChoose.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mPayChoose.show();
		// Set after show() so AlertDialog's own layout does not replace it.
		mWindow.setContentView(R.layout.shop_pay_choose);

		ImageView wx = (ImageView) mWindow.findViewById(R.id.shop_pay_wx);
		wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPayChoose.dismiss();
				AppActivity.sendPayReq(mActivity, createWXOrder(mGoodsId));
			}
		});

		ImageView ali = (ImageView) mWindow.findViewById(R.id.shop_pay_ali);
		ali.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPayChoose.dismiss();
				Toast.makeText(mActivity, R.string.shop_pay_unpaid, Toast.LENGTH_SHORT).show();
			}
		});

		ImageView cancel = (ImageView) mWindow.findViewById(R.id.shop_pay_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPayChoose.dismiss();
			}
		});
	}

	/**
	 * The WeChat order for the goods. No prepay id is asked of any server here, so the order
	 * carries none.
	 */
	static ShopOrderInfo createWXOrder(String _id) {
		ShopOrderInfo info = new ShopOrderInfo();
		info.setAppid(WeiXinConstants.APP_ID);
		info.setPartnetid(WeiXinConstants.PARTNER_ID);
		info.setOrderId(_id);
		info.setPackage(WeiXinConstants.PACKAGE_VALUE);
		// A random UUID without its dashes gives a 32-character hex nonce.
		info.setNoncestr(UUID.randomUUID().toString().replace("-", ""));
		// Seconds since the epoch: 1700000000123 ms becomes 1700000000.
		info.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
		// Signed last, once every other field is in place.
		info.setSign(WXPaying.CreateSign(info));
		return info;
	}
}
