/*
 * Runs the editor player on a plain activity as a printed walkthrough rather than an
 * assertion-based test. It registers an 80 s video with a 500 ms preparation delay and an 80 s
 * commentary file, adds the commentary to the shared track store as a microphone track, and
 * records every MediaPlayer made from then on. Each step (prepare, play, timeline press and drag,
 * pause) advances the main looper by a set time. After each step, show prints the player state,
 * the position, the visible control labels and the commentary player's state.
 */
package com.galvera.Galvera;

import static com.galvera.Galvera.view.videoplayer.PlayerTests.idle;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.recordMediaPlayers;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvera.Galvera.model.tracks.TrackStoreProvider;
import com.galvera.Galvera.model.tracks.TrackType;
import com.galvera.Galvera.view.videoplayer.EditorPlayerView;
import com.galvera.Galvera.view.videoplayer.overlay.MicrophoneOverlay;
import com.galvera.Galvera.view.videoplayer.overlay.PlayPauseOverlay;
import com.galvera.Galvera.view.videoplayer.overlay.TimelineOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The library's example, not a test: an editor player with the play/pause, timeline and microphone
 * overlays on an activity's screen plays an 80 s video with a recorded commentary track
 * (ShadowMediaPlayer plays the device's part), and prints the states, the labels, the commentary
 * and a seek.
 * Run: mvn test -Dtest=PlayerRun
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRun {
    private Activity activity;
    private EditorPlayerView player;
    private List<MediaPlayer> mediaPlayers;

    @Test
    public void play() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri video = Uri.parse("file:///sdcard/Movies/edit.mp4");
        // MediaInfo(80000, 500) gives an 80 000 ms duration and a 500 ms preparation delay, so the
        // idle(600) below passes preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video),
                new ShadowMediaPlayer.MediaInfo(80000, 500));
        Uri commentary = Uri.parse("file:///sdcard/Music/commentary.m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, commentary),
                new ShadowMediaPlayer.MediaInfo(80000, 0));
        // The track goes into the store before the microphone overlay is added, which is when the
        // commentary's player is made.
        TrackStoreProvider.getTrackStore().addTrack(TrackType.MICROPHONE, commentary);
        // Recording starts before any view is built, so the list order matches creation order and
        // microphone() can pick players by index.
        mediaPlayers = recordMediaPlayers();

        player = new EditorPlayerView(activity);
        activity.setContentView(player);
        player.addOverlay(new PlayPauseOverlay(activity));
        player.addOverlay(new TimelineOverlay(activity));
        player.addOverlay(new MicrophoneOverlay(activity));
        player.setVideoUri(video);
        show("video set");
        // 600 ms covers the 500 ms preparation delay with room to spare.
        idle(600);
        show("prepared");

        activity.findViewById(R.id.galveraControlPlayButton).performClick();
        idle(3000);
        show("play tapped, 3 s later");

        View slider = activity.findViewById(R.id.videoRangeSlider);
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        show("timeline pressed");
        // The press is at x = 0, then the move and the release are both at a quarter of the
        // slider's width; the helper fixes y at 1.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 4.0f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 4.0f);
        idle(600);
        show("dragged to a quarter of the timeline and released, 0.6 s later");
        idle(2000);
        show("2 s later");

        activity.findViewById(R.id.galveraControlPauseButton).performClick();
        show("pause tapped");
    }

    private void show(final String moment) {
        // The position is printed only while playing. The labels come only from those control
        // TextViews that are currently shown.
        System.out.println("== " + moment + ": " + player.getState()
                + (player.isPlaying() ? ", playing at " + player.getCurrentPosition() + " ms" : "")
                + ", shows" + shown(R.id.galveraControlPlayButton) + shown(R.id.galveraControlPauseButton)
                + shown(R.id.videoTimeElapsedTextView) + shown(R.id.videoTimeLeftTextView)
                + shown(R.id.galveraMicrophoneContainer) + microphone());
    }

    /**
     * The commentary's player was made first, when its overlay was added; the video's second.
     */
    private String microphone() {
        MediaPlayer track = mediaPlayers.get(0);
        // The video's left volume is read only once a second player exists, so an earlier call
        // never indexes past the list.
        String volume = mediaPlayers.size() > 1 ? ", video volume " + shadowOf(mediaPlayers.get(1)).getLeftVolume() : "";
        return " commentary " + (track.isPlaying() ? "playing" : "paused") + " at " + track.getCurrentPosition() + " ms" + volume;
    }

    private String shown(final int id) {
        TextView view = (TextView) activity.findViewById(id);
        // isShown checks every ancestor as well, so a label inside a hidden overlay prints nothing
        // even if its own visibility is VISIBLE.
        return view.isShown() ? " [" + view.getText() + "]" : "";
    }
}
