/*
 * Shared fixtures for the player tests. They provide a set-up activity, fixed video and audio URIs
 * registered as 80 s media, and helpers that mount and prepare or reload a player. Further helpers
 * advance the main looper's clock and synthesize touches and drags. A test typically calls
 * recordMediaPlayers first, then prepared with its overlays, then moves time with idle.
 * RecordingOverlay logs each callback as a string, so a test can compare exact sequences.
 */
package com.galvera.Galvera.view.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView.PlayerState;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the library's tests: an activity's screen, an 80 s video that ShadowMediaPlayer
 * plays, the paused main looper's clock, touches, and an overlay that writes down its calls.
 */
public final class PlayerTests {
    /**
     * Neither file has to exist, because playback comes only from the media info registered in
     * prepared.
     */
    public static final Uri VIDEO = Uri.parse("file:///sdcard/Movies/test.mp4");
    public static final Uri AUDIO = Uri.parse("file:///sdcard/Music/track.m4a");

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so content
     * set on it gets a window.
     */
    public static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts the player on its activity's screen with the overlays, loads the video and waits until
     * it is prepared.
     */
    public static <T extends GalveraGenericVideoPlayerView> T prepared(final T player, final PlayerOverlay... overlays) {
        Activity activity = (Activity) player.getContext();
        // Both sources are registered with a zero preparation delay, so one idle(0) completes
        // preparation. Registration must come before any player loads them.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, VIDEO), new ShadowMediaPlayer.MediaInfo(80000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, AUDIO), new ShadowMediaPlayer.MediaInfo(80000, 0));
        // The player goes on screen before the overlays are added and before the video is set.
        activity.setContentView(player);
        for (PlayerOverlay overlay : overlays) {
            player.addOverlay(overlay);
        }
        player.setVideoUri(VIDEO);
        // Runs the tasks that are already due without moving the clock, which is enough for a
        // zero-delay preparation.
        idle(0);
        return player;
    }

    /**
     * Takes the player off its screen, which stops it, puts it back and loads the video again.
     */
    public static void reloaded(final GalveraGenericVideoPlayerView player) {
        Activity activity = (Activity) player.getContext();
        // Replacing the content with a plain View detaches the player from the window, and setting
        // it again reattaches it before the reload.
        activity.setContentView(new View(activity));
        activity.setContentView(player);
        player.setVideoUri(VIDEO);
        idle(0);
    }

    public static void idle(final int millis) {
        // Advances the main looper's clock by millis and runs every task due within that time;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The MediaPlayers made from now on, in order. A call in a wrong state puts one in its error
     * state, as on a phone.
     */
    public static List<MediaPlayer> recordMediaPlayers() {
        // The create listener adds to this list as each player is made, so the returned list keeps
        // growing. A later call replaces the listener and starts a new list.
        final List<MediaPlayer> made = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(final MediaPlayer mediaPlayer, final ShadowMediaPlayer shadow) {
                made.add(mediaPlayer);
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        return made;
    }

    public static void touch(final View view, final int action, final float x) {
        // The one-coordinate form fixes y at 1.
        touch(view, action, x, 1);
    }

    public static void touch(final View view, final int action, final float x, final float y) {
        // The down time and the event time are both the current uptime. x and y are in the view's
        // own coordinates, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A finger on the handle moves by dx, dy, with a frame between the drag's start and its end.
     */
    public static void drag(final View handle, final float dx, final float dy) {
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        // The half-way move and the 20 ms idle let anything posted mid-drag run before the final
        // position arrives.
        touch(handle, MotionEvent.ACTION_MOVE, dx / 2, dy / 2);
        idle(20);
        touch(handle, MotionEvent.ACTION_MOVE, dx, dy);
        touch(handle, MotionEvent.ACTION_UP, dx, dy);
        // The trailing idle runs whatever the release posted, such as a snap.
        idle(20);
    }

    /**
     * Overlay that appends each callback to calls as a short string, in arrival order. It gives
     * the base class a plain View to manage.
     */
    public static final class RecordingOverlay extends PlayerOverlay implements PlaybackListener {
        public final List<String> calls = new ArrayList<String>();
        private final View view;

        public RecordingOverlay(final Activity activity) {
            super(activity);
            view = new View(activity);
            // ERROR is added to the base class's handled states, which the visibility tests show
            // govern when overlays hide.
            addHandledState(PlayerState.ERROR);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public String getName() {
            return "recording";
        }

        @Override
        public void onAttach(final GalveraGenericVideoPlayerView videoView) {
            calls.add("attach");
        }

        @Override
        public void onDetach(final GalveraGenericVideoPlayerView videoView) {
            calls.add("detach");
        }

        @Override
        public void onStateChanged(final GalveraGenericVideoPlayerView videoView, final PlayerState newState) {
            calls.add(newState.name());
            // The name is logged first, then super keeps whatever the base class does on a state
            // change.
            super.onStateChanged(videoView, newState);
        }

        @Override
        public void onPlaybackProgress(final GalveraGenericVideoPlayerView videoView, final int elapsed, final int length) {
            calls.add("progress " + elapsed + "/" + length);
        }

        @Override
        public void onBufferProgress(final GalveraGenericVideoPlayerView videoView, final int percent) {
            calls.add("buffer " + percent);
        }

        /**
         * onSeek receives only the position and no view, unlike the other callbacks.
         */
        @Override
        public void onSeek(final int position) {
            calls.add("seek " + position);
        }

        @Override
        public void onSeekFinished(final GalveraGenericVideoPlayerView videoView) {
            calls.add("seek finished");
        }

        @Override
        public void onConfigurationChanged(final GalveraGenericVideoPlayerView videoView, final android.content.res.Configuration newConfig) {
            calls.add("configuration");
        }

        @Override
        public void onActivate(final GalveraGenericVideoPlayerView videoView) {
            calls.add("activate");
        }

        @Override
        public void onDeactivate(final GalveraGenericVideoPlayerView videoView) {
            calls.add("deactivate");
        }
    }
}
