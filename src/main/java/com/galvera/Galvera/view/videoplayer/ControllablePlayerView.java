package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

import com.galvera.Galvera.model.AudioClip;

/**
 * A player view driven from outside: a clip set on it, and its seeks, reach its
 * PlayerControlListener overlays.
 */
public class ControllablePlayerView extends GalveraGenericVideoPlayerView {
    public interface PlayerControlListener extends PlaybackListener {
        void setClip(AudioClip clip);
    }

    public ControllablePlayerView(final Context context) {
        super(context);
    }

    /**
     * Only overlays that implement PlayerControlListener get the clip. The loop runs over a copy,
     * so an overlay may add or remove overlays here.
     */
    public void setClip(final AudioClip clip) {
        for (PlayerOverlay overlay : overlays()) {
            if (overlay instanceof PlayerControlListener) {
                ((PlayerControlListener) overlay).setClip(clip);
            }
        }
    }
}
