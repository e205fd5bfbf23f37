package com.galvera.Galvera;

/**
 * The corner of the player that a draggable overlay snaps to.
 */
public enum GalveraFaceCamPreviewOrigin {
    /**
     * Corners are saved by constant name, so renaming one makes valueOf throw on corners saved
     * under the old name.
     */
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
