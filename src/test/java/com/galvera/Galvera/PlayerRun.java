package com.galvera.Galvera;

import static com.galvera.Galvera.view.videoplayer.PlayerTests.idle;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.touch;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvera.Galvera.view.videoplayer.EditorPlayerView;
import com.galvera.Galvera.view.videoplayer.overlay.PlayPauseOverlay;
import com.galvera.Galvera.view.videoplayer.overlay.TimelineOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The library's example, not a test: an editor player with the play/pause and timeline overlays
 * on an activity's screen plays an 80 s video (ShadowMediaPlayer plays the device's part), and
 * prints the states, the labels and a seek.
 * Run: mvn test -Dtest=PlayerRun
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRun {
    private Activity activity;
    private EditorPlayerView player;

    @Test
    public void play() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri video = Uri.parse("file:///sdcard/Movies/edit.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video),
                new ShadowMediaPlayer.MediaInfo(80000, 500));

        player = new EditorPlayerView(activity);
        activity.setContentView(player);
        player.addOverlay(new PlayPauseOverlay(activity));
        player.addOverlay(new TimelineOverlay(activity));
        player.setVideoUri(video);
        show("video set");
        idle(600);
        show("prepared");

        activity.findViewById(R.id.galveraControlPlayButton).performClick();
        idle(3000);
        show("play tapped, 3 s later");

        View slider = activity.findViewById(R.id.videoRangeSlider);
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        show("timeline pressed");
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
        System.out.println("== " + moment + ": " + player.getState()
                + (player.isPlaying() ? ", playing at " + player.getCurrentPosition() + " ms" : "")
                + ", shows" + shown(R.id.galveraControlPlayButton) + shown(R.id.galveraControlPauseButton)
                + shown(R.id.videoTimeElapsedTextView) + shown(R.id.videoTimeLeftTextView));
    }

    private String shown(final int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view.isShown() ? " [" + view.getText() + "]" : "";
    }
}
