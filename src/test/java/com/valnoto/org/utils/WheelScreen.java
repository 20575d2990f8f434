package com.valnoto.org.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valnoto.org.AppActivity;
import com.valnoto.org.music.MediaService;

import org.junit.Before;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.start.Device;

/** The game host started on the phone, with a hand that turns the wheels of its pickers. */
public abstract class WheelScreen {
    protected Device device;

    @Before
    public void startHost() throws Exception {
        device = Device.boot();
        device.bindable(MediaService.class);
        device.launch(AppActivity.class);
        device.gameCalls();
    }

    /** Waits for the windows shown by a picker's thread (its own looper) to come or go. */
    protected List<View> windows(int count) {
        for (int i = 0; i < 100 && device.windows().size() != count; i++) {
            device.advance(50);
        }
        return device.windows();
    }

    /** The wheel with this id name, once its window shows it. */
    protected WheelView wheel(String idName) {
        return (WheelView) device.find(idName);
    }

    /**
     * Turns the wheel with a slow drag, as a finger does, on to later items (direction 1) or back
     * (-1) until index is its current item, on the thread that owns its window; then lets it
     * settle.
     */
    protected void turn(final WheelView wheel, final int index, final int direction) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Runnable hand = new Runnable() {
            @Override
            public void run() {
                float step = -4 * direction;
                float y = wheel.getHeight() / 2f;
                long time = SystemClock.uptimeMillis();
                wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
                for (int i = 1; i < 500 && wheel.getCurrentItem() != index; i++) {
                    y += step;
                    wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, 10, y, 0));
                }
                wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50000, MotionEvent.ACTION_UP, 10, y, 0));
                done.countDown();
            }
        };
        Handler owner = wheel.getHandler();
        if (owner.getLooper().isCurrentThread()) {
            hand.run();
        } else {
            owner.post(hand);
            done.await(5, TimeUnit.SECONDS);
        }
        device.advance(600);
    }
}
