/*
 * Plays the editor's recorded commentary track alongside the video in a draggable overlay, and
 * lets the user delete the track by dropping the overlay on a trashcan. onAttach takes the first
 * MICROPHONE or MICROPHONE_TRIMMED track from the TrackStore, prepares a MediaPlayer on it
 * synchronously and lowers the video volume. After that, video state changes, seeks and progress
 * ticks drive the player. Dragging shows a trashcan and hides the editor button groups. Releasing
 * saves the corner and, if the overlay is over the trashcan, asks for confirmation through
 * RemoveTrackListener or KeepTrackListener. releasePlayer empties the overlay, frees the player
 * and restores full video volume.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.communication.ContextProvider;
import com.galvera.Galvera.model.tracks.TrackStore;
import com.galvera.Galvera.model.tracks.TrackStoreProvider;
import com.galvera.Galvera.model.tracks.TrackType;
import com.galvera.Galvera.util.EditorUtils;
import com.galvera.Galvera.view.videoplayer.EditorPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView.PlayerState;
import com.galvera.Galvera.view.videoplayer.PlaybackListener;

import java.io.IOException;

public final class MicrophoneOverlay extends DraggableOverlay implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, PlaybackListener {
    /**
     * Read by RemoveTrackListener to delete the commentary track.
     */
    TrackStore tracks = null;
    private MediaPlayer player;
    private RelativeLayout container;
    private View microphoneContainer;
    private RelativeLayout trashcanLayout;
    private ImageButton trashcanButton;
    /**
     * Set when seekTo issues a seek and cleared in onSeekComplete; while it is set, new seeks and
     * drift checks are skipped.
     */
    private boolean seekInProgress = false;
    /**
     * Set by onDrag while the overlay's center is near the trashcan; read and reset in onDragEnd.
     */
    private boolean overTrashcan = false;

    public MicrophoneOverlay(Context context) {
        super(context);
        container = new RelativeLayout(context);
        tracks = TrackStoreProvider.getTrackStore();
        RelativeLayout microphone = (RelativeLayout) inflate(R.layout.galvera_editor_microphone);
        container.addView(microphone);
        setOverlayView(microphone);

        // Ten dp in pixels: 20 on a density-2 screen, which gives an active padding of 20, 180,
        // 20, 100.
        int padding = (int) (10.0f * this.context.getResources().getDisplayMetrics().density);

        activePadding = new Rect(padding, padding * 9, padding, padding * 5);
        restPadding = new Rect(padding, padding, padding, padding);

        overlayView
                .setPadding(activePadding.left, activePadding.top, activePadding.right, activePadding.bottom);

        microphoneContainer = container.findViewById(R.id.galveraMicrophoneContainer);
        // Stays hidden until onPrepared, so the microphone appears only once its audio is ready;
        // onError hides it again.
        microphoneContainer.setVisibility(View.INVISIBLE);

        makeDraggable(microphoneContainer);
    }

    @Override
    public final void onAttach(final GalveraGenericVideoPlayerView videoView) {
        super.onAttach(videoView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);

        String microphoneURL = null;
        // The trimmed flag picks which track list holds the commentary. Only the first track of
        // that list is played, and its toString is used as the URI.
        if (((EditorPlayerView) playerView).trimmed) {
            if (tracks.listTracks(TrackType.MICROPHONE_TRIMMED).size() > 0) {
                microphoneURL = tracks.listTracks(TrackType.MICROPHONE_TRIMMED).get(0).toString();
            }
        } else {
            if (tracks.listTracks(TrackType.MICROPHONE).size() > 0) {
                microphoneURL = tracks.listTracks(TrackType.MICROPHONE).get(0).toString();
            }
        }
        // An existing player is stopped and reset so that setDataSource can be called on it again
        // when the overlay is reattached.
        if (player != null) {
            this.player.stop();
            this.player.reset();
        }
        if (microphoneURL != null) {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(this);
                player.setOnErrorListener(this);
                player.setOnSeekCompleteListener(this);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                player.setDataSource(context, Uri.parse(microphoneURL));
                // prepare blocks the calling thread until the source is ready. The video drops to
                // 30% volume only if this succeeds, because any exception skips the next line.
                player.prepare();
                playerView.setVolume(0.3f, 0.3f);
            } catch (IllegalArgumentException illegal) {
                illegal.printStackTrace();
            } catch (SecurityException security) {
                security.printStackTrace();
            } catch (IllegalStateException state) {
                state.printStackTrace();
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
        // The overlay is placed at the corner EditorUtils reports as current, whether or not a
        // track was found.
        snapToOrigin(EditorUtils.currentOrigin());
    }

    @Override
    public final void onSeek(final int position) {
        // Every video seek is passed on, but it is dropped if a seek is already in flight.
        seekTo(position);
    }

    @Override
    public final void onPlaybackProgress(final GalveraGenericVideoPlayerView videoView, final int elapsed,
                                         final int length) {
        if (player != null && !this.seekInProgress) {
            if (player.isPlaying()) {
                // Drift over 300ms triggers a resync to elapsed; e.g. video at 30000ms and audio
                // at 29650ms differ by 350.
                if (Math.abs(videoView.getCurrentPosition() - player.getCurrentPosition()) > 300) {
                    seekTo(elapsed);
                }
            }
        }
    }

    /**
     * Issues at most one seek at a time; a call made while seekInProgress is set is ignored, not
     * queued.
     */
    private void seekTo(final int millis) {
        if (player != null) {
            if (!seekInProgress) {
                player.seekTo(millis);
                seekInProgress = true;
            }
        }
    }

    @Override
    public final void onStateChanged(final GalveraGenericVideoPlayerView videoView, final PlayerState newState) {
        // The commentary mirrors the video by pausing, starting or stopping with it; other states
        // leave it alone.
        if (player != null) {
            if (newState == PlayerState.PAUSED) {
                player.pause();
            } else if (newState == PlayerState.STARTED) {
                player.start();
            } else if (newState == PlayerState.STOPPED) {
                player.stop();
                // Prepared again, so that a later start plays.
                try {
                    player.prepare();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
        super.onStateChanged(videoView, newState);
    }

    @Override
    public final String getName() {
        return "microphone";
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        microphoneContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSeekComplete(final MediaPlayer mp) {
        seekInProgress = false;
    }

    @Override
    public final View getView() {
        return container;
    }

    @Override
    public final void onDragStart(final MotionEvent event) {
        super.onDragStart(event);

        // The editor button groups are hidden for the drag and shown again at the end of
        // onDragEnd.
        playerView.findOverlayGroup("editorbuttons").hide();
        playerView.findOverlayGroup("editor-playback-buttons").hide();

        // The trashcan layout is inflated once and reused. It is added at each drag start and
        // removed at each drag end.
        if (trashcanLayout == null) {
            trashcanLayout = (RelativeLayout) inflate(R.layout.galvera_trashcan);
            trashcanButton = trashcanLayout.findViewById(R.id.galveraTrashcan);

            RelativeLayout.LayoutParams trashcanParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            trashcanLayout.setLayoutParams(trashcanParams);
        }
        container.addView(trashcanLayout);
        // Brought to front after the trashcan is added, so the dragged overlay draws above it.
        overlayView.bringToFront();

        overTrashcan = false;
    }

    @Override
    public final void onDrag(final MotionEvent event) {
        super.onDrag(event);
        float overlayCenterX = overlayView.getX() + (overlayView.getWidth() / 2.0f);
        float overlayCenterY = overlayView.getY() + (overlayView.getHeight() / 2.0f);
        float trashcanCenterX = trashcanLayout.getX() + (trashcanLayout.getWidth() / 2.0f);
        float trashcanCenterY = trashcanLayout.getY() + (trashcanLayout.getHeight() / 2.0f);
        float diffX = overlayCenterX - trashcanCenterX;
        float diffY = overlayCenterY - trashcanCenterY;

        // Highlight the trashcan while the overlay's center is close to the trashcan's center
        double length = Math.sqrt((diffX * diffX) + (diffY * diffY));
        // The threshold is half the overlay's larger side. A 200x120 overlay gives 100, so centers
        // 60 and 70 apart (distance about 92) count as over the trashcan.
        if (length < (Math.max(overlayView.getWidth(), overlayView.getHeight()) / 2.0f)) {
            trashcanButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.galvera_trashcan_background_active));
            overTrashcan = true;
        } else {
            trashcanButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.galvera_trashcan_background));
            overTrashcan = false;
        }
    }

    @Override
    public final void onDragEnd(final MotionEvent event) {
        // super.onDragEnd picks the new corner and snaps to it first, so saveOrigin below stores
        // the corner where the drag ended.
        super.onDragEnd(event);
        container.removeView(trashcanLayout);

        EditorUtils.saveOrigin(origin, tracks);

        if (overTrashcan) {
            // Yes removes the track and frees the player through RemoveTrackListener; No is
            // handled by KeepTrackListener.
            AlertDialog.Builder prompt = new AlertDialog.Builder(ContextProvider.getContext());
            prompt.setMessage("Remove Commentary track?");
            prompt.setPositiveButton("Yes", new RemoveTrackListener(this));
            prompt.setNegativeButton("No", new KeepTrackListener(this));
            prompt.show();
            overTrashcan = false;
        }

        playerView.findOverlayGroup("editorbuttons").show();
        playerView.findOverlayGroup("editor-playback-buttons").show();
    }

    @Override
    public final void onDetach(final GalveraGenericVideoPlayerView videoView) {
        super.onDetach(videoView);
        releasePlayer();
    }

    final void releasePlayer() {
        // Removes the microphone layout and any trashcan, leaving the overlay empty.
        container.removeAllViews();
        if (player != null) {
            // The field is cleared before stop and release, so the null checks in the other
            // methods skip the player from here on.
            MediaPlayer mediaPlayer = player;
            player = null;
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Restores the video volume lowered in onAttach, even when there was no player.
        playerView.setVolume(1.0f, 1.0f);
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // On a playback error the microphone is swapped for the error layout, if the inflated
        // layout has one, and that layout is made draggable in its place. Returning false tells
        // MediaPlayer the error was not handled.
        microphoneContainer.setVisibility(View.GONE);
        RelativeLayout errorLayout = container.findViewById(R.id.galveraFaceCamAudioPlayerError);
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            makeDraggable(errorLayout);
        }
        return false;
    }
}
