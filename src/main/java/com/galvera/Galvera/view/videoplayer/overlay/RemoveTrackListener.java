/*
 * Dialog handler that confirms commentary removal. It deletes the microphone track matching the
 * player's trimmed flag from the overlay's TrackStore, then calls releasePlayer to empty the
 * overlay, free its player and restore the video volume.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import android.content.DialogInterface;

import com.galvera.Galvera.model.tracks.TrackStore;
import com.galvera.Galvera.model.tracks.TrackType;
import com.galvera.Galvera.view.videoplayer.EditorPlayerView;

final class RemoveTrackListener implements DialogInterface.OnClickListener {
    final MicrophoneOverlay microphoneOverlay;

    RemoveTrackListener(final MicrophoneOverlay overlay) {
        microphoneOverlay = overlay;
    }

    public final void onClick(final DialogInterface aDialog, final int aWhich) {
        TrackStore store = microphoneOverlay.tracks;
        TrackType microphoneTrack = TrackType.MICROPHONE;
        if (((EditorPlayerView) microphoneOverlay.playerView).trimmed) {
            microphoneTrack = TrackType.MICROPHONE_TRIMMED;
        }
        store.removeTrack(microphoneTrack);
        microphoneOverlay.releasePlayer();
    }
}
