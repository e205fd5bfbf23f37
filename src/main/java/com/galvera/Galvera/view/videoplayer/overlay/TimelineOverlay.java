/*
 * Draws a seek bar with elapsed and remaining labels for the player and turns slider gestures into
 * seeks. Progress ticks move the slider unless a drag is under way, and post label text through
 * LabelUpdater at a throttled rate. Pressing the slider pauses a playing video and remembers to
 * resume it. Dragging issues seeks limited by seekPending and the cooldown. Releasing forces one
 * last seek if the latest drag seek was refused, then resumes playback if needed.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView.PlayerState;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerOverlay;

public final class TimelineOverlay extends PlayerOverlay implements GalveraRangeSlider.Listener {
    TextView elapsedLabel;
    TextView remainingLabel;
    private View container;
    private GalveraRangeSlider slider;
    private boolean dragging;
    private boolean resumeAfterDrag = false;
    private boolean seekPending;
    /**
     * Whether the most recent drag seek was issued; when it is false, onSliderRelease forces a
     * final seek so the video lands where the thumb stopped.
     */
    private boolean seekAccepted;
    /**
     * Labels are refreshed at most every 500ms, and drag seeks issued at least 220ms apart.
     */
    private int updateIntervalMs = 500;
    /**
     * Holds the earliest clock time of the next label refresh, not the time of the last one.
     */
    private long lastUpdateTime;
    private int seekCooldownMs = 220;
    private long lastSeekTime = 0;

    public TimelineOverlay(final Context context) {
        super(context);
        addHandledState(PlayerState.ERROR);
        addHandledState(PlayerState.IDLE);

        container = inflate(R.layout.galvera_video_timeline);
        slider = container.findViewById(R.id.videoRangeSlider);
        slider.setListener(this);

        elapsedLabel = container.findViewById(R.id.videoTimeElapsedTextView);
        remainingLabel = container.findViewById(R.id.videoTimeLeftTextView);

        seekPending = false;
        dragging = false;
    }

    @Override
    public final String getName() {
        return "timeline";
    }

    @Override
    public final View getView() {
        return container;
    }

    @Override
    public final void onAttach(final GalveraGenericVideoPlayerView videoView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(layoutParams);
    }

    @Override
    public final void onBufferProgress(final GalveraGenericVideoPlayerView videoView, final int percent) {
        super.onBufferProgress(videoView, percent);
        // The buffer percent becomes a 0 to 1 fraction; 45 gives 0.45.
        slider.setStreamProgress(percent / 100.0f);
    }

    @Override
    public final void onPlaybackProgress(final GalveraGenericVideoPlayerView videoView, final int elapsed,
                                         final int length) {
        if (!dragging) {
            // While dragging, the thumb follows only the finger. Otherwise elapsed 30000 of 120000
            // sets it to 0.25.
            slider.setValue((float)elapsed / length);
        }
        // Labels refresh on the first tick at or after lastUpdateTime; a refresh at clock time
        // 10000 allows the next one no earlier than 10500. Posting puts the text update on the
        // view's UI thread queue.
        if (System.currentTimeMillis() >= lastUpdateTime) {
            container.post(new LabelUpdater(this, elapsed, length));
            lastUpdateTime = System.currentTimeMillis() + updateIntervalMs;
        }
    }

    @Override
    public final void onSeekFinished(final GalveraGenericVideoPlayerView videoView) {
        super.onSeekFinished(videoView);
        // Clears the gate so the next drag seek can pass once the cooldown is over.
        seekPending = false;
    }

    private boolean seekToFraction(final float fraction, final boolean forced) {
        // forced skips the wait for onSeekFinished and the cooldown. Position is a fraction of the
        // duration: 0.25 of 80000ms gives 20000ms.
        if (forced || (!seekPending && System.currentTimeMillis() >= (lastSeekTime + seekCooldownMs))) {
            int position = (int)(fraction * playerView.getDuration());
            seekPending = true;
            playerView.seekTo(position);
            lastSeekTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public final void onSliderDrag(final GalveraRangeSlider slider) {
        seekAccepted = seekToFraction(slider.getValue(), false);
    }

    @Override
    public final void onSliderEnd(final GalveraRangeSlider slider) {
    }

    @Override
    public final void onSliderRelease(GalveraRangeSlider slider) {
        // If the last drag seek was refused, the final position is sought regardless of any
        // pending seek or the cooldown.
        if (!seekAccepted) {
            seekToFraction(slider.getValue(), true);
        }
        if (resumeAfterDrag) {
            playerView.play();
        }
        dragging = false;
    }

    @Override
    public final void onSliderHold() {
    }

    @Override
    public final void onSliderPress() {
        if (playerView.isPlaying()) {
            resumeAfterDrag = true;
            // A playing video is paused for the drag and resumed in onSliderRelease; a paused one
            // stays paused.
            playerView.pause();
        } else {
            resumeAfterDrag = false;
        }
        dragging = true;
    }

    @Override
    public final void onSliderMove(GalveraRangeSlider slider) {
    }

    @Override
    public final void onSliderLeave(GalveraRangeSlider slider) {
    }

    @Override
    public final void onSliderIdle() {
    }

    @Override
    public final void onSliderCancel() {
    }
}
