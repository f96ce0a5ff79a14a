package com.weldavel.weldavel.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one looping raw sound at a time, app-wide.
 */
public class MusicManager {
    private static MusicManager sInstance;
    private MediaPlayer mPlayer;

    public static synchronized MusicManager getInstance() {
        if (sInstance == null) {
            sInstance = new MusicManager();
        }
        return sInstance;
    }

    /**
     * Starts the raw sound in a loop, replacing whatever was playing.
     */
    public void play(Context context, int rawRes) {
        // The old player is stopped and released first, so at most one sound plays.
        stop();
        mPlayer = MediaPlayer.create(context, rawRes);
        // create returns null when the resource cannot be played. Nothing plays then, and mPlayer
        // stays null.
        if (mPlayer == null) return;
        mPlayer.setLooping(true);
        mPlayer.start();
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
