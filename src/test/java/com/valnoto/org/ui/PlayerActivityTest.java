package com.valnoto.org.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.music.MediaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.start.Device;

/** Job 27: the video player the game opens with openVideo and openSearchVideo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityTest {
    Device device;

    @Before
    public void startHost() throws Exception {
        device = Device.boot();
        Object thread = android.app.ActivityThread.currentActivityThread();
        System.out.println("SYSCTX " + org.robolectric.util.ReflectionHelpers.getField(thread, "mSystemContext"));
        ((android.app.ActivityThread) thread).getSystemContext();
        System.out.println("SYSCTX2 " + org.robolectric.util.ReflectionHelpers.getField(thread, "mSystemContext"));
        device.bindable(MediaService.class);
        device.launch(AppActivity.class);
        device.gameCalls();
    }

    @Test
    public void smoke() throws Exception {
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        System.out.println("SCREEN " + device.activity());
        GridView grid = (GridView) device.find("xjGridView");
        System.out.println("GRID " + grid.getChildCount() + " title " + ((TextView) device.find("topbar_title")).getText());
        System.out.println("REQ " + device.server.requests());
        System.out.println("LOADING " + device.activity().findViewById(com.valnoto.org.R.id.player_loading).getVisibility());
        device.screenshot(new File("/tmp/h2/smoke.png"));
        device.advance(1500);
        System.out.println("TIME " + ((TextView) device.find("textPlayPortCurrentTime")).getText() + " / " + ((TextView) device.find("textPlayPortTotleTime")).getText());
        device.advance(2000);
        System.out.println("TITLE after 3.5s " + ((TextView) device.find("topbar_title")).getText());
        device.screenshot(new File("/tmp/h2/smoke2.png"));
    }
}
