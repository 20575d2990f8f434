/*
 * Starts the game host for each player test and offers the lookups those tests use. startHost
 * boots the device, resets the download database singleton and launches AppActivity. It also
 * drains the game calls and toasts made at start-up and marks the server's request log as read.
 * requests returns only the requests made since its previous call, and played reduces them to
 * video ids. grid waits on the device clock until a list has cells.
 */
package com.valnoto.org.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.music.MediaService;
import com.valnoto.org.utils.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.start.Device;

/** The game host started on the phone, with what the player tests read off its screen. */
abstract class PlayerScreen {
    Device device;
    /**
     * This is the index in the server's request log of the first request that requests has not yet
     * returned.
     */
    private int mRequestsSeen;

    @Before
    public void startHost() throws Exception {
        device = Device.boot();
        // a new process: the download records start empty
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        device.bindable(MediaService.class);
        device.launch(AppActivity.class);
        // Both are read only to empty them, so the tests see only the calls and toasts made after
        // start-up.
        device.gameCalls();
        device.toasts();
        mRequestsSeen = device.server.requests().size();
    }

    /** The user leaves the player, as on the phone (its lists are shared with the next player). */
    @After
    public void leavePlayer() {
        // Finishes players one by one until a non-player activity is on top, because players can
        // be stacked.
        while (device.activity() instanceof PlayerActivity) {
            device.activity().finish();
            device.settle();
        }
    }

    /** The list with this id name once it holds its cells. */
    GridView grid(String idName) {
        // The list is tried up to 50 times, 100 ms apart, so it gets five seconds of device time
        // before the test fails.
        for (int i = 0; i < 50; i++) {
            GridView grid = (GridView) device.find(idName);
            if (grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0) {
                return grid;
            }
            device.advance(100);
        }
        throw new AssertionError(idName + " never showed its cells");
    }

    String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }

    boolean shown(int id) {
        View view = device.activity().findViewById(id);
        return view != null && view.isShown();
    }

    /** The paths and queries the app asked the web services for since the last call. */
    List<String> requests() {
        List<String> all = device.server.requests();
        // The copy matters because subList is a view over a log that keeps growing.
        List<String> fresh = new ArrayList<>(all.subList(mRequestsSeen, all.size()));
        mRequestsSeen = all.size();
        return fresh;
    }

    /** The play-url requests among them, as the video ids asked for. */
    List<String> played(List<String> requests) {
        List<String> vids = new ArrayList<>();
        for (String request : requests) {
            if (request.contains("/v2/services/play-url?")) {
                // The pattern keeps the video_id value up to the next &. For example,
                // "…play-url?video_id=101&type=video…" gives "101".
                vids.add(request.replaceAll(".*video_id=([^&]*).*", "$1"));
            }
        }
        return vids;
    }
}
