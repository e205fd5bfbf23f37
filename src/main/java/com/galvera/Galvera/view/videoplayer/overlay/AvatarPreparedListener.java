package com.galvera.Galvera.view.videoplayer.overlay;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Shows the avatar's microphone layout, hidden until then, once its clip is prepared.
 */
final class AvatarPreparedListener implements MediaPlayer.OnPreparedListener {
    final AvatarMicrophoneOverlay avatarOverlay;

    AvatarPreparedListener(final AvatarMicrophoneOverlay overlay) {
        avatarOverlay = overlay;
    }

    /**
     * Only shows the layout; nothing here hides it again.
     */
    public final void onPrepared(final MediaPlayer mp) {
        avatarOverlay.microphoneLayout.setVisibility(View.VISIBLE);
    }
}
