/*
 * Wraps one MediaPlayer that draws into a SurfaceView and passes its callbacks to a list of
 * PlayerOverlay objects. setVideoUri creates or resets the player and prepares it asynchronously;
 * onPrepared then sets the prepared flag, which play, seekTo and the position and duration queries
 * depend on. Every state change goes through setState, which notifies each overlay. Progress ticks
 * run on the view's message queue only while the video plays. Detaching the view from the window
 * releases the player, so setVideoUri must run again before more playback.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.communication.ContextProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a video with MediaPlayer and tells its overlays of its state, playback progress, buffering,
 * seeks, configuration changes and taps. A tap deactivates the overlays, the next one activates
 * them again.
 */
public class GalveraGenericVideoPlayerView extends RelativeLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, SurfaceHolder.Callback {
    public enum PlayerState {
        IDLE, INIT, BUFFERING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
    }

    /**
     * The overlays that share a name; show and hide act on all of them.
     */
    public static final class OverlayGroup {
        /**
         * Filled once by findOverlayGroup, so overlays added or removed later are not reflected in
         * an existing group.
         */
        private final List<PlayerOverlay> members;

        OverlayGroup(final List<PlayerOverlay> members) {
            this.members = members;
        }

        public void show() {
            setVisibility(View.VISIBLE);
        }

        public void hide() {
            setVisibility(View.GONE);
        }

        private void setVisibility(final int visibility) {
            for (PlayerOverlay overlay : members) {
                overlay.getView().setVisibility(visibility);
            }
        }
    }

    /**
     * While the video plays, overlays hear of its progress this often.
     */
    private static final int PROGRESS_INTERVAL_MS = 250;

    private final List<PlayerOverlay> overlays = new ArrayList<PlayerOverlay>();
    private MediaPlayer player;
    private SurfaceHolder surface;
    private PlayerState state = PlayerState.IDLE;
    /**
     * True from onPrepared until the next reset, error or release; play, seekTo and the position
     * queries check it before using the player.
     */
    private boolean prepared;
    /**
     * Flipped by each tap; it starts true, so the first tap deactivates the overlays.
     */
    private boolean active = true;
    /**
     * Kept here so a volume set before any source exists is applied by setVideoUri.
     */
    private float leftVolume = 1.0f, rightVolume = 1.0f;

    /**
     * Reposts itself every 250 ms, which is four ticks a second, while playing. The first tick
     * after playback stops is not reposted, so the chain ends by itself.
     */
    private final Runnable progress = new Runnable() {
        public void run() {
            if (isPlaying()) {
                for (PlayerOverlay overlay : overlays()) {
                    overlay.onPlaybackProgress(GalveraGenericVideoPlayerView.this, getCurrentPosition(), getDuration());
                }
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public GalveraGenericVideoPlayerView(final Context context) {
        super(context);
        // Each player view constructed replaces the shared context that ContextProvider hands out,
        // so the most recent one wins.
        ContextProvider.setContext(context);
        SurfaceView video = new SurfaceView(context);
        // The surface arrives later in surfaceCreated, possibly after the MediaPlayer already
        // exists.
        video.getHolder().addCallback(this);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                active = !active;
                for (PlayerOverlay overlay : overlays()) {
                    if (active) {
                        overlay.onActivate(GalveraGenericVideoPlayerView.this);
                    } else {
                        overlay.onDeactivate(GalveraGenericVideoPlayerView.this);
                    }
                }
            }
        });
    }

    /**
     * Loads the video and prepares it in the background; PREPARED follows, and play starts it.
     */
    public void setVideoUri(final Uri uri) {
        // One MediaPlayer is created lazily and reused through reset for later URIs, so its
        // listeners stay registered.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
            // surface may still be null here; surfaceCreated attaches it when it appears.
            player.setDisplay(surface);
        } else {
            player.reset();
        }
        // Cleared before the new source is set, so play and seekTo ignore calls until onPrepared.
        prepared = false;
        try {
            player.setDataSource(getContext(), uri);
        } catch (IOException e) {
            // The failure goes through onError, so overlays see ERROR and prepared stays false;
            // INIT is never sent in this case.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        player.setVolume(leftVolume, rightVolume);
        setState(PlayerState.INIT);
        player.prepareAsync();
    }

