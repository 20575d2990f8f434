/*
 * Shows a modal purchase dialog for one shop item, where the user picks a month count and confirms
 * it through a native call. show() builds a new AlertDialog on every call, fills its custom layout
 * with the item name, price and picture, and wires four buttons. The left and right arrows share
 * mMonthBuy and mPrice, keeping the count and the shown total in step. Confirm passes mTypeId and
 * the count to one of the two native methods, chosen by mBuyType. Both confirm and cancel dismiss
 * the dialog.
 */
package com.valnoto.org.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.valnoto.org.R;
import com.valnoto.org.utils.BitmapHelper;

public class ShowShopBuy {
	
	private Context mContext;
	private AlertDialog mShopBuy;
	private Window mWindow;
	private TextView mEquipName;
	private TextView mChooseMonthNum;
	private ImageView mMonthLeft;
	private ImageView mMonthRight;
	private ImageView mEquipShow;
	private ImageView mBuyConfirm;
	private ImageView mBuyCancel;
	private TextView  mEquipTotalPrice;
	/**
	 * Months chosen in the open dialog. show() resets it to 1, and the arrow handlers keep it
	 * within 1 to 100.
	 */
	private int mMonthBuy;
	/**
	 * Unit price per month; the total shown is this times mMonthBuy.
	 */
	private int mPrice;
	private ImageView mBuy;
	private ImageView mBought;
	private String mTypeId; 
	private int mBuyType;//0 ：购买装扮 1：购买主题皮肤
	
	public void show(Context context,String _name,int price,String picPath,String typeid,ImageView _buy,ImageView _bought,int _type){
		mBuyType = _type;
		mBuy = _buy;
		mBought = _bought;
		
		mContext = context;
		mMonthBuy=1;
		mPrice = price;
		mTypeId =typeid;
		mShopBuy = new AlertDialog.Builder(mContext).create();
		mWindow = mShopBuy.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		// The dialog is shown before setContentView so the custom layout replaces the content
		// AlertDialog installs when it is first created; every findViewById call below depends on
		// that layout being in place.
		mShopBuy.show();
		mWindow.setContentView(R.layout.shop_buy_confirm);
		
		String _EquipName = "名称: "+_name;
		mEquipName  = (TextView) mWindow.findViewById(R.id.equip_buy_name);
		mEquipName.setText(_EquipName);
		
		// The first label shows the unit price, which is also the total for the starting count of
		// 1.
		String _EquipPriceMonth = "金币: "+" "+ String.valueOf(price);
		mEquipTotalPrice = (TextView)mWindow.findViewById(R.id.equip_buy_num);
		mEquipTotalPrice.setText(_EquipPriceMonth);
		
		mChooseMonthNum  = (TextView) mWindow.findViewById(R.id.equip_buy_choose_nums);
		mChooseMonthNum.setText(String.valueOf(mMonthBuy));
		
		mMonthLeft =(ImageView)mWindow.findViewById(R.id.shop_buycloth_left);
		mMonthLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never drops below 1. The total is recomputed from the unit price: with
				// price 30 at 3 months, a click gives 2 months and shows 60.
				if(mMonthBuy >1){
				mMonthBuy--;
				mChooseMonthNum.setText(String.valueOf(mMonthBuy));
				
				int total_price = mPrice * mMonthBuy; 
				String _EquipPriceMonth = "金币: "+" "+ String.valueOf(total_price);
				mEquipTotalPrice.setText(String.valueOf(_EquipPriceMonth));
				}
			}
		});
		
		mMonthRight = (ImageView)mWindow.findViewById(R.id.shop_buycloth_right);
		mMonthRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is capped at 100 months, so the largest total shown is 100 times the
				// unit price.
				if(mMonthBuy<100){
					mMonthBuy++;
					mChooseMonthNum.setText(String.valueOf(mMonthBuy));
					
					int total_price = mPrice * mMonthBuy; 
					String _EquipPriceMonth = "金币: "+" "+ String.valueOf(total_price);
					mEquipTotalPrice.setText(String.valueOf(_EquipPriceMonth));
				}
			}
		});
		
		mEquipShow =(ImageView)mWindow.findViewById(R.id.shop_buycloth_show);
		// Overriding onLoadCompleted means this callback sets the bitmap itself. The empty
		// onLoadFailed does nothing to the image view when loading fails.
		BitmapHelper.getBitmapUtils(mContext).display(mEquipShow, picPath, new DefaultBitmapLoadCallBack<ImageView>() {		
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				mEquipShow.setImageBitmap(bitmap);
			}		
			@Override
			public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
			}
			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			}
		});
		
		mBuyConfirm = (ImageView)mWindow.findViewById(R.id.shop_buy_command);
		mBuyConfirm.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Log.e("call BuyInfos", " "+mTypeId+" "+String.valueOf(mMonthBuy)+" "+mBuyType);
				// Type 0 goes to BuyInfos and type 1 to ThemeBuyInfos, each given the month count
				// as a decimal string. Any other type calls neither, and the dialog still closes.
				if( mBuyType == 0)
				   BuyInfos(mTypeId,String.valueOf(mMonthBuy));
				else if(mBuyType == 1)
					ThemeBuyInfos(mTypeId,String.valueOf(mMonthBuy));
				
				mShopBuy.dismiss();
			}
		});
		
		mBuyCancel = (ImageView)mWindow.findViewById(R.id.shop_buy_cancel_command);
		mBuyCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShopBuy.dismiss();
			}
		});
		
	}
	/**
	 * Declared native, so the bodies are supplied through JNI; this class only calls them from the
	 * confirm button.
	 */
	public static native void BuyInfos(String typeId,String monthNum);
	public static native void ThemeBuyInfos(String typeId,String monthNum);
}
