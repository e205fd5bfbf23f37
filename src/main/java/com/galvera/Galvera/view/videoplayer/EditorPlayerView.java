package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

/**
 * The editor's player view. trimmed tells whether the edit plays its trimmed tracks.
 */
public class EditorPlayerView extends GalveraGenericVideoPlayerView {
    /**
     * A plain field: changing it does not reload or replay anything.
     */
    public boolean trimmed;

    public EditorPlayerView(final Context context) {
        super(context);
    }
}
