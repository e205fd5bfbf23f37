/*
 * Tests MicrophoneOverlay on EditorPlayerView, using a TrackStore with one microphone track and
 * one trimmed microphone track, installed as the shared store before each test. Players are
 * recorded from that point, so index 0 is the track's player and index 1 the video's. The tests
 * cover five behaviours: playback in step with the video at reduced video volume, drags that snap
 * to the quadrant's corner and save it, a drop on the centre that asks through a dialog before
 * removing the tracks, the error view, and the padding swap on deactivate and activate.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import static com.galvera.Galvera.view.videoplayer.PlayerTests.AUDIO;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.drag;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.idle;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.prepared;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.recordMediaPlayers;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.reloaded;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.galvera.Galvera.GalveraFaceCamPreviewOrigin;
import com.galvera.Galvera.R;
import com.galvera.Galvera.model.tracks.TrackStore;
import com.galvera.Galvera.model.tracks.TrackStoreProvider;
import com.galvera.Galvera.model.tracks.TrackType;
import com.galvera.Galvera.util.EditorUtils;
import com.galvera.Galvera.view.videoplayer.EditorPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

/**
 * MicrophoneOverlay, and through it DraggableOverlay and OverlayBase's drag.
 */
@RunWith(RobolectricTestRunner.class)
public class MicrophoneOverlayTest {
    /**
     * Only the trimmed file gets its own 60 s media info; the plain track uses the 80 s info that
     * prepared registers for AUDIO.
     */
    private static final Uri TRIMMED = Uri.parse("file:///sdcard/Music/trimmed.m4a");
    private TrackStore store;
    private List<MediaPlayer> made;
    private EditorPlayerView player;
    private MicrophoneOverlay microphone;

    @Before
    public void recording() {
        store = new TrackStore("recording-1");
        store.addTrack(TrackType.MICROPHONE, AUDIO);
        store.addTrack(TrackType.MICROPHONE_TRIMMED, TRIMMED);
        // Installed as the shared store so the overlay finds these tracks when it is attached.
        TrackStoreProvider.setTrackStore(store);
        made = recordMediaPlayers();
        // Registered by path string, unlike the context-based registrations in prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRIMMED.toString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void editor(final boolean trimmed) {
        player = new EditorPlayerView(screen());
        // Set before the overlay is added, so the flag is in force when the overlay attaches.
        player.trimmed = trimmed;
        microphone = new MicrophoneOverlay(player.getContext());
        prepared(player, microphone);
    }

    private View handle() {
        return player.findViewById(R.id.galveraMicrophoneContainer);
    }

    @Test
    public void theTrackPlaysWithTheVideoTurnedDownAndFollowsPauseAndSeek() {
        editor(false);
        MediaPlayer track = made.get(0);
        MediaPlayer video = made.get(1);
        assertEquals(AUDIO, shadowOf(track).getSourceUri());
        // While the track plays, the video is turned down to 0.3; it goes back to 1.0 once the
        // overlay is removed.
        assertEquals(0.3f, shadowOf(video).getLeftVolume(), 0);
        assertTrue(handle().isShown());

        player.play();
        idle(1000);
        assertTrue(track.isPlaying());
        // The track follows video time: 1000 ms after play it is at 1000 ms, and a seek to 30 000
        // moves it to 30 000.
        assertEquals(1000, track.getCurrentPosition());
        player.pause();
        assertFalse(track.isPlaying());
        player.seekTo(30000);
        idle(0);
        assertEquals(30000, track.getCurrentPosition());
        reloaded(player);
        // The reload makes a new video player, the third one recorded, while the same track player
        // keeps playing with the video.
        video = made.get(2);
        player.play();
        assertTrue(track.isPlaying());

        player.removeOverlay(microphone);
        assertEquals(1.0f, shadowOf(video).getLeftVolume(), 0);
    }

    @Test
    public void aDragSnapsToACornerThatIsSavedForTheNextAttach() {
        editor(false);
        View overlay = microphone.overlayView;
        View parent = (View) overlay.getParent();
        // Dragging by the parent's full size pushes the handle past the bottom-right, and the
        // overlay snaps so its edges meet the parent's right and bottom.
        drag(handle(), parent.getWidth(), parent.getHeight());
        assertEquals(parent.getWidth() - overlay.getWidth(), overlay.getX(), 0);
        assertEquals(parent.getHeight() - overlay.getHeight(), overlay.getY(), 0);
        assertEquals(GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT, EditorUtils.currentOrigin());
        // A drop in a corner raises no dialog.
        assertEquals(0, ShadowAlertDialog.getShownDialogs().size());

        MicrophoneOverlay next = new MicrophoneOverlay(player.getContext());
        player.removeOverlay(microphone);
        player.addOverlay(next);
        // A new overlay attached after the removal starts at the saved corner.
        assertEquals(GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT, next.origin);
    }

