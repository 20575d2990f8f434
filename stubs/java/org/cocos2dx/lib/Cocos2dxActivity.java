/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is the host and is not in this
 * tree). It shows the ResizeLayout that the game would draw in, with a plain view where the GL
 * surface would be, and starts the game (nativeInit, in the game stand-in libcocos2dcpp).
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

public class Cocos2dxActivity extends FragmentActivity {
    private static Context sContext;
    private ResizeLayout mFrameLayout;
    private View mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.setActivitys(this);
        mFrameLayout = new ResizeLayout(this);
        mGLSurfaceView = new View(this);
        mGLSurfaceView.setBackgroundColor(0xFF2E7D32);
        mFrameLayout.addView(mGLSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
        nativeInit();
    }

    private static native void nativeInit();

    public ResizeLayout getFrameLayout() {
        return mFrameLayout;
    }

    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
