/*
 * Plays a clip's separate audio from its URL in a MediaPlayer kept in step with the video, inside
 * a draggable overlay that shows either an avatar button or an avatar view. setClip builds the
 * player and layout once, when the clip has a URL, or tears both down when it has none. Video
 * state changes, seeks and progress ticks drive the audio only while liveMode is true.
 * toggleAvatar flips that mode: leaving it pauses the audio, and returning restarts the audio at
 * the video position. seekTo keeps at most one of its own seeks outstanding, and onSeekComplete
 * clears seekInProgress and seekable together.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.model.AudioClip;
import com.galvera.Galvera.util.EditorUtils;
import com.galvera.Galvera.view.GalveraImageButton;
import com.galvera.Galvera.view.videoplayer.ControllablePlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView.PlayerState;

import java.io.IOException;

public final class AvatarMicrophoneOverlay extends DraggableOverlay implements MediaPlayer.OnSeekCompleteListener, ControllablePlayerView.PlayerControlListener {
    MediaPlayer player;
    RelativeLayout microphoneLayout;
    private AudioClip clip;
    private RelativeLayout container;
    /**
     * Set when seekTo issues a seek and cleared in onSeekComplete; while it is set, drift
     * correction and further seeks are skipped.
     */
    private boolean seekInProgress = false;
    /**
     * Cleared by onSeek after it asks for a seek and set again only in onSeekComplete, so further
     * user seeks are ignored until the pending one finishes.
     */
    private boolean seekable = true;
    /**
     * While true, the audio follows the video's state, seeks and progress; toggleAvatar flips it.
     */
    private boolean liveMode = true;
    private GalveraImageButton avatarButton;
    private View avatarView;

    public AvatarMicrophoneOverlay(final Context context) {
        super(context);
        addHandledState(PlayerState.COMPLETED);

        container = new RelativeLayout(context);
    }

    @Override
    public final void setClip(final AudioClip audioClip) {
        clip = audioClip;

        // A null or empty URL counts as no audio, and the else branch removes the overlay and
        // frees the player.
        boolean streamUrl = clip.url != null && clip.url.length() > 0;

        if (streamUrl) {
            prepareOverlay();
            // The player and layout are built only for the first clip with a URL. Later calls with
            // a URL keep the existing player and data source and only move the overlay.
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnSeekCompleteListener(this);

                try {
                    player.setDataSource(context, Uri.parse(clip.url));
                    player.prepareAsync();
                    player.setOnPreparedListener(new AvatarPreparedListener(this));
                } catch (IllegalArgumentException illegal) {
                    illegal.printStackTrace();
                } catch (SecurityException security) {
                    security.printStackTrace();
                } catch (IllegalStateException state) {
                    state.printStackTrace();
                } catch (IOException io) {
                    io.printStackTrace();
                }

                microphoneLayout = (RelativeLayout) inflate(R.layout.galvera_video_microphone);
                microphoneLayout.setVisibility(View.INVISIBLE);
                container.addView(microphoneLayout);
                setOverlayView(microphoneLayout);
                // Ten density-independent pixels in physical pixels: on a density-2.5 screen this
                // is 25, so the active padding is 25, 300, 25, 125 (left, top, right, bottom).
                int padding = (int) (10.0f * context.getResources().getDisplayMetrics().density);

                activePadding = new Rect(padding, padding * 12, padding, padding * 5);
                restPadding = new Rect(padding, padding, padding, padding);

                overlayView
                        .setPadding(activePadding.left, activePadding.top, activePadding.right, activePadding.bottom);
                avatarButton = container.findViewById(R.id.galveraMicrophoneAvatar);
                avatarView = container.findViewById(R.id.galveraShowMicrophoneAvatar);

                makeDraggable(avatarButton);
                makeDraggable(avatarView);
                avatarButton.setNormalStateUrl(clip.avatar.url);
            }
            // Runs for every clip with a URL, repeat calls included, and places the overlay at the
            // corner EditorUtils gives for this clip id.
            snapToOrigin(EditorUtils.originFor(audioClip.id));
        } else {
            clearOverlay();
            container.removeAllViews();
            if (player != null) {
                player.release();
            }
            player = null;
        }
    }

    @Override
    public final void onSeek(final int position) {
        // User seeks pass only in live mode and only when no earlier onSeek is still waiting.
        // seekable is cleared even if seekTo skipped the seek because another one was in flight.
        if (liveMode && seekable) {
            seekTo(position);
            seekable = false;
        }
    }

    private void seekTo(final int millis) {
        if (player != null) {
            if (!seekInProgress) {
                if (seekable) {
                    player.seekTo(millis);
                    seekInProgress = true;
                }
            }
        }
    }

    @Override
    public final void onStateChanged(final GalveraGenericVideoPlayerView videoView, final PlayerState newState) {
        // Outside live mode the audio ignores the video's state, but the base class is still told
        // below.
        if (player != null && liveMode) {
            if (newState == PlayerState.PAUSED) {
                player.pause();
            } else if (newState == PlayerState.STARTED) {
                player.start();
            } else if (newState == PlayerState.STOPPED) {
                player.stop();
                // Prepared again, so that a later start plays.
                player.prepareAsync();
            }
        }
        super.onStateChanged(videoView, newState);
    }

    @Override
    public final String getName() {
        return "microphone";
    }

    @Override
    public final View getView() {
        return container;
    }

    @Override
    public final void onAttach(final GalveraGenericVideoPlayerView videoView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
    }

    @Override
    public final void onPlaybackProgress(final GalveraGenericVideoPlayerView videoView, final int elapsed,
                                         final int length) {
        if (player != null && !seekInProgress && liveMode) {
            if (player.isPlaying()) {
                // Resyncs only when the two positions differ by more than 300ms. For example,
                // video at 12000ms and audio at 11600ms differ by 400, so the audio seeks to
                // elapsed.
                if (Math.abs(videoView.getCurrentPosition() - player.getCurrentPosition()) > 300) {
                    seekTo(elapsed);
                }
            }
        }
    }

    @Override
    public final void onSeekComplete(final MediaPlayer mp) {
        seekInProgress = false;
        seekable = true;
    }

    @Override
    public final void toggleAvatar(final View v) {
        super.toggleAvatar(v);

        boolean videoMode = !liveMode;
        if (videoMode) {
            // The audio restarts only if the video is playing, then jumps to the video position so
            // both resume in step; this seek bypasses seekTo's guard.
            if (playerView.isPlaying()) {
                player.start();
                player.seekTo(playerView.getCurrentPosition());
            }
            avatarButton.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
        } else {
            if (player.isPlaying()) {
                player.pause();
            }
            avatarButton.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
        }
        container.requestLayout();
        container.invalidate();
        liveMode = videoMode;
    }
}
