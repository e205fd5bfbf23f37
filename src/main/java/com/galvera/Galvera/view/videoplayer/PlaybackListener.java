package com.galvera.Galvera.view.videoplayer;

/**
 * An overlay told of each seek that the player view makes.
 */
public interface PlaybackListener {
    /**
     * position is in milliseconds and is sent before the seek completes.
     */
    void onSeek(int position);
}
