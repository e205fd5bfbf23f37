package com.galvera.Galvera.model.tracks;

/**
 * Holds the track store of the recording being edited; the library's caller sets it.
 */
public final class TrackStoreProvider {
    /**
     * Starts with the id "recording", so corners can be saved and read before the caller sets a
     * store.
     */
    private static TrackStore trackStore = new TrackStore("recording");

    private TrackStoreProvider() {
    }

    public static TrackStore getTrackStore() {
        return trackStore;
    }

    public static void setTrackStore(final TrackStore store) {
        trackStore = store;
    }
}
