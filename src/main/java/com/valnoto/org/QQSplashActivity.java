/*
 * Shows a GDT launch ad over a holder view and then hands over to AppActivity exactly once.
 * onCreate builds the SplashAD with this activity as its listener, so the ad's callbacks drive the
 * flow. onADPresent hides the holder, while onADDismissed and onNoAD both call next.
 */
package com.valnoto.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * Launch ad of the QQ/GDT network: the holder picture shows while the splash loads in the
 * container, and the game host opens once the ad is dismissed or there is none.
 */
public class QQSplashActivity extends Activity implements SplashADListener {
    private ViewGroup mContainer;
    private View mSplashHolder;
    /**
     * Set by next the first time it runs, so a later dismiss or no-ad callback returns at once
     * instead of starting a second AppActivity.
     */
    private boolean mGone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_qq);
        mContainer = (ViewGroup) findViewById(R.id.splash_container);
        mSplashHolder = findViewById(R.id.splash_holder);
        // Nothing keeps the SplashAD; from here on the activity learns of the ad only through the
        // listener methods below.
        new SplashAD(this, mContainer, "YOUR_QQ_APP_ID", "YOUR_QQ_SPLASH_POS_ID", this);
    }

    /**
     * Opens the game host once, whichever event comes first.
     */
    private void next() {
        if (mGone)
            return;
        mGone = true;
        startActivity(new Intent(QQSplashActivity.this, AppActivity.class));
        finish();
    }

    /** Back waits for the launch to go on, as on the launcher. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            Toast.makeText(this, "资源加载中，请稍等片刻", Toast.LENGTH_SHORT).show();
        // For back, the && short-circuit skips super.onKeyDown, so the default back handling is
        // never reached; every other key gets the default result.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    @Override
    public void onADPresent() {
        // The ad is now drawn in the container, so the holder picture is hidden; INVISIBLE still
        // keeps its layout space.
        mSplashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADDismissed() {
        next();
    }

    @Override
    public void onNoAD(int errorCode) {
        Log.i("AD_DEMO", "SplashNoAD, eCode=" + errorCode);
        next();
    }
}
