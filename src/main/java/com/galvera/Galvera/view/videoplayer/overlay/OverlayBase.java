/*
 * Adds dragging to PlayerOverlay. makeDraggable attaches a touch listener to a handle view; the
 * listener moves overlayView with the finger and reports the start of a drag, each move and the
 * end to subclass hooks. The movement is applied to overlayView, which must be set through
 * setOverlayView before the handle is touched. prepareOverlay and clearOverlay show or hide the
 * overlay's view, marking the overlay as waiting for its corner or letting go of its view.
 */
package com.galvera.Galvera.view.videoplayer.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galvera.Galvera.view.videoplayer.PlayerOverlay;

/**
 * An overlay whose view the finger can move. A move past the touch slop starts a drag (onDragStart,
 * onDrag for each move, onDragEnd on release); a tap without a move calls toggleAvatar.
 */
public abstract class OverlayBase extends PlayerOverlay {
    protected View overlayView;
    /**
     * Set when the overlay is prepared and waits for its corner; snapping clears it.
     */
    protected boolean repositionPending;

    public OverlayBase(final Context context) {
        super(context);
    }

    protected final void setOverlayView(final View view) {
        overlayView = view;
    }

    protected final void makeDraggable(final View handle) {
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        handle.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;
            private boolean dragging;

            public boolean onTouch(final View v, final MotionEvent event) {
                // Raw screen coordinates are used so the offset is measured against the screen,
                // not against the moving handle; at ACTION_DOWN these values are stale and go
                // unused.
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = overlayView.getX();
                        startY = overlayView.getY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With a slop of 16, a move of (10, 5) measures about 11.2 and stays a
                        // tap, while a move of (20, 0) measures 20 and starts the drag.
                        if (!dragging && Math.hypot(dx, dy) > slop) {
                            dragging = true;
                            onDragStart(event);
                        }
                        if (dragging) {
                            // The position is the start plus the total offset, not a sum of steps,
                            // so skipped move events do not make the view drift.
                            overlayView.setX(startX + dx);
                            overlayView.setY(startY + dy);
                            onDrag(event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            onDragEnd(event);
                        } else {
                            // A release that never crossed the slop counts as a tap.
                            toggleAvatar(v);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            // A cancelled tap calls nothing.
                            onDragEnd(event);
                        }
                        break;
                }
                // Consuming every event keeps the whole gesture on this handle.
                return true;
            }
        });
    }

    protected void onDragStart(final MotionEvent event) {
    }

    protected void onDrag(final MotionEvent event) {
    }

    protected void onDragEnd(final MotionEvent event) {
    }

    public void toggleAvatar(final View v) {
    }

    /**
     * Shows the overlay again for new content.
     */
    protected final void prepareOverlay() {
        repositionPending = true;
        getView().setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and lets go of its view.
     */
    protected final void clearOverlay() {
        getView().setVisibility(View.GONE);
        overlayView = null;
    }

    protected final void updateLayout() {
        getView().requestLayout();
    }
}
