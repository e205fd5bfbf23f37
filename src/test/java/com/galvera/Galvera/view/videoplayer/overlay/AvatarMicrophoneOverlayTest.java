/*
 * Tests AvatarMicrophoneOverlay on a ControllablePlayerView. Before each test it records new
 * MediaPlayers and prepares the player with the overlay. It also writes an 8×8 PNG to the cache
 * directory and points an AudioClip's id, audio URL and avatar URL at local files. The first test
 * saves a bottom-right origin for the clip. It then checks that setClip places the avatar at that
 * corner and loads its image, that the clip's audio plays in step with the video, and that the
 * audio stops following the video while the avatar is hidden. The second test checks that a clip
 * with no URL empties the overlay and releases the audio player.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import static com.galvera.Galvera.view.videoplayer.PlayerTests.AUDIO;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.idle;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.prepared;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.recordMediaPlayers;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.reloaded;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.screen;
import static com.galvera.Galvera.view.videoplayer.PlayerTests.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.galvera.Galvera.GalveraFaceCamPreviewOrigin;
import com.galvera.Galvera.R;
import com.galvera.Galvera.model.AudioClip;
import com.galvera.Galvera.model.tracks.TrackStore;
import com.galvera.Galvera.util.EditorUtils;
import com.galvera.Galvera.view.videoplayer.ControllablePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvatarMicrophoneOverlayTest {
    private List<MediaPlayer> made;
    private ControllablePlayerView player;
    private AvatarMicrophoneOverlay avatar;
    private AudioClip clip = new AudioClip();

    @Before
    public void playerWithAvatar() throws Exception {
        made = recordMediaPlayers();
        player = new ControllablePlayerView(screen());
        avatar = new AvatarMicrophoneOverlay(player.getContext());
        prepared(player, avatar);
        // A real image file is written because the avatar image is loaded from its URL.
        File image = new File(player.getContext().getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        clip.id = "clip-7";
        clip.url = AUDIO.toString();
        // toURI turns the cache file into a file: URI string.
        clip.avatar.url = image.toURI().toString();
    }

    private void tap(final int id) {
        View view = player.findViewById(id);
        touch(view, MotionEvent.ACTION_DOWN, 0);
        // A down followed by an up at the same point acts as a tap on the view.
        touch(view, MotionEvent.ACTION_UP, 0);
    }

    @Test
    public void aClipPlaysUnderItsAvatarAtItsCornerAndFollowsTheVideoOnlyInLiveMode() throws Exception {
        // The origin is saved under a TrackStore keyed by the clip's id, so it must match the
        // clip-7 set in the setup.
        EditorUtils.saveOrigin(GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT, new TrackStore("clip-7"));
        player.setClip(clip);
        // Right after setClip the layout is INVISIBLE; after 20 ms of looper time it is shown at
        // the saved corner.
        assertEquals(View.INVISIBLE, avatar.microphoneLayout.getVisibility());
        idle(20);
        View layout = avatar.microphoneLayout;
        View parent = (View) layout.getParent();
        assertTrue(layout.isShown());
        // Bottom-right means x = parent width − layout width and y = parent height − layout
        // height, with zero tolerance.
        assertEquals(parent.getWidth() - layout.getWidth(), layout.getX(), 0);
        assertEquals(parent.getHeight() - layout.getHeight(), layout.getY(), 0);
        ImageButton button = (ImageButton) player.findViewById(R.id.galveraMicrophoneAvatar);
        // Polls up to 200 times, each time sleeping 10 ms of real time and then draining the
        // looper, so an image arriving from another thread can reach the button.
        for (int i = 0; i < 200 && button.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertNotNull(button.getDrawable());

        // The clip's player is the second one recorded, as its source check below confirms.
        MediaPlayer track = made.get(1);
        player.play();
        idle(1000);
        assertTrue(track.isPlaying());
        assertEquals(AUDIO, shadowOf(track).getSourceUri());
        player.pause();
        assertFalse(track.isPlaying());
        player.seekTo(30000);
        idle(0);
        assertEquals(30000, track.getCurrentPosition());

        // Tapping the avatar hides it and shows the show-avatar button. While the avatar is
        // hidden, playing the video does not start the clip.
        tap(R.id.galveraMicrophoneAvatar);
        assertEquals(View.GONE, button.getVisibility());
        assertTrue(player.findViewById(R.id.galveraShowMicrophoneAvatar).isShown());
        player.play();
        idle(500);
        assertFalse(track.isPlaying());

        tap(R.id.galveraShowMicrophoneAvatar);
        idle(0);
        assertTrue(button.isShown());
        assertTrue(track.isPlaying());
        // Showing the avatar again starts the clip at the video's position, within 50 ms.
        assertEquals(player.getCurrentPosition(), track.getCurrentPosition(), 50);
        // After a reload, the clip still starts together with the video.
        reloaded(player);
        player.play();
        assertTrue(track.isPlaying());
    }

    @Test
    public void aClipWithNoUrlTearsItDown() {
        player.setClip(clip);
        idle(20);
        AudioClip silent = new AudioClip();
        player.setClip(silent);
        // The overlay loses all its children and goes GONE, and the clip's player reaches END, the
        // state after release.
        assertEquals(0, ((android.view.ViewGroup) avatar.getView()).getChildCount());
        assertEquals(View.GONE, avatar.getView().getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(1)).getState());
    }
}