    @Test
    public void aDropOnTheTrashcanAsksAndYesRemovesThePlayingTrackNoKeepsIt() {
        // Runs the whole flow for the trimmed and the untrimmed player. Each round first answers
        // no (negative) and then yes (positive).
        for (boolean trimmed : new boolean[] {true, false}) {
            editor(trimmed);
            for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
                View overlay = microphone.overlayView;
                View parent = (View) overlay.getParent();
                // Moves the overlay's top-left to where the overlay would sit centred in its
                // parent, the drop spot that raises the dialog.
                drag(handle(), (parent.getWidth() - overlay.getWidth()) / 2.0f - overlay.getX(),
                        (parent.getHeight() - overlay.getHeight()) / 2.0f - overlay.getY());
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
                idle(0);
            }
            // After the yes, the handle is gone or hidden and the newest player is back at full
            // volume.
            assertFalse(handle() != null && handle().isShown());
            assertEquals(1.0f, shadowOf(made.get(made.size() - 1)).getLeftVolume(), 0);
        }
        // Two rounds of two drops give four dialogs, and the two yes answers empty both track
        // lists.
        assertEquals(4, ShadowAlertDialog.getShownDialogs().size());
        assertEquals(Arrays.asList(), store.listTracks(TrackType.MICROPHONE));
        assertEquals(Arrays.asList(), store.listTracks(TrackType.MICROPHONE_TRIMMED));
    }

    @Test
    public void aPlayerErrorShowsTheErrorView() {
        editor(false);
        // Fires the track player's error listener, which must make the handle GONE and show the
        // error view.
        shadowOf(made.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.GONE, handle().getVisibility());
        assertTrue(player.findViewById(R.id.galveraFaceCamAudioPlayerError).isShown());
    }

    @Test
    public void theCornerIsTheQuadrantHoldingTheCentreAndAConfigurationChangeSnapsAgain() {
        editor(false);
        View overlay = microphone.overlayView;
        View parent = (View) overlay.getParent();
        // Each pair is a target centre, given as fractions of the parent's width and height; the
        // expected corner is the quadrant holding it. A centre on the vertical midline, (0.5,
        // 0.25), maps to TOP_LEFT, and one on the horizontal midline, (0.85, 0.5), maps to
        // TOP_RIGHT. So a tie goes left and top.
        float[][] centres = {{0.75f, 0.25f}, {0.75f, 0.75f}, {0.25f, 0.75f}, {0.25f, 0.25f}, {0.5f, 0.25f}, {0.85f, 0.5f}};
        GalveraFaceCamPreviewOrigin[] corners = {GalveraFaceCamPreviewOrigin.TOP_RIGHT, GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT,
                GalveraFaceCamPreviewOrigin.BOTTOM_LEFT, GalveraFaceCamPreviewOrigin.TOP_LEFT,
                GalveraFaceCamPreviewOrigin.TOP_LEFT, GalveraFaceCamPreviewOrigin.TOP_RIGHT};
        for (int i = 0; i < centres.length; i++) {
            // The offset is the target centre minus the overlay's current centre, measured after
            // the previous snap.
            drag(handle(), parent.getWidth() * centres[i][0] - overlay.getX() - overlay.getWidth() / 2.0f,
                    parent.getHeight() * centres[i][1] - overlay.getY() - overlay.getHeight() / 2.0f);
            assertEquals(corners[i], microphone.origin);
        }
        assertEquals(0, ShadowAlertDialog.getShownDialogs().size());
        // After moving x by hand, a configuration change makes the overlay snap back to the last
        // corner, TOP_RIGHT, which gives x = parent width − overlay width and y = 0.
        overlay.setX(100);
        player.dispatchConfigurationChanged(new Configuration());
        idle(20);
        assertEquals(parent.getWidth() - overlay.getWidth(), overlay.getX(), 0);
        assertEquals(0, overlay.getY(), 0);
    }

    @Test
    public void restAndActivePaddingSwapAsThePlayerDeactivatesAndActivatesItsOverlays() {
        editor(false);
        View overlay = microphone.overlayView;
        assertEquals(microphone.activePadding.top, overlay.getPaddingTop());
        // The first tap deactivates the overlays and applies the rest padding. The second tap
        // reactivates them and restores the active padding, whose top is the larger of the two.
        player.performClick();
        assertEquals(microphone.restPadding.top, overlay.getPaddingTop());
        player.performClick();
        assertEquals(microphone.activePadding.top, overlay.getPaddingTop());
        assertTrue(microphone.restPadding.top < microphone.activePadding.top);
    }
}
