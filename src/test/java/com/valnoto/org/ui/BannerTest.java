/*
 * Checks the advertising banner that the player shows in full-screen mode. The banner's timed
 * paging is driven with device.advance on the device clock, and the web requests it makes are read
 * through PlayerScreen.requests.
 */
package com.valnoto.org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.server.BannerRoutes;

/** Job 29: the banner shown over the full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends PlayerScreen {

    @Test
    public void bannerRotatesToTheSelfAdWhoseClickIsCounted() {
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        grid("xjGridView");
        // The banner's ad request already goes out when the list loads. VideoRootLayout stays
        // hidden until full-screen.
        assertTrue(requests().contains("GET /v2/ads/ad?app=hudong&platform=Android&device_type=mobile&pos=bar"));
        assertFalse(shown(R.id.VideoRootLayout));
        device.click("btnFullscreen");
        device.advance(100);
        assertTrue(shown(R.id.VideoRootLayout));

        // the banner is an activity of its own, shown inside the player
        View banner = ((ViewGroup) device.activity().findViewById(R.id.VideoRootLayout)).getChildAt(0);
        View root = banner.findViewById(R.id.txbAdRoot);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.adViewPager);
        // Baidu, GDT (neither has an ad), then the self ad, eight seconds each
        assertEquals(0, pager.getCurrentItem());
        // 16100 ms is two eight-second periods plus 100 ms of margin, so the pager moves from 0
        // through 1 to 2.
        device.advance(16100);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(root.isShown());
        // reaching the self-ad page moved it on to its second picture, whose click is counted
        assertTrue(requests().contains("GET /img/66cc33.png"));
        ((View) pager.findViewById(R.id.ad_view_show).getParent()).performClick();
        device.settle();
        assertEquals(Collections.singletonList("GET /v2/ads/ad-click?id=42"), requests());
        assertEquals(1, device.server.store.get(BannerRoutes.CLICKS + "42"));

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5), with no matching up event, is enough to hide the banner
        // root.
        banner.findViewById(R.id.btn_close_ad).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(root.isShown());
    }

    @Test
    public void bannerPagesOnlyWhileThePlayerIsShown() {
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        grid("xjGridView");
        View banner = ((ViewGroup) device.activity().findViewById(R.id.VideoRootLayout)).getChildAt(0);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.adViewPager);
        // One period of 8100 ms moves the pager to page 1.
        device.advance(8100);
        assertEquals(1, pager.getCurrentItem());

        // another screen over the player: the banner waits, and goes on when the player is back
        device.launch(FeedbackActivity.class);
        device.advance(16100);
        assertEquals(1, pager.getCurrentItem());
        device.activity().finish();
        device.settle();
        device.advance(8100);
        assertEquals(2, pager.getCurrentItem());

        // the player is left: its banner pages no more
        device.activity().finish();
        device.settle();
        device.advance(16100);
        assertEquals(2, pager.getCurrentItem());
    }
}
