/*
 * Shows a small dialog of share targets. Each target button passes the current context to a WeChat
 * or QQ share call and then closes the dialog, and the cancel button only closes it. The dialog
 * keeps the default cancelable setting, so the back key also closes it.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;

import com.valnoto.org.R;
import com.valnoto.org.wxapi.WeiXinAPIFactory;

public class UserShareChoose {
	Dialog dialog;
	Context mContext;
	
	ImageButton mWeiXinFriend;
	ImageButton mWeiXinFriends;
	ImageButton mClose;
	ImageButton mQQFriend;
	ImageButton mQQZone;
	
	public void show(Context context){
		mContext=context;
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.share_dialog, null);
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		// Unlike the other settings dialogs, this one is sized to its content instead of filling
		// the screen.
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(layout);
		
		mWeiXinFriend = (ImageButton)layout.findViewById(R.id.wx_friend_share);
		mWeiXinFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismiss() runs only if the share call returns without throwing, so a failing
				// call leaves the picker open.
				WeiXinAPIFactory.UserShareRequest(mContext,0); //分享到好友
				dialog.dismiss();
			}
		});
		
		mWeiXinFriends = (ImageButton)layout.findViewById(R.id.wx_friends_share);
		mWeiXinFriends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiXinAPIFactory.UserShareRequest(mContext,1); //分享到朋友圈
				
				dialog.dismiss();
			}
		});
		
		mClose= (ImageButton)layout.findViewById(R.id.share_cancel);
		mClose.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		mQQFriend = (ImageButton)layout.findViewById(R.id.qq_friend_share);
		mQQFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The QQ targets pass only the context, with no scene number.
				QQLoginActivity.shareUserQQ(mContext);
				dialog.dismiss();
			}
		});
		
		mQQZone = (ImageButton)layout.findViewById(R.id.qq_zone_share);
		mQQZone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QQLoginActivity.shareUserZone(mContext);
				dialog.dismiss();
			}
		});
	}
}
