/*
 * Robolectric tests of the play/pause overlay on two kinds of player. The shown helper reports
 * which of the two buttons is visible. The listen helper records every event the static
 * EventBridge passes on, tagged with whether the player was playing at that moment. An editor
 * player should toggle its buttons and playback without sending any events. A controllable player
 * must report each tap before the tap changes playback, and the recorded play state proves this.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import static com.galvera.Galvera.view.videoplayer.PlayerTests.prepared;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galvera.Galvera.R;
import com.galvera.Galvera.communication.EventBridge;
import com.galvera.Galvera.view.videoplayer.ControllablePlayerView;
import com.galvera.Galvera.view.videoplayer.EditorPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayPauseOverlayTest {
    /**
     * Filled only by listen's listener. Each entry is the event name followed by " while playing"
     * or " while paused".
     */
    private final List<String> events = new ArrayList<String>();

    @After
    public void forgetListener() {
        // The listener is installed through a static call, so it is reset to null after each test.
        // This keeps one test's recorder from seeing the next test's players.
        EventBridge.setListener(null);
    }

    private void listen() {
        EventBridge.setListener(new EventBridge.Listener() {
            public void onPlayerEvent(final ControllablePlayerView player, final String event, final Object payload) {
                events.add(event + (player.isPlaying() ? " while playing" : " while paused"));
            }
        });
    }

    /**
     * Joins the names of the visible buttons. Exactly one visible gives "play" or "pause", both
     * give "playpause", and neither gives an empty string.
     */
    private static String shown(final GalveraGenericVideoPlayerView player) {
        return (player.findViewById(R.id.galveraControlPlayButton).getVisibility() == View.VISIBLE ? "play" : "")
                + (player.findViewById(R.id.galveraControlPauseButton).getVisibility() == View.VISIBLE ? "pause" : "");
    }

    @Test
    public void oneButtonShowsPerStateAndTapsPauseOrPlay() {
        listen();
        EditorPlayerView player = new EditorPlayerView(screen());
        prepared(player, new PlayPauseOverlay(player.getContext()));
        assertEquals("play", shown(player));

        player.findViewById(R.id.galveraControlPlayButton).performClick();
        assertTrue(player.isPlaying());
        assertEquals("pause", shown(player));

        player.findViewById(R.id.galveraControlPauseButton).performClick();
        assertFalse(player.isPlaying());
        assertEquals("play", shown(player));
        assertEquals(View.GONE, player.findViewById(R.id.galveraControlReplayButton).getVisibility());
        // The listener is installed, yet the editor player's two taps produce no events.
        assertEquals(0, events.size());
    }

    @Test
    public void aControllablePlayerSendsTheTapsBeforeActing() {
        listen();
        ControllablePlayerView player = new ControllablePlayerView(screen());
        prepared(player, new PlayPauseOverlay(player.getContext()));
        player.findViewById(R.id.galveraControlPlayButton).performClick();
        player.findViewById(R.id.galveraControlPauseButton).performClick();
        assertFalse(player.isPlaying());
        // The first entry reads "while paused" even though that tap starts playback, so the event
        // goes out before the player acts on it.
        assertEquals(Arrays.asList("playButtonPressed while paused", "pauseButtonPressed while playing"), events);
    }
}
