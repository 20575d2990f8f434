/*
 * A FrameLayout that switches between a content view, an optional empty view and an optional
 * network-error view, plus two dialogs: a loading dialog and a network-error tip. The child ids
 * come from the Loadable styleable attributes and are looked up once in onFinishInflate. Each show
 * method hides the other states before revealing its own, so only one state is on screen at a
 * time. The content view must exist, since every show method touches it without a null check.
 */
package com.valnoto.org.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valnoto.org.R;

public class LoadableContainer extends FrameLayout {
    /**
     * Milliseconds the network-error tip stays up before dismissDialog closes it.
     */
    private static final int DelayTime = 2000;

    private int mEmptyId;
    private int mContentId;
    private int mNetworkErrId;

    private View mEmpty;
    private View mContent;
    private View mNetworkErr;
    private Handler mHandler =new Handler();
    private AlertDialog mLoading;
    private AlertDialog mNetworkErrTip;
    /**
     * Reads no attributes, so all three child ids stay 0.
     */
    public LoadableContainer(Context context) {
        super(context);
        init(context);
    }

    public LoadableContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Any attribute left out of the layout gives resource id 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Loadable, defStyle, 0);
        mEmptyId = a.getResourceId(R.styleable.Loadable_empty, 0);
        mContentId = a.getResourceId(R.styleable.Loadable_content, 0);
        mNetworkErrId = a.getResourceId(R.styleable.Loadable_network_err, 0);
        a.recycle();

        init(context);
    }

    public LoadableContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // init already ran in the constructor called above, so this call replaces both dialogs
        // with new ones.
        init(context);
    }

    private void init(Context context){
    	mLoading=new AlertDialog.Builder(context).create();
    	mNetworkErrTip=new AlertDialog.Builder(context).create();
	}
    
    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are inflated, which is the earliest point at which these ids
        // resolve to views.
        mEmpty = LoadableContainer.this.findViewById(mEmptyId);
        mContent = LoadableContainer.this.findViewById(mContentId);
        mNetworkErr =LoadableContainer.this.findViewById(mNetworkErrId);
    }

    public void showLoading() {
    	mNetworkErrTip.dismiss();
        if (mEmpty != null) {
            mEmpty.setVisibility(GONE);
        }
        mContent.setVisibility(GONE);
        if (mNetworkErr != null) {
        	mNetworkErr.setVisibility(GONE);
        }
        mLoading.show();
        mLoading.getWindow().setContentView(R.layout.vw_loading_dialog);
    }
    
    public void showLoadingLowered() {
    	mNetworkErrTip.dismiss();
        if (mEmpty != null) {
            mEmpty.setVisibility(GONE);
        }
        mContent.setVisibility(GONE);
        if (mNetworkErr != null) {
        	mNetworkErr.setVisibility(GONE);
        }
        Window mLoadingWindow=mLoading.getWindow();
        DisplayMetrics newDisplayMetrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp  = mLoadingWindow.getAttributes(); 
        // Moves the dialog down by a third of the screen height, so a screen 1920 px high gives y
        // = 640.
        lp.y= newDisplayMetrics.heightPixels/3;
        mLoading.show();
        mLoadingWindow.setContentView(R.layout.vw_loading_dialog);
    }

    public void showEmpty() {
    	mLoading.dismiss();
    	mNetworkErrTip.dismiss();
        mContent.setVisibility(GONE);
        if (mNetworkErr != null) {
        	mNetworkErr.setVisibility(GONE);
        }
        if (mEmpty != null) {
            mEmpty.setVisibility(VISIBLE);
        }
    }

    public void showContent() {
    	mLoading.dismiss();
    	mNetworkErrTip.dismiss();
        if (mEmpty != null) {
            mEmpty.setVisibility(GONE);
        }
        if (mNetworkErr != null) {
        	mNetworkErr.setVisibility(GONE);
        }
        mContent.setVisibility(VISIBLE);
    }
    
    /**
     * Shows the tip dialog for DelayTime ms over a blank area; the inline error view stays hidden,
     * whereas showNetworErrContent shows that view and no dialog.
     */
    public void showNetworErrDialog(){
    	 mLoading.dismiss();
         if (mEmpty != null) {
             mEmpty.setVisibility(GONE);
         }
         mContent.setVisibility(GONE);
         if (mNetworkErr != null) {
        	 mNetworkErr.setVisibility(GONE);
         }
         mNetworkErrTip.show();
         mNetworkErrTip.getWindow().setContentView(R.layout.vw_no_network_dialog);
         // Each call posts another delayed dismiss and earlier posts are not removed, so a
         // repeated call can close the tip before its full 2000 ms.
         mHandler.postDelayed(dismissDialog, DelayTime);
    }
    
    public void showNetworErrContent() {
    	mLoading.dismiss();
    	mNetworkErrTip.dismiss();
        if (mEmpty != null) {
            mEmpty.setVisibility(GONE);
        }
        if (mNetworkErr != null) {
        	mNetworkErr.setVisibility(VISIBLE);
        }
        mContent.setVisibility(GONE);
    }
    
    /**
     * Posted by showNetworErrDialog; dismissing a dialog that is already closed does nothing.
     */
    Runnable dismissDialog=new Runnable() {
		@Override
		public void run() {
			mNetworkErrTip.dismiss();
		}
    };
}
