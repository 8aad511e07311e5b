// Replacement (stubs/) for the AudioPlayer library's listener, which no registry serves.
package com.medio.audioplayer;

public interface AudioPlayerListener {
    // A sound ended by itself.
    void setOnEndListener();
}
