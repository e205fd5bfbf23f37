package com.galvera.Galvera.view.videoplayer.overlay;

import android.content.DialogInterface;

/**
 * Dialog "No" handler: the commentary track stays, and the overlay stays at the corner it snapped
 * to.
 */
final class KeepTrackListener implements DialogInterface.OnClickListener {
    KeepTrackListener(final MicrophoneOverlay overlay) {
    }

    /**
     * Only dismisses, so the track and the corner stay as they are.
     */
    public final void onClick(final DialogInterface aDialog, final int aWhich) {
        aDialog.dismiss();
    }
}
