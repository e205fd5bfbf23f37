/*
 * Adds corner snapping to an overlay. After a drag, the overlay's center picks one of four
 * quadrants of its parent, and the overlay is moved flush into that corner. origin holds the
 * chosen corner and is reapplied on configuration change, activation and deactivation. Subclasses
 * set activePadding and restPadding; activation applies the first and deactivation the second,
 * each only when non-null. The actual move is posted to the view's queue with a 1ms delay rather
 * than done in place.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.galvera.Galvera.GalveraFaceCamPreviewOrigin;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;

public abstract class DraggableOverlay extends OverlayBase {
    /**
     * Padding applied by onDeactivate; when null, deactivation leaves both padding and position
     * unchanged.
     */
    public Rect restPadding = null;
    /**
     * Padding applied by onActivate; when null, the padding change and the snap are skipped,
     * though updateLayout still runs.
     */
    public Rect activePadding = null;
    protected GalveraFaceCamPreviewOrigin origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;

    public DraggableOverlay(final Context context) {
        super(context);
    }

    @Override
    protected void onDragEnd(final MotionEvent event) {
        super.onDragEnd(event);

        if (overlayView != null) {
            ViewParent parentLayout = overlayView.getParent();

            if (parentLayout != null && parentLayout instanceof View) {
                View overlayParent = (View) parentLayout;
                // Example: a 1000x600 parent has its center at (500, 300), and an overlay centered
                // at (700, 200) is right of it but not below, so it goes TOP_RIGHT. A center
                // exactly on a midline counts as left or top.
                float parentCenterX = overlayParent.getWidth() / 2.0f;
                float parentCenterY = overlayParent.getHeight() / 2.0f;

                float x = overlayView.getX() + (overlayView.getWidth() / 2.0f);
                float y = overlayView.getY() + (overlayView.getHeight() / 2.0f);

                if (x > parentCenterX && y > parentCenterY) {
                    origin = GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT;
                } else if (x > parentCenterX) {
                    origin = GalveraFaceCamPreviewOrigin.TOP_RIGHT;
                } else if (y > parentCenterY) {
                    origin = GalveraFaceCamPreviewOrigin.BOTTOM_LEFT;
                } else {
                    origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;
                }
            } else {
                // Without a parent view, or without an overlay view (below), the quadrant can't be
                // judged, so the top-left corner is used.
                origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;
            }
        } else {
            origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;
        }

        snapToOrigin(origin);
    }

    public final void snapToOrigin(final GalveraFaceCamPreviewOrigin newOrigin) {
        if (origin != newOrigin) {
            origin = newOrigin;
        }
        // Clears the base class's repositionPending flag on every call, even when there is no view
        // to move.
        repositionPending = false;

        if (overlayView != null) {
            final ViewParent parentLayout = overlayView.getParent();
            if (parentLayout != null && parentLayout instanceof View) {
                // The runnable reads the origin field when it runs, not newOrigin. If another snap
                // changes origin before the delay ends, both runs use the latest corner.
                getView().postDelayed(new Runnable() {
                    public void run() {
                        View overlayParent = (View) parentLayout;
                        if (overlayParent != null) {
                            switch (origin) {
                                case TOP_LEFT:
                                    overlayView.setX(0);
                                    overlayView.setY(0);
                                    break;
                                case TOP_RIGHT:
                                    // A right corner puts the overlay's left edge at the parent
                                    // width minus its own width, e.g. 1000 - 200 = 800. Padding
                                    // lies inside the view's width, so it stays between the
                                    // content and the edge.
                                    overlayView.setX(overlayParent.getWidth() - overlayView.getWidth());
                                    overlayView.setY(0);
                                    break;
                                case BOTTOM_LEFT:
                                    overlayView.setX(0);
                                    overlayView.setY(overlayParent.getHeight() - overlayView.getHeight());
                                    break;
                                case BOTTOM_RIGHT:
                                    overlayView.setX(overlayParent.getWidth() - overlayView.getWidth());
                                    overlayView.setY(overlayParent.getHeight() - overlayView.getHeight());
                                    break;
                            }
                            overlayView.requestLayout();
                            overlayView.invalidate();
                            overlayParent.requestLayout();
                            overlayParent.invalidate();
                        }
                    }
                }, 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final GalveraGenericVideoPlayerView videoView, final Configuration newConfig) {
        super.onConfigurationChanged(videoView, newConfig);
        // The parent size can change with the configuration, so the saved corner is reapplied.
        snapToOrigin(origin);
    }

    @Override
    public final void onActivate(final GalveraGenericVideoPlayerView videoView) {
        super.onActivate(videoView);
        if (overlayView != null && activePadding != null) {
            overlayView
                    .setPadding(activePadding.left, activePadding.top, activePadding.right, activePadding.bottom);
            // New padding changes the overlay's size, so it is snapped again to stay flush with
            // its corner.
            snapToOrigin(origin);
        }
        updateLayout();
    }

    @Override
    public final void onDeactivate(final GalveraGenericVideoPlayerView videoView) {
        super.onDeactivate(videoView);
        if (overlayView != null && restPadding != null) {
            overlayView.setPadding(restPadding.left, restPadding.top, restPadding.right, restPadding.bottom);
            snapToOrigin(origin);
        }
    }
}
