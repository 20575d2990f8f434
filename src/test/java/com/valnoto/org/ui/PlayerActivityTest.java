/*
 * Drives PlayerActivity as the game opens it, through openVideo and openSearchVideo. The checks
 * cover the episode and recommended lists, playback order, full-screen controls, network failures
 * and media errors. Requests to the web services are read through requests and reduced to the
 * played video ids with played. Robolectric's ShadowMediaPlayer runs the media on the device
 * clock, so device.advance moves both playback and the player's timers. progressLoops reads the
 * main looper's queue to count the progress updates the player keeps pending.
 */
package com.valnoto.org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.utils.AsyncRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.start.Device;

/** Job 27: the video player the game opens with openVideo and openSearchVideo. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends PlayerScreen {

    @Test
    public void episodesPlayTapNextPreviousAndOnCompletion() {
        // Mode 1 opens the episode list of category 1. It holds five items and starts at the
        // first.
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        GridView episodes = grid("xjGridView");
        assertEquals(5, episodes.getAdapter().getCount());
        assertEquals("小星星", text("topbar_title"));
        List<String> asked = requests();
        assertTrue(asked.contains("GET /res/videos?tid=1&pageSize=10000&page=1&keyword=&ver=1&app=hudong"));
        // the play URL is asked for with the sign the service checks; it answers and playing starts
        assertTrue(asked.contains("GET /v2/services/play-url?video_id=101&type=video&sign=343B44E11758B1641DE38CEE5A2ACC37"));
        assertFalse(shown(R.id.player_loading));
        // After one second of device time, the current time reads 00:01. The total shows the
        // media's reported duration.
        device.advance(1000);
        assertEquals("00:01", text("textPlayPortCurrentTime"));
        assertEquals("00:03", text("textPlayPortTotleTime"));

        episodes.getChildAt(1).performClick();
        device.settle();
        assertEquals("两只老虎", text("topbar_title"));
        device.click("btnPortNext");
        assertEquals("小兔子乖乖", text("topbar_title"));
        device.click("btnPortPrev");
        // The play-url requests trace the moves. The tap asks for 102, next asks for 103, and two
        // prevs ask for 102 and then 101. The third prev, at the first episode, asks for 101 again
        // instead of wrapping to the end.
        device.click("btnPortPrev");
        // in order, previous stops at the first episode
        device.click("btnPortPrev");
        assertEquals("小星星", text("topbar_title"));
        assertEquals(Arrays.asList("102", "103", "102", "101", "101"), played(requests()));

        // Pause brings up the centre play button, and pressing that button resumes playback and
        // hides it.
        device.click("btnPortPlayPause");
        assertTrue(shown(R.id.btnPortPlayCenter));
        device.click("btnPortPlayCenter");
        assertFalse(shown(R.id.btnPortPlayCenter));
        // a finished video goes on to the next one
        device.advance(3500);
        assertEquals("两只老虎", text("topbar_title"));
        assertEquals(Collections.singletonList("102"), played(requests()));

        // one progress loop however many videos were prepared, and none once the player is gone
        PlayerActivity player = (PlayerActivity) device.activity();
        // Only one progress message is pending although several videos were prepared. After
        // finish, none is left.
        assertEquals(1, progressLoops(player));
        player.finish();
        device.settle();
        assertEquals(0, progressLoops(player));
    }

    @Test
    public void recommendedAndSearchResultsStartAtTheChosenVideo() {
        // Mode 3 opens the recommended list, fetched from the app-getlist endpoint, and it holds
        // four items.
        AppActivity.openVideo(3, 1, 0);
        device.settle();
        assertEquals(4, grid("tjGridView").getAdapter().getCount());
        assertEquals("两只老虎", text("topbar_title"));
        assertTrue(requests().contains("GET /action/app-getlist.php?typeid=1&curPage=1&pageNo=500&act=3"));
        device.back();

        AppActivity.openSearchVideo(5, 0, 203, "星星");
        device.settle();
        GridView results = grid("tjGridView");
        assertEquals(2, results.getAdapter().getCount());
        // the index the game gives here is a video id; the full-screen controls get its position
        assertEquals("星星的故事", text("topbar_title"));
        assertEquals("星星的故事", ((TextView) device.activity().findViewById(R.id.controller_torbar_title)).getText().toString());
        List<String> asked = requests();
        // The keyword goes out percent-encoded, and the only play-url request is for id 203.
        assertTrue(asked.contains("GET /res/videos?platform=android&ver=1&app=hudong&pageSize=20&page=1&tid=0&keyword=%E6%98%9F%E6%98%9F"));
        assertEquals(Collections.singletonList("203"), played(asked));

        // the system recreates the player: its search list comes back
        List<ActivityController<?>> screens = ReflectionHelpers.getField(device, "mStack");
        screens.get(screens.size() - 1).recreate();
        device.settle();
        assertEquals(2, grid("tjGridView").getAdapter().getCount());
        device.back();

        // a search text with an ampersand is sent whole
        AppActivity.openSearchVideo(5, 0, 401, "小猫&小狗");
        device.settle();
        assertEquals(1, grid("tjGridView").getAdapter().getCount());
        assertEquals("小猫&小狗", text("topbar_title"));
    }

    @Test
    public void withoutNetworkTheListSaysSoAndReloads() throws Exception {
        // With Wi-Fi off, the list shows the network_unavailable tip instead of the grid.
        device.setWifi(false);
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        assertEquals(device.app().getString(R.string.network_unavailable), text("xjErrorTip"));
        assertFalse(shown(R.id.xjGridView));
        // share has no video to share yet
        device.click("topbar_share");

        device.setWifi(true);
        // After Wi-Fi is back on, reload fetches the five episodes and hides the error layout.
        device.click("xj_btn_reload");
        assertEquals(5, grid("xjGridView").getAdapter().getCount());
        assertFalse(shown(R.id.xjErrorLayout));
        assertEquals("小星星", text("topbar_title"));
        device.back();

        // the web services refuse the connection: the list says so and reloads
        String server = System.getProperty(AsyncRequest.SERVER_PROPERTY);
        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening
        // there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(AsyncRequest.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        AppActivity.openVideo(3, 1, 0);
        device.settle();
        // The property is restored only after settle, so the opening request uses the closed port
        // and the reload reaches the real server.
        System.setProperty(AsyncRequest.SERVER_PROPERTY, server);
        assertEquals(device.app().getString(R.string.loading_data_error), text("tjErrorTip"));
        device.click("tj_btn_reload");
        assertEquals(4, grid("tjGridView").getAdapter().getCount());
    }

    @Test
    public void fullScreenControlsPlayTheTappedListItem() {
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        grid("xjGridView");
        // Full-screen turns the screen to landscape and hides both the top bar and the controller.
        device.click("btnFullscreen");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, device.activity().getResources().getConfiguration().orientation);
        assertFalse(shown(R.id.topbar));
        assertFalse(shown(R.id.controller_view));

        tap(device.find("videoView"));
        assertTrue(shown(R.id.controller_view));
        assertEquals("小星星", text("controller_torbar_title"));
        device.click("btnListArrow");
        GridView list = (GridView) device.find("playGridList");
        // The 100 ms let the list lay out its children before the item click.
        device.advance(100);
        list.performItemClick(list.getChildAt(3), 3, 3);
        device.settle();
        assertEquals("找朋友", text("controller_torbar_title"));
        // Index 0 is 101 from opening, so index 1 must be 104, the fourth item tapped.
        assertEquals(Collections.singletonList("104"), played(requests()).subList(1, 2));

        // Lock hides the controller and leaves only the unlock button.
        device.click("controller_topbar_lock");
        assertTrue(shown(R.id.controller_topbar_unlock));
        assertFalse(shown(R.id.controller_view));
        device.click("controller_topbar_unlock");
        // Half-screen returns to portrait, and the top bar's title follows the video now playing.
        device.click("btnHalfscreen");
        assertEquals(Configuration.ORIENTATION_PORTRAIT, device.activity().getResources().getConfiguration().orientation);
        assertTrue(shown(R.id.topbar));
        assertEquals("找朋友", text("topbar_title"));
    }

    @Test
    public void bufferingAndPlaybackErrorsShowOnThePlayer() {
        // the host's part: this stream soon reports 40% buffered, then stalls, then fails
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Device.MEDIA_DURATION_MS, 0);
            info.scheduleEventAtOffset(100, (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(
                    player, "mOnBufferingUpdateListener").onBufferingUpdate(player, 40));
            info.scheduleInfoAtOffset(500, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            info.scheduleErrorAtOffset(1500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        grid("xjGridView");
        // By 1000 ms the 40% is on the seek bar's secondary progress and the stall has shown the
        // buffer bar.
        device.advance(1000);
        assertEquals(40, ((SeekBar) device.find("videoPortSeekBar")).getSecondaryProgress());
        assertTrue(shown(R.id.buffer_progressbar));
        // By 2000 ms the error at 1500 ms has filled the error tip.
        device.advance(1000);
        assertEquals(device.app().getString(R.string.videoView_error_unknown), text("playerErrorTip"));
        device.click("playerErrorTipClose");
        assertFalse(shown(R.id.playerErrorTipLayout));
    }

    /** The progress updates the player's handler has waiting (each running loop keeps one). */
    private static int progressLoops(PlayerActivity player) {
        // The queue is a linked list read by reflection through mMessages and next. A message
        // counts when its target is the player's mHandler and its what is 0.
        Handler handler = ReflectionHelpers.getField(player, "mHandler");
        int loops = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            loops += m.getTarget() == handler && m.what == 0 ? 1 : 0;
        }
        return loops;
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP 50 ms later, both at (50, 50). Advancing 400 ms then
     * runs what the view posts after the touch.
     */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        device.advance(400);
    }
}
