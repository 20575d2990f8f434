/*
 * Runs a three-second countdown over a self-served ad picture and ends in AppActivity. onCreate
 * reads the extras, shows the first picture and posts the first TICK. mTimerHandler then counts
 * recLen down once a second, swapping the picture and timer text. A tap on the picture, a tap on
 * the timer or the end of the countdown all lead to next, which hands over once.
 */
package com.valnoto.org;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The self-served launch ad: shows its pictures (extras selfpic1-3) one a second while it counts
 * down, then opens the game host. A tap counts the click for the ad id ("selfindexs"), opens the
 * ad's link ("selfurl"), then the game host.
 */
public class TxbAdActivity extends Activity {
    static final int TICK = 1;
    /**
     * Only non-empty extras are added, so the list holds zero to three entries in selfpic order,
     * and its indexes need not match the extra names.
     */
    ArrayList<String> mPictures = new ArrayList<String>();
    String mUrl;
    int mId;
    /**
     * Seconds shown on the timer; the handler takes it from 3 down to 0 and calls next once it
     * would drop below zero.
     */
    int recLen = 3;
    ImageView mPicture;
    TextView ad_text_timer;
    boolean mGone = false;

    Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick still queued after next, or any other message, is dropped, so no second
            // handover or text update happens.
            if (msg.what != TICK || mGone)
                return;
            // Trace: ticks at 1 s, 2 s and 3 s give recLen 2, 1, 0 and show positions 1, 2, 3,
            // with the last clamped to the third picture. The tick at 4 s makes it -1 and opens
            // the game host.
            recLen--;
            if (recLen < 0) {
                next();
            } else {
                ad_text_timer.setText("" + recLen);
                showPicture(3 - recLen);
                sendEmptyMessageDelayed(TICK, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txb_ad);
        Intent intent = getIntent();
        for (String key : new String[]{"selfpic1", "selfpic2", "selfpic3"}) {
            String pic = intent.getStringExtra(key);
            if (pic != null && pic.length() > 0)
                mPictures.add(pic);
        }
        mUrl = intent.getStringExtra("selfurl");
        // Defaults to 0 when the extra is missing; the value is only passed on to
        // TxbBannerAd.reqAdStatistics.
        mId = intent.getIntExtra("selfindexs", 0);
        mPicture = (ImageView) findViewById(R.id.txb_ad_picture);
        ad_text_timer = (TextView) findViewById(R.id.ad_timer);
        ad_text_timer.setText("" + recLen);
        showPicture(0);
        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a link neither counts a click nor opens a page.
                if (mGone || mUrl == null || mUrl.length() == 0)
                    return;
                TxbBannerAd.reqAdStatistics(mId);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                next();
            }
        });
        // Skipping the ad opens the game host at once.
        findViewById(R.id.timer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        mTimerHandler.sendEmptyMessageDelayed(TICK, 1000);
    }

    /**
     * Shows the picture at this position, the last one once the pictures run out.
     */
    void showPicture(int position) {
        if (mPictures.size() == 0)
            return;
        // Clamps the index: with two pictures, positions 0, 1, 2, 3 show pictures 0, 1, 1, 1.
        ImageLoader.getInstance().displayImage(mPictures.get(Math.min(position, mPictures.size() - 1)), mPicture);
    }

    void next() {
        if (mGone)
            return;
        mGone = true;
        // Drops the queued tick so the countdown stops here.
        mTimerHandler.removeMessages(TICK);
        startActivity(new Intent(TxbAdActivity.this, AppActivity.class));
        finish();
    }

    /** Back waits for the launch to go on, as on the launcher. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            Toast.makeText(this, "资源加载中，请稍等片刻", Toast.LENGTH_SHORT).show();
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }
}
