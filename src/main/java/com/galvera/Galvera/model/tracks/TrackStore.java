package com.galvera.Galvera.model.tracks;

import android.net.Uri;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The tracks of one recording, by type. id names the recording.
 */
public final class TrackStore {
    private final String id;
    private final EnumMap<TrackType, List<Uri>> tracks = new EnumMap<TrackType, List<Uri>>(TrackType.class);

    public TrackStore(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Called by the recorder for each track it has written.
     */
    public void addTrack(final TrackType type, final Uri track) {
        // A list is created on the first track of a type, so a type with no tracks has no entry.
        if (!tracks.containsKey(type)) {
            tracks.put(type, new ArrayList<Uri>());
        }
        // The same Uri added twice is kept twice.
        tracks.get(type).add(track);
    }

    public List<Uri> listTracks(final TrackType type) {
        List<Uri> list = tracks.get(type);
        // Always a new list, and empty for a type with no tracks, so changing it leaves the store
        // as it is.
        return list == null ? new ArrayList<Uri>() : new ArrayList<Uri>(list);
    }

    /**
     * Drops every track of the type, not just one.
     */
    public void removeTrack(final TrackType type) {
        tracks.remove(type);
    }
}
