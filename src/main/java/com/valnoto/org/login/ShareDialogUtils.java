/*
 * Shows a centred share popup whose buttons pass the stored id, name and picture to WeChat or QQ
 * share calls, plus a one-button reward popup. All state is static, so setContext() must run
 * before show() or showReward(). Each popup's close button dismisses whichever instance of it was
 * created last. The share-result flag is only stored and returned here for other code to read.
 */
package com.valnoto.org.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.valnoto.org.R;
import com.valnoto.org.wxapi.WeiXinAPIFactory;

public class ShareDialogUtils {
	
	private static ImageButton mClose,mWeiXinFriends, mWeiXinFriend, mQQFriend, mQQZone;
	private static PopupWindow popupWindow, rewardPopupWindow;
    /**
     * Used by both popups to inflate their layouts and passed to every share call.
     */
    public static Context mContext;
    private static String _ids, _pic_res, _names;
    private static boolean mShowShareResult = false;
	
    
    public static void setContext(Context _context) {
        mContext = _context;
    }
    
    /**
     * Stores the values each share button forwards. They persist until the next call, so a later
     * show() without this call shares the previous item.
     */
    public static void setContext(Context _context, final String _id, final String _name, final String pic_res) {
        mContext = _context;
        _ids = _id;
        _pic_res = pic_res;
        _names = _name;
    }
    
    public static void setShowShareResult(boolean flag) {
    	mShowShareResult = flag;
    }
    
    public static boolean getShowShareResult() {
    	return mShowShareResult;
    }

    public static void show(View view) {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
		
        mClose = (ImageButton)contentView.findViewById(R.id.share_cancel);
  	    mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
  	  
  	    mWeiXinFriend = (ImageButton)contentView.findViewById(R.id.wx_friend_share);
  	    mWeiXinFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// markVideoShare() is called on tap, before the share request is made.
				QQLoginActivity.markVideoShare();
				// This call differs from the next button's only in its int argument, 0 here and 1
				// there.
				WeiXinAPIFactory.wxShareRequest(mContext, 0, _ids, _names, _pic_res);
				popupWindow.dismiss();
			}
		});
  	    
  	    mWeiXinFriends = (ImageButton)contentView.findViewById(R.id.wx_friends_share);
  	    mWeiXinFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQLoginActivity.markVideoShare();
				WeiXinAPIFactory.wxShareRequest(mContext, 1, _ids, _names, _pic_res);
				popupWindow.dismiss();
			}
		});
  	    
  	    
  	    mQQFriend = (ImageButton)contentView.findViewById(R.id.qq_friend_share);
  	    mQQFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQLoginActivity.markVideoShare();
				QQLoginActivity.shareQQ(mContext, _ids, _names, _pic_res);
				popupWindow.dismiss();
			}
		});
  	    
  	  
  	    mQQZone = (ImageButton)contentView.findViewById(R.id.qq_zone_share);
  	    mQQZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQLoginActivity.markVideoShare();
				QQLoginActivity.shareZone(mContext, _ids, _names,_pic_res);
				popupWindow.dismiss();
			}
		});

        // The popup is focusable (last argument true), so it takes key input such as Back. Each
        // show() replaces the static field with a new instance.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setOutsideTouchable(true);

        // A background drawable is set so that touches outside dismiss the popup; older Android
        // versions do not dismiss on outside touch without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Returning false consumes nothing, so every touch goes through normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override

            public boolean onTouch(View v, MotionEvent event) {

                return false;

            }

        });


        // Centred on the window that holds the given view and shifted 250 px down.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 250);
    }
    
    /**
     * Uses the same popup setup as show() but with the reward layout. Its confirm button reuses
     * the mClose field and dismisses only the reward popup.
     */
    public static void showReward(View view){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.reward_layout, null);
		
        mClose = (ImageButton)contentView.findViewById(R.id.reward_sure);
  	    mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rewardPopupWindow.dismiss();
			}
		});

        rewardPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rewardPopupWindow.setTouchable(true);
        rewardPopupWindow.setOutsideTouchable(true);
        rewardPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        rewardPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        rewardPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 250);
    }
    
}
