/*
 * Runnable that writes playback time into a TimelineOverlay's labels, elapsed as mm:ss and
 * remaining as -mm:ss, skipping any label that is null.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

final class LabelUpdater implements Runnable {
    final int elapsedMs, durationMs;
    final TimelineOverlay owner;

    LabelUpdater(final TimelineOverlay timeline, final int elapsed, final int duration) {
        owner = timeline;
        elapsedMs = elapsed;
        durationMs = duration;
    }

    @Override
    public final void run() {
        if (owner.elapsedLabel != null) {
            int minutes = (elapsedMs / 1000) / 60;
            int seconds = (elapsedMs / 1000) % 60;
            String elapsedTime = String.format("%02d:%02d", minutes, seconds);
            owner.elapsedLabel.setText(elapsedTime);
        }
        if (owner.remainingLabel != null) {
            // Whole seconds left, truncated: a duration of 200000 and elapsed 75500 give 124,
            // shown as -02:04. Minutes are not capped at 59.
            int seconds = (durationMs - elapsedMs) / 1000;
            int minutes = seconds / 60;
            seconds %= 60;
            String remainingTime = "-" + String.format("%02d:%02d", minutes, seconds);
            owner.remainingLabel.setText(remainingTime);
        }
    }
}
