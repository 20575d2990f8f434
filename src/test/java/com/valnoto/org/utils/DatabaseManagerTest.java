/*
 * Checks DatabaseManager's download records against a fresh Robolectric application. It checks
 * which table each sub type maps to, that saving a vid twice is refused, and what a saved record
 * reads back. It also checks that getDownloadedVideos merges the three tables. The video helper
 * gives each record a title, picture and URL derived from its vid, so the values read back can be
 * predicted.
 */
package com.valnoto.org.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.valnoto.org.beans.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The download records the player keeps (job 28): one table for each kind, one record a video. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private DatabaseManager manager;

    @Before
    public void open() {
        // Each test gets a new application, so the database starts empty.
        manager = new DatabaseManager(RuntimeEnvironment.getApplication());
    }

    private static VideoInfo video(String vid) {
        VideoInfo video = new VideoInfo();
        video.setVid(vid);
        video.setTitle("title " + vid);
        video.setThumbnail("http://host/pic/" + vid + ".png");
        video.setVideoURL("http://host/media/" + vid + ".mp4");
        return video;
    }

    @Test
    public void subTypePicksTheTable() {
        assertEquals(DatabaseManager.TABLE_SONG, manager.getTable(1));
        assertEquals(DatabaseManager.TABLE_STORY, manager.getTable(2));
        assertEquals(DatabaseManager.TABLE_POETRY, manager.getTable(3));
        // Sub type 0 also maps to the poetry table.
        assertEquals(DatabaseManager.TABLE_POETRY, manager.getTable(0));
    }

    @Test
    public void aVideoIsSavedOnceAndReadBackUnfinished() {
        assertTrue(manager.saveDownloadInfo(manager.getTable(1), video("7")));
        // The player asks again when the user taps download again: nothing is started twice.
        assertFalse(manager.saveDownloadInfo(manager.getTable(1), video("7")));

        VideoInfo saved = manager.getDownloadedVideo(DatabaseManager.TABLE_SONG, "7");
        assertEquals("title 7", saved.getTitle());
        assertEquals("http://host/media/7.mp4", saved.getVideoURL());
        // The name read back is the URL's last segment.
        assertEquals("7.mp4", saved.getVideoName());
        assertEquals(0f, saved.getCompleted(), 0f);
        // Lookups are per table, so the song record is not found under stories.
        assertNull(manager.getDownloadedVideo(DatabaseManager.TABLE_STORY, "7"));
    }

    @Test
    public void theDownloadListMergesTheThreeTables() {
        manager.saveDownloadInfo(manager.getTable(1), video("1"));
        manager.saveDownloadInfo(manager.getTable(2), video("2"));
        manager.saveDownloadInfo(manager.getTable(3), video("3"));
        // The game marks a finished download in the same database.
        ContentValues done = new ContentValues();
        done.put("completed", 100f);
        // The record is updated by id = "2", the vid saved in the story table, and its completed
        // value becomes 100.
        new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update(DatabaseManager.TABLE_STORY, done, "id=?", new String[] { "2" });

        List<String> ids = new ArrayList<String>();
        for (VideoInfo video : manager.getDownloadedVideos()) {
            ids.add(video.getVid() + ":" + (int) video.getCompleted());
        }
        // The list follows the table order song, story, poetry, with each vid keeping its own
        // completed value.
        assertEquals(List.of("1:0", "2:100", "3:0"), ids);
    }
}
