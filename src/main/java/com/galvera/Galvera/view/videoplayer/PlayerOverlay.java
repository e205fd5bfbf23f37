/*
 * Base for objects that a GalveraGenericVideoPlayerView notifies; subclasses supply a view and a
 * name and override only the no-op callbacks they need. The only default behavior is visibility:
 * onStateChanged hides the view in any state registered with addHandledState and shows it
 * otherwise.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView.PlayerState;

import java.util.EnumSet;

/**
 * A view laid over a player view and told of its state, progress, seeks and taps. Its view hides
 * in the states it handles and shows in the others.
 */
public abstract class PlayerOverlay {
    protected final Context context;
    public GalveraGenericVideoPlayerView playerView;
    /**
     * Empty by default, so an overlay that registers no state stays visible in every state.
     */
    private final EnumSet<PlayerState> handledStates = EnumSet.noneOf(PlayerState.class);

    public PlayerOverlay(final Context context) {
        this.context = context;
    }

    protected final View inflate(final int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    protected final Resources getResources() {
        return context.getResources();
    }

    protected final void addHandledState(final PlayerState state) {
        handledStates.add(state);
    }

    /**
     * Should return the same view each time, because addOverlay adds it and removeOverlay removes
     * it by identity.
     */
    public abstract View getView();

    public abstract String getName();

    public void onAttach(final GalveraGenericVideoPlayerView videoView) {
    }

    public void onDetach(final GalveraGenericVideoPlayerView videoView) {
    }

    public void onStateChanged(final GalveraGenericVideoPlayerView videoView, final PlayerState newState) {
        // Also runs from addOverlay with the current state; a subclass that overrides this without
        // calling super loses the hiding.
        getView().setVisibility(handledStates.contains(newState) ? View.GONE : View.VISIBLE);
    }

    public void onPlaybackProgress(final GalveraGenericVideoPlayerView videoView, final int elapsed, final int length) {
    }

    public void onBufferProgress(final GalveraGenericVideoPlayerView videoView, final int percent) {
    }

    public void onSeekFinished(final GalveraGenericVideoPlayerView videoView) {
    }

    public void onConfigurationChanged(final GalveraGenericVideoPlayerView videoView, final Configuration newConfig) {
    }

    public void onActivate(final GalveraGenericVideoPlayerView videoView) {
    }

    public void onDeactivate(final GalveraGenericVideoPlayerView videoView) {
    }
}
