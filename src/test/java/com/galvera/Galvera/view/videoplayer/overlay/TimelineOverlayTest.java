/*
 * Robolectric tests of the timeline overlay's slider and its elapsed and remaining labels, on an
 * editor player whose shadowed media takes 300 ms to finish each seek. The shared helpers feed
 * touches to the slider. A recording overlay captures the calls that reach the player, and seeks
 * keeps only the seek entries. The expected numbers describe an 80-second clip: twenty seconds of
 * playback puts the slider at 0.25 with one minute left, and half the slider width seeks to 40000
 * ms.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import static com.galvera.Galvera.view.videoplayer.PlayerTests.idle;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.prepared;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.screen;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.galvera.Galvera.R;
import com.galvera.Galvera.view.videoplayer.EditorPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerTests.RecordingOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimelineOverlayTest {
    private EditorPlayerView player;
    private TimelineOverlay timeline;
    private RecordingOverlay recorder;
    private GalveraRangeSlider slider;

    @Before
    public void playerWithTimeline() {
        // Registered before the player is built, so every MediaPlayer it creates gets the 300 ms
        // seek delay. The position checks below idle past that delay before reading.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(final MediaPlayer mediaPlayer, final ShadowMediaPlayer shadow) {
                shadow.setSeekDelay(300);
            }
        });
        Activity activity = screen();
        player = new EditorPlayerView(activity);
        timeline = new TimelineOverlay(activity);
        recorder = new RecordingOverlay(activity);
        prepared(player, timeline, recorder);
        slider = (GalveraRangeSlider) player.findViewById(R.id.videoRangeSlider);
        idle(1000);
    }

    private void dragTo(final float fraction) {
        // The x coordinate is a fraction of the slider's width. On the 80000 ms clip, 0.25 maps to
        // 20000 and 0.75 to 60000.
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() * fraction);
    }

    private List<String> seeks() {
        List<String> seeks = new ArrayList<String>();
        for (String call : recorder.calls) {
            // Keeps only entries made of "seek " followed by a millisecond count, and drops every
            // other recorded call.
            if (call.matches("seek \\d+")) {
                seeks.add(call);
            }
        }
        return seeks;
    }

    @Test
    public void theSliderAndLabelsFollowPlaybackAndADragSeeksAndResumes() {
        player.play();
        idle(20000);
        assertEquals(0.25f, slider.getValue(), 0.001f);
        assertEquals("00:20", timeline.elapsedLabel.getText().toString());
        assertEquals("-01:00", timeline.remainingLabel.getText().toString());

        // Pressing the slider pauses playback. Releasing it resumes playback because the player
        // was playing when the drag began.
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        assertFalse(player.isPlaying());
        dragTo(0.5f);
        idle(100);
        assertEquals(0.5f, slider.getValue(), 0.001f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 0.5f);
        assertTrue(player.isPlaying());
        assertEquals(Arrays.asList("seek 40000"), seeks());
        // The position is read only after further idling because the shadow needs 300 ms to
        // complete the seek.
        idle(200);
        assertEquals(40000, player.getCurrentPosition());
    }

    @Test
    public void seeksAreOneAtATimeCooledDownAndResumeOnlyIfPlaying() {
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        dragTo(0.25f);
        idle(250);
        dragTo(0.5f);
        // Releasing at x 0 adds no seek to 0, so the release point does not trigger a seek of its
        // own.
        touch(slider, MotionEvent.ACTION_UP, 0);
        assertEquals(Arrays.asList("seek 20000", "seek 40000"), seeks());

        touch(slider, MotionEvent.ACTION_DOWN, 0);
        dragTo(0.75f);
        touch(slider, MotionEvent.ACTION_UP, 0);
        // 400 ms is longer than the 300 ms seek delay, so the 60000 ms seek (0.75 of 80000) has
        // landed by the check.
        idle(400);
        assertEquals(60000, player.getCurrentPosition());
        touch(slider, MotionEvent.ACTION_DOWN, 0);
        dragTo(0.1f);
        touch(slider, MotionEvent.ACTION_UP, 0);
        // Dragging to 0.1 of the 80000 ms clip gives the final seek to 8000.
        assertEquals(Arrays.asList("seek 20000", "seek 40000", "seek 60000", "seek 8000"), seeks());
        // Playback was never started in this test, so none of the releases resumes it.
        assertFalse(player.isPlaying());
    }

    @Test
    public void labelsReadMinutesAndSecondsElapsedAndLeft() {
        // 125000 ms elapsed reads "02:05". The remaining 200000 − 125000 = 75000 ms reads
        // "-01:15".
        new LabelUpdater(timeline, 125000, 200000).run();
        assertEquals("02:05", timeline.elapsedLabel.getText().toString());
        assertEquals("-01:15", timeline.remainingLabel.getText().toString());
    }
}
