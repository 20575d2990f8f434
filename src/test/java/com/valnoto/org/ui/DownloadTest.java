/*
 * Covers downloads started from the player's download button, and playing them back. It reads the
 * game calls, toasts and button visibility from the device. The first test records a video once
 * and lists it through openVideo mode 2. The second test does the game's share of the work itself:
 * it creates the files in the save folder and marks the records complete in the database. It then
 * checks that playback needs no play URL from the network.
 */
package com.valnoto.org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.utils.DBOpenHelper;
import com.valnoto.org.utils.DatabaseManager;
import com.valnoto.org.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Job 28: downloading a video from the player, and playing the downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends PlayerScreen {

    @Test
    public void downloadIsRecordedOnceForTheGameAndListed() {
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        grid("xjGridView");
        device.click("btnPortDownload");
        // The game is handed the kind (1) and the video id (101). The toast names the video's
        // title.
        assertEquals(Collections.singletonList("download 1 101"), device.gameCalls());
        assertEquals(Collections.singletonList("《小星星》已添加进下载列表"), device.toasts());
        // The button is hidden for a video already in the download list.
        assertFalse(shown(R.id.btnPortDownload));
        // a second press on the same video is refused
        device.activity().findViewById(R.id.btnPortDownload).performClick();
        device.settle();
        assertTrue(device.gameCalls().isEmpty());
        assertTrue(device.toasts().isEmpty());
        // the button follows the video shown
        device.click("btnPortNext");
        // Next shows a video not yet downloaded, so the button returns. Prev goes back to 101, so
        // it hides again.
        assertTrue(shown(R.id.btnPortDownload));
        device.click("btnPortPrev");
        assertFalse(shown(R.id.btnPortDownload));
        device.back();

        // Mode 2 opens the download list, which holds the one recorded video.
        AppActivity.openVideo(2, 1, 101);
        device.settle();
        assertEquals(1, grid("xjGridView").getAdapter().getCount());
        assertEquals("小星星", text("topbar_title"));
    }

    @Test
    public void finishedDownloadsPlayFromTheirFiles() throws Exception {
        AppActivity.openVideo(1, 1, 0);
        device.settle();
        grid("xjGridView");
        device.click("btnPortDownload");
        device.click("btnPortNext");
        device.click("btnPortDownload");
        assertEquals(Arrays.asList("download 1 101", "download 1 102"), device.gameCalls());
        device.back();
        // the game's part: it fetched both files and marked them done
        File folder = new File(FileHelper.getExternalDirectory() + "/TuxiaobeiApp/offlineData/");
        folder.mkdirs();
        for (String name : new String[] {"101.mp4", "102.mp4"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        DBOpenHelper records = new DBOpenHelper(device.app());
        // The UPDATE has no WHERE, so it marks every song record as complete (100).
        records.getWritableDatabase().execSQL("UPDATE " + DatabaseManager.TABLE_SONG + " SET completed = 100");
        records.close();
        // The result is discarded so that the later check sees only the requests made after this
        // point.
        requests();

        // Opening at video id 102 shows it first. Prev then reaches 101, whose clock advances
        // while it plays from its file.
        AppActivity.openVideo(2, 1, 102);
        device.settle();
        assertEquals(2, grid("xjGridView").getAdapter().getCount());
        assertEquals("两只老虎", text("topbar_title"));
        device.click("btnPortPrev");
        assertEquals("小星星", text("topbar_title"));
        device.advance(1000);
        assertEquals("00:01", text("textPlayPortCurrentTime"));
        // neither asked the network for a play URL
        assertTrue(played(requests()).isEmpty());
    }
}
