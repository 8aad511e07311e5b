// Replacement (stubs/) for the AudioPlayer library, which no registry serves: plays the app's raw
// sounds by name with MediaPlayer.
package com.medio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private final Context mContext;
    private MediaPlayer mPlayer = null;
    private AudioPlayerListener mListener = null;

    public AudioPlayer(Context context) {
        mContext = context;
    }

    public void setListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    // Plays raw/<name>, stopping a sound that still plays; the second argument is unused.
    public void playByName(String name, Object options) {
        stop();
        int resId = mContext.getResources().getIdentifier(name, "raw", mContext.getPackageName());
        if (resId == 0)
            throw new IllegalArgumentException("no sound " + name);
        mPlayer = MediaPlayer.create(mContext, resId);
        if (mPlayer == null)
            throw new IllegalStateException("cannot play " + name);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (mListener != null)
                    mListener.setOnEndListener();
            }
        });
        mPlayer.start();
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void release() {
        stop();
        mListener = null;
    }
}
