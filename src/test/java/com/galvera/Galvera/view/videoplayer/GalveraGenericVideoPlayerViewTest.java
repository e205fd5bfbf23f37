/*
 * Exercises the shared player base through EditorPlayerView, using both recording overlays and
 * real overlays. The first test follows one video through preparation, play, seek, buffering, a
 * configuration change, taps, pause and removal. It checks the exact order of callbacks an overlay
 * receives, and that a removed overlay hears nothing more. The second test checks three things
 * about the play/pause and timeline overlays: they hide or show by player state, they can be
 * hidden and shown as named groups, and both are GONE after an error.
 */
package com.galvera.Galvera.view.videoplayer;

import static com.galvera.Galvera.view.videoplayer.PlayerTests.idle;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.prepared;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;

import com.galvera.Galvera.R;
import com.galvera.Galvera.communication.ContextProvider;
import com.galvera.Galvera.view.videoplayer.PlayerTests.RecordingOverlay;
import com.galvera.Galvera.view.videoplayer.overlay.PlayPauseOverlay;
import com.galvera.Galvera.view.videoplayer.overlay.TimelineOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalveraGenericVideoPlayerViewTest {
    @Test
    public void aVideoPlaysAndEveryOverlayHearsOfIt() {
        EditorPlayerView player = new EditorPlayerView(screen());
        RecordingOverlay first = new RecordingOverlay((android.app.Activity) player.getContext());
        RecordingOverlay second = new RecordingOverlay((android.app.Activity) player.getContext());
        // After preparation, the first overlay has seen attach and then the IDLE, INIT and
        // PREPARED states, in that order. The 80 000 ms duration comes from the media info that
        // prepared registers.
        prepared(player, first, second);
        assertSame(player, first.playerView);
        assertSame(player.getContext(), ContextProvider.getContext());
        assertEquals(Arrays.asList("attach", "IDLE", "INIT", "PREPARED"), first.calls);
        assertEquals(80000, player.getDuration());

        player.play();
        // One second of looper time moves the shadow player to 1000 ms, and the progress callback
        // reports it against the 80 000 ms length.
        idle(1000);
        assertTrue(player.isPlaying());
        assertEquals(1000, player.getCurrentPosition());
        assertTrue(first.calls.contains("STARTED"));
        assertTrue(first.calls.contains("progress 1000/80000"));

        // Clearing here makes the next list comparison cover only the calls from the seek onwards.
        first.calls.clear();
        player.seekTo(20000);
        idle(0);
        // The MediaPlayer callbacks are invoked directly on the view, with a null player argument.
        player.onBufferingUpdate(null, 40);
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.dispatchConfigurationChanged(new Configuration());
        // Two taps on the view: the first deactivates the overlays and the second activates them
        // again, as the logged order shows.
        player.performClick();
        player.performClick();
        player.pause();
        // Removal is the last call the first overlay sees, logged as detach.
        player.removeOverlay(first);
        assertEquals(Arrays.asList("seek 20000", "seek finished", "buffer 40", "BUFFERING", "configuration",
                "deactivate", "activate", "PAUSED", "detach"), first.calls);
        assertTrue(second.calls.contains("PAUSED"));
        assertEquals(20000, player.getCurrentPosition());

        player.play();
        // Playing 60 s from the 20 000 ms seek point reaches the 80 000 ms end. The remaining
        // overlay's last state is COMPLETED, and the removed overlay never receives it.
        idle(60000);
        assertEquals("COMPLETED", second.calls.get(second.calls.size() - 1));
        assertFalse(first.calls.contains("COMPLETED"));
    }

    @Test
    public void overlaysHideInTheirHandledStatesAndGroupsShowAndHideByName() {
        EditorPlayerView player = new EditorPlayerView(screen());
        PlayPauseOverlay buttons = new PlayPauseOverlay(player.getContext());
        TimelineOverlay timeline = new TimelineOverlay(player.getContext());
        player.addOverlay(buttons);
        player.addOverlay(timeline);
        // Both overlays stay GONE until a video is prepared.
        assertEquals(View.GONE, buttons.getView().getVisibility());
        assertEquals(View.GONE, timeline.getView().getVisibility());

        prepared(player);
        assertEquals(View.VISIBLE, buttons.getView().getVisibility());
        player.play();
        // Buffering start hides the buttons but not the timeline. Buffering end returns the state
        // to STARTED and shows the buttons again.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.GONE, buttons.getView().getVisibility());
        assertEquals(View.VISIBLE, timeline.getView().getVisibility());
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(GalveraGenericVideoPlayerView.PlayerState.STARTED, player.getState());
        assertEquals(View.VISIBLE, buttons.getView().getVisibility());

        // Groups are found by overlay name, and hiding the timeline group leaves the buttons
        // alone.
        player.findOverlayGroup("timeline").hide();
        assertEquals(View.GONE, timeline.getView().getVisibility());
        assertEquals(View.VISIBLE, buttons.getView().getVisibility());
        player.findOverlayGroup("timeline").show();
        assertEquals(View.VISIBLE, timeline.getView().getVisibility());
        // After this, the error must leave both overlays GONE and the range slider not shown.
        player.findOverlayGroup("editorbuttons").hide();

        player.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, buttons.getView().getVisibility());
        assertEquals(View.GONE, timeline.getView().getVisibility());
        assertFalse(player.findViewById(R.id.videoRangeSlider).isShown());
    }
}
