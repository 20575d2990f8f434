package com.valnoto.org.music;

/**
 * What MediaService and MusicControl share: the play states of MusicControl.mPlayState and the
 * broadcast that announces them.
 */
public interface IConstants {
    /** Nothing has been played yet. */
    int MPS_NOFILE = -1;
    /** Counts as nothing loaded, like MPS_NOFILE. */
    int MPS_INVALID = 0;
    int MPS_PLAYING = 2;
    /** Paused, stopped, or the track finished. */
    int MPS_PAUSE = 3;

    /** Sent on each change of the play state, with the state in the extra PLAY_STATE_NAME. */
    String BROADCAST_NAME = "com.ldw.music.broadcast";
    String PLAY_STATE_NAME = "PLAY_STATE_NAME";
}
