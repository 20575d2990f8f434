/*
 * Drives repeated cold starts of the launch screen against the stub ad server. For each start it
 * checks which screens were created, which ad source was stored under StartAdType and what the
 * server was asked. Each test boots a fresh device, removes any stored ad config and clears the
 * static start-ad instance. A lifecycle callback records every created activity, so launch() can
 * return the screens one start produced. Within a test the rotation state carries from one launch
 * to the next, so the order of the launches in a test matters.
 */
package com.valnoto.org.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valnoto.org.AdInfo;
import com.valnoto.org.AppActivity;
import com.valnoto.org.StartUpActivity;
import com.valnoto.org.TxbAdActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.AdRoutes;
import stub.start.Device;

/** Job 1: the launcher reads the launch-ad config and goes through the chosen ad to the game host. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Replaced in boot() before every test; it holds the stub server, the clock and the current
     * activity that the assertions read.
     */
    private Device device;
    /**
     * Simple class names of created activities, in creation order; filled by the callback
     * registered in boot() and cleared at the start of each launch().
     */
    private final List<String> created = new ArrayList<>();

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        // Without a stored config, a test that puts none of its own gets the server's own answer,
        // and a config put by an earlier test cannot reach this one.
        device.server.store.remove(AdRoutes.CONFIG_KEY);
        // Cleared because it is static and so outlives a single test, together with any config and
        // rotation it held.
        AdInfo._startInstance = null;
        // Registered on the application so it sees every activity, including those started by the
        // launcher and by the ad screens.
        device.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity.getClass().getSimpleName());
            }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** The screens created by one launch, once the launch screen has handed on (a first request may be slow). */
    private List<String> launch() {
        created.clear();
        device.launch(StartUpActivity.class);
        // Polls in 50 ms steps for at most 100 rounds (5 s of clock) until the launcher is no
        // longer current; if it never hands on, the returned list holds only StartUpActivity and
        // the caller's assertion fails.
        for (int i = 0; i < 100 && device.activity() instanceof StartUpActivity; i++) {
            device.advance(50);
        }
        // A copy, so clearing created on a later launch cannot change a list already returned.
        return new ArrayList<>(created);
    }

    @Test
    public void eachLaunchTakesTheNextAdSource() {
        // Baidu and GDT show no ad here, so their splash hands straight on to the game host.
        assertEquals(Arrays.asList("StartUpActivity", "AppActivity"), launch());
        // The first launch of the rotation stores baidu, and the request asks for the
        // start-position ad of this app.
        assertEquals("baidu", Cocos2dxHelper.getStringForKey("StartAdType", ""));
        assertTrue(device.server.requests().toString().contains("/v2/ads/ad?app=hudong&platform=Android&device_type=mobile&pos=start"));

        // The second launch moves to the next source, whose splash screen is created before the
        // host.
        assertEquals(Arrays.asList("StartUpActivity", "QQSplashActivity", "AppActivity"), launch());
        assertEquals("qq", Cocos2dxHelper.getStringForKey("StartAdType", ""));

        // The third launch reaches the self ad; it stays current until its countdown ends, so
        // AppActivity is not yet in the list.
        assertEquals(Arrays.asList("StartUpActivity", "TxbAdActivity"), launch());
        assertEquals("self", Cocos2dxHelper.getStringForKey("StartAdType", ""));
        Intent ad = device.activity().getIntent();
        // selfindex 0 + 1: the second self ad of the config
        assertEquals(32, ad.getIntExtra("selfindexs", 0));
        assertEquals(device.server.baseUrl() + "/img/cc2288.png", ad.getStringExtra("selfpic1"));
        // An empty selfurl is what marks an ad without a link.
        assertEquals("", ad.getStringExtra("selfurl"));
        // an ad without a link ignores taps, back waits as on the launcher; the countdown ends in the game host
        device.click("txb_ad_picture");
        device.back();
        // The loading toast from back is the only toast shown, so the tap on the picture showed
        // none.
        assertEquals(Arrays.asList("资源加载中，请稍等片刻"), device.toasts());
        assertTrue(device.activity() instanceof TxbAdActivity);
        // The timer starts at 3 and reads 1 after 2000 ms, one step per second; the next 2000 ms
        // runs it out and opens the host.
        assertEquals("3", ((android.widget.TextView) device.find("ad_timer")).getText().toString());
        device.advance(2000);
        assertEquals("1", ((android.widget.TextView) device.find("ad_timer")).getText().toString());
        device.advance(2000);
        assertTrue(device.activity() instanceof AppActivity);

        // The fourth launch is back at the first source, so the rotation has three steps.
        assertEquals(Arrays.asList("StartUpActivity", "AppActivity"), launch());
        assertEquals("baidu", Cocos2dxHelper.getStringForKey("StartAdType", ""));
    }

    @Test
    public void tapOnSelfAdCountsTheClickAndOpensItsLink() {
        // With the other two sources at 0, the first launch goes straight to the single self ad,
        // id 7, which carries a link.
        device.server.store.put(AdRoutes.CONFIG_KEY, "{\"message\":\"success\",\"data\":{\"baidu\":0,\"tencent\":0,"
                + "\"self\":[{\"id\":7,\"pic1\":\"{BASE}/img/00ff00.png\",\"link\":\"https://ads.example/seven\"}]}}");
        launch();
        Activity ad = device.activity();
        assertTrue(ad instanceof TxbAdActivity);
        ad.findViewById(com.valnoto.org.R.id.txb_ad_picture).performClick();
        // the system takes the last start first: the game host, and the link under it
        assertEquals(AppActivity.class.getName(), shadowOf(device.app()).getNextStartedActivity().getComponent().getClassName());
        // Second pop: the view intent for the ad's link.
        Intent link = shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://ads.example/seven", link.getDataString());
        // The ad screen finishes itself after the tap.
        assertTrue(ad.isFinishing());
        // The click is counted by a background request, so the loop allows up to 100 × 20 ms = 2 s
        // of clock before the check below.
        for (int i = 0; i < 100 && !device.server.requests().contains("GET /v2/ads/ad-click?id=7"); i++) {
            device.advance(20);
        }
        assertTrue(device.server.requests().contains("GET /v2/ads/ad-click?id=7"));
    }

    @Test
    public void withoutWifiOrWithAFailedConfigTheHostOpensAtOnce() {
        device.setWifi(false);
        // Without wifi the launcher asks nothing: the request count taken before the launch must
        // be the same after it.
        int requests = device.server.requests().size();
        assertEquals(Arrays.asList("StartUpActivity", "AppActivity"), launch());
        assertEquals(requests, device.server.requests().size());

        device.setWifi(true);
        // A config whose message is not success sends the launcher straight to the host and stores
        // no source, so the default "none" comes back.
        device.server.store.put(AdRoutes.CONFIG_KEY, "{\"message\":\"error\"}");
        assertEquals(Arrays.asList("StartUpActivity", "AppActivity"), launch());
        assertEquals("none", Cocos2dxHelper.getStringForKey("StartAdType", "none"));
    }

    @Test
    public void backIsRefusedWhileLoading() {
        // Built directly instead of through launch(), so only the key handling is exercised:
        // onKeyDown answers false for back and shows the loading toast.
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertFalse(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("资源加载中，请稍等片刻", ShadowToast.getTextOfLatestToast());
    }
}
