/*
 * Stores each recording's overlay corner in private shared preferences keyed by track store id,
 * and reads it back for any id or for the store that TrackStoreProvider currently holds. Every
 * call goes through ContextProvider, so a player view must already have set the context.
 */
package com.galvera.Galvera.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvera.Galvera.GalveraFaceCamPreviewOrigin;
import com.galvera.Galvera.communication.ContextProvider;
import com.galvera.Galvera.model.tracks.TrackStore;
import com.galvera.Galvera.model.tracks.TrackStoreProvider;

/**
 * Keeps the corner chosen for each recording, by its id; a recording with none saved is top left.
 */
public final class EditorUtils {
    private EditorUtils() {
    }

    private static SharedPreferences origins() {
        return ContextProvider.getContext().getSharedPreferences("galvera_origins", Context.MODE_PRIVATE);
    }

    public static void saveOrigin(final GalveraFaceCamPreviewOrigin origin, final TrackStore store) {
        origins().edit().putString(store.getId(), origin.name()).apply();
    }

    public static GalveraFaceCamPreviewOrigin currentOrigin() {
        return originFor(TrackStoreProvider.getTrackStore().getId());
    }

    /**
     * An id with nothing saved yields TOP_LEFT; stored text that is not a constant name makes
     * valueOf throw IllegalArgumentException.
     */
    public static GalveraFaceCamPreviewOrigin originFor(final String clipId) {
        return GalveraFaceCamPreviewOrigin.valueOf(
                origins().getString(clipId, GalveraFaceCamPreviewOrigin.TOP_LEFT.name()));
    }
}
