/*
 * Shows a centered play/pause control that swaps its two buttons with the player's state and
 * forwards taps to the player. A tap on either button is first reported through EventBridge when
 * the player is a ControllablePlayerView, then pauses or plays the player.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.communication.EventBridge;
import com.galvera.Galvera.view.videoplayer.ControllablePlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView.PlayerState;
import com.galvera.Galvera.view.videoplayer.PlayerOverlay;

public final class PlayPauseOverlay extends PlayerOverlay implements View.OnClickListener {
    private View pauseButton, playButton;
    private View replayButton;

    private View controlBar;

    public PlayPauseOverlay(final Context context) {
        super(context);
        // These states are registered with the base class as ones this overlay handles;
        // onStateChanged changes buttons only for STARTED, PREPARED, PAUSED and STOPPED.
        addHandledState(PlayerState.ERROR);
        addHandledState(PlayerState.IDLE);
        addHandledState(PlayerState.BUFFERING);
        addHandledState(PlayerState.INIT);
        addHandledState(PlayerState.COMPLETED);

        controlBar = inflate(R.layout.galvera_video_control_buttons);
        playButton = controlBar.findViewById(R.id.galveraControlPlayButton);
        pauseButton = controlBar.findViewById(R.id.galveraControlPauseButton);
        replayButton = controlBar.findViewById(R.id.galveraControlReplayButton);

        // The replay button starts hidden and gets no click listener here, so only play and pause
        // respond to taps in this class.
        replayButton.setVisibility(View.GONE);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        controlBar.setLayoutParams(layoutParams);
    }

    @Override
    public final void onStateChanged(final GalveraGenericVideoPlayerView videoView, final PlayerState newState) {
        // Playing shows pause, and prepared, paused and stopped show play. Any other state keeps
        // the current buttons, and the base class is told in every case.
        switch (newState) {
            case STARTED:
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                break;
            case PREPARED:
            case PAUSED:
            case STOPPED:
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;
        }
        super.onStateChanged(videoView, newState);
    }

    @Override
    public final View getView() {
        return controlBar;
    }

    @Override
    public final String getName() {
        return "playpausebutton";
    }

    public final void onClick(final View v) {
        // The buttons are told apart by identity with the views found in the constructor.
        if (v == pauseButton) {
            if (playerView instanceof ControllablePlayerView) {
                EventBridge.send((ControllablePlayerView)playerView, "pauseButtonPressed", null);
            }
            playerView.pause();
        } else if (v == playButton) {
            if (playerView instanceof ControllablePlayerView) {
                EventBridge.send((ControllablePlayerView)playerView, "playButtonPressed", null);
            }
            playerView.play();
        }
    }
}
