/*
 * Base for the picker tests: before each test it boots a Device, registers MediaService as
 * bindable, launches AppActivity and calls gameCalls, and its helpers then poll for windows and
 * fetch wheels by id name.
 */
package com.valnoto.org.utils;

import android.view.View;

import com.valnoto.org.AppActivity;
import com.valnoto.org.music.MediaService;

import org.junit.Before;

import java.util.List;

import stub.start.Device;

/** The game host started on the phone, with the wheels of its pickers. */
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
        // Up to 100 steps of advance(50); the list is returned even when the count was never
        // reached, so callers must assert on it themselves.
        for (int i = 0; i < 100 && device.windows().size() != count; i++) {
            device.advance(50);
        }
        return device.windows();
    }

    /** The wheel with this id name, once its window shows it. */
    protected WheelView wheel(String idName) {
        return (WheelView) device.find(idName);
    }
}
