package com.valnoto.org.launch;

import android.content.Intent;
import com.valnoto.org.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import stub.start.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotsTest {
    @Test
    public void shots() throws Exception {
        Device device = Device.boot();
        device.setWifi(false);
        Robolectric.buildActivity(StartUpActivity.class).setup();
        device.server.store.put(stub.server.AdRoutes.CONFIG_KEY, "{\"message\":\"success\",\"data\":{\"baidu\":0,\"tencent\":0,"
                + "\"self\":[{\"id\":7,\"pic1\":\"{BASE}/img/00ff00.png\",\"pic2\":\"{BASE}/img/ff00ff.png\",\"link\":\"https://ads.example/seven\"}]}}");
        device.setWifi(true);
        device.launch(StartUpActivity.class);
        device.screenshot(new File("/tmp/h7shots/txbad0.png"));
        device.advance(1100);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); device.settle(); }
        device.screenshot(new File("/tmp/h7shots/txbad1.png"));
        Intent i = new Intent(device.app(), StartUpActivity.class);
        StartUpActivity s = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        s.getWindow().getDecorView().findViewById(R.id.timer_layout).setVisibility(android.view.View.VISIBLE);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(800, 480, android.graphics.Bitmap.Config.ARGB_8888);
        android.view.View v = s.getWindow().getDecorView();
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0,0,800,480);
        v.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/h7shots/startup.png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        QQSplashActivity q = Robolectric.buildActivity(QQSplashActivity.class).setup().get();
        v = q.getWindow().getDecorView();
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0,0,800,480);
        v.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/h7shots/qq.png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
    }
}