    public void addOverlay(final PlayerOverlay overlay) {
        overlays.add(overlay);
        // Assigned before onAttach, so the overlay can already use playerView there.
        overlay.playerView = this;
        addView(overlay.getView());
        overlay.onAttach(this);
        // Sends the current state at once, so the overlay's visibility matches the player even
        // when it is added during playback.
        overlay.onStateChanged(this, state);
    }

    public void removeOverlay(final PlayerOverlay overlay) {
        overlays.remove(overlay);
        removeView(overlay.getView());
        overlay.onDetach(this);
    }

    /**
     * The overlays named name; a name that no overlay has gives an empty group.
     */
    public OverlayGroup findOverlayGroup(final String name) {
        List<PlayerOverlay> members = new ArrayList<PlayerOverlay>();
        for (PlayerOverlay overlay : overlays) {
            // A null name throws NullPointerException, while overlays whose getName returns null
            // are simply skipped.
            if (name.equals(overlay.getName())) {
                members.add(overlay);
            }
        }
        return new OverlayGroup(members);
    }

    final List<PlayerOverlay> overlays() {
        // A copy, so callbacks that add or remove overlays do not disturb a loop in progress.
        return new ArrayList<PlayerOverlay>(overlays);
    }

    public PlayerState getState() {
        return state;
    }

    private void setState(final PlayerState newState) {
        state = newState;
        for (PlayerOverlay overlay : overlays()) {
            overlay.onStateChanged(this, newState);
        }
    }

    public void play() {
        // Ignored before preparation and while already playing, so repeated calls do not restart
        // playback.
        if (prepared && !player.isPlaying()) {
            player.start();
            setState(PlayerState.STARTED);
            // Drops any pending tick before posting, so at most one progress chain runs.
            removeCallbacks(progress);
            post(progress);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            setState(PlayerState.PAUSED);
        }
    }

    /**
     * Seeks the video and tells the PlaybackListener overlays; onSeekFinished follows when done.
     */
    public void seekTo(final int position) {
        // Ignored while unprepared. Overlays hear onSeek at once with the requested position, and
        // onSeekFinished later from onSeekComplete.
        if (prepared) {
            player.seekTo(position);
            for (PlayerOverlay overlay : overlays()) {
                if (overlay instanceof PlaybackListener) {
                    ((PlaybackListener) overlay).onSeek(position);
                }
            }
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getDuration() {
        // Duration and position both report 0 before preparation and after an error or release.
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void setVolume(final float left, final float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Playback does not start here; the caller must call play after PREPARED.
        prepared = true;
        setState(PlayerState.PREPARED);
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        setState(PlayerState.COMPLETED);
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        prepared = false;
        setState(PlayerState.ERROR);
        return true;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        for (PlayerOverlay overlay : overlays()) {
            overlay.onSeekFinished(this);
        }
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        for (PlayerOverlay overlay : overlays()) {
            overlay.onBufferProgress(this, percent);
        }
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(PlayerState.BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // The end of buffering becomes STARTED or PAUSED from the live player, not from the
            // state held before buffering.
            setState(isPlaying() ? PlayerState.STARTED : PlayerState.PAUSED);
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (PlayerOverlay overlay : overlays()) {
            overlay.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progress);
        if (player != null) {
            // The field and flag are cleared before release, so isPlaying and the position queries
            // return false and 0 during the STOPPED notification instead of touching a released
            // player.
            MediaPlayer released = player;
            player = null;
            prepared = false;
            released.release();
            setState(PlayerState.STOPPED);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Kept so that a MediaPlayer created later in setVideoUri can be given it.
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
