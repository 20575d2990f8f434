/*
 * Plays songs from the stub server through AppActivity's static music commands, which reach the
 * bound MediaService. It checks the playing state with isMusicPlaying and the native game calls
 * the service reports. Each test creates the service before playing. The @After stop and unbind
 * keep a progress timer from reporting into a later test. The background test puts another
 * activity on top so a notification appears, then inflates the notification's remote views to
 * press its buttons.
 */
package com.valnoto.org.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.utils.WheelScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Job 32: the game plays music through the bound service, and the notification drives it. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest extends WheelScreen {

    /** Stops the music and its progress timer, and unbinds, so that nothing plays into the next test. */
    @After
    public void stopMusic() {
        AppActivity.MusicStop();
        AppActivity.destroyMusicServer();
        device.settle();
    }

    private void play(String vid) {
        // The URL points at the stub server's music route for this id, and the id is what the
        // service later reports back.
        AppActivity.playMusic(vid, "Song " + vid, device.server.baseUrl() + "/music/" + vid + ".mp3");
        device.settle();
    }

    @Test
    public void playsReportsProgressAndFinish() throws Exception {
        AppActivity.createMusicServer();
        device.settle();
        play("7");
        assertEquals(1, AppActivity.isMusicPlaying());
        device.advance(1500);
        // Device time alone is not enough here. The real-time sleep lets work that runs on real
        // time send the progress call checked next.
        Thread.sleep(1200);
        assertTrue(device.gameCalls().contains("musicPlayProgress 50"));

        AppActivity.MusicPause();
        assertEquals(0, AppActivity.isMusicPlaying());
        AppActivity.MusicResume();
        assertEquals(1, AppActivity.isMusicPlaying());
        device.advance(2000);
        // After 2 more seconds the song has ended, and the service reports finish with the song's
        // id, then stops playing.
        assertTrue(device.gameCalls().contains("musicPlayFinish 7"));
        assertEquals(0, AppActivity.isMusicPlaying());
        // a finished song has nothing left to resume
        AppActivity.MusicResume();
        assertEquals(0, AppActivity.isMusicPlaying());
    }

    @Test
    public void stopEndsPlaying() {
        AppActivity.createMusicServer();
        device.settle();
        play("8");
        assertEquals(1, AppActivity.isMusicPlaying());
        AppActivity.MusicStop();
        assertEquals(0, AppActivity.isMusicPlaying());
        // a stopped song has nothing to resume
        AppActivity.MusicResume();
        assertEquals(0, AppActivity.isMusicPlaying());
        // A stopped song never reports finish, even after 4 s of device time.
        device.advance(4000);
        assertTrue(device.gameCalls().stream().noneMatch(call -> call.startsWith("musicPlayFinish")));
    }

    @Test
    public void notificationInTheBackground() {
        AppActivity.createMusicServer();
        device.settle();
        play("9");
        // Launching a plain Activity on top puts the game host in the background, which is when
        // the notification shows.
        device.launch(Activity.class);
        NotificationManager manager = (NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // Applying the notification's RemoteViews gives real views whose buttons can be clicked.
        View bar = shown.get(0).contentView.apply(device.app(), null);

        bar.findViewById(R.id.music_notify_play).performClick();
        device.settle();
        // While playing, the play button pauses.
        assertEquals(0, AppActivity.isMusicPlaying());
        bar.findViewById(R.id.music_notify_next).performClick();
        device.settle();
        bar.findViewById(R.id.music_notify_prev).performClick();
        device.settle();
        // Progress calls are filtered out. Next and previous each report the current song's id, 9,
        // to the game.
        assertEquals(List.of("musicPlayNext 9", "musicPlayPrev 9"), device.gameCalls().stream()
                .filter(call -> !call.startsWith("musicPlayProgress")).collect(Collectors.toList()));

        // Back in the foreground, the notification goes.
        device.activity().finish();
        device.settle();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
