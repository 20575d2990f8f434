/*
 * Works in pairs: pause() stops the music only when AppActivity reports 1 for playing and records
 * that in sPausedHere, and resume() restarts it once, only after such a pause, then clears the
 * record.
 */
package com.valnoto.org.util;

import com.valnoto.org.AppActivity;

/**
 * Pauses the program's music while the app is covered, and resumes only what it paused itself,
 * so music the game paused stays paused.
 */
public class MediaHelper {
    private static boolean sPausedHere = false;

    public static void pause() {
        if (AppActivity.isMusicPlaying() == 1) {
            AppActivity.MusicPause();
            sPausedHere = true;
        }
    }

    public static void resume() {
        if (sPausedHere) {
            sPausedHere = false;
            AppActivity.MusicResume();
        }
    }
}
