package com.galvera.Galvera.model.tracks;

/**
 * The kinds of track a recording holds.
 */
public enum TrackType {
    /**
     * Used as EnumMap keys, so this order is the store's iteration order.
     */
    MICROPHONE, MICROPHONE_TRIMMED
}
