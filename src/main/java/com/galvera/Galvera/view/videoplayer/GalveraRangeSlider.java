/*
 * Draws a track, a streamed portion and a red filled portion with a round thumb, scaled by the
 * fractions in value and streamProgress. Touches are turned into calls on one Listener, and a drag
 * sets value from the finger's x before notifying it.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider: its value and the streamed part are fractions from 0 to 1. A finger's press,
 * drag, release and cancel are reported to the listener; a drag moves the value to the finger.
 */
public class GalveraRangeSlider extends View {
    /**
     * onTouchEvent calls only onSliderPress, onSliderDrag, onSliderRelease and onSliderCancel;
     * this class never calls the other methods.
     */
    public interface Listener {
        void onSliderDrag(GalveraRangeSlider slider);

        void onSliderEnd(GalveraRangeSlider slider);

        void onSliderRelease(GalveraRangeSlider slider);

        void onSliderHold();

        void onSliderPress();

        void onSliderMove(GalveraRangeSlider slider);

        void onSliderLeave(GalveraRangeSlider slider);

        void onSliderIdle();

        void onSliderCancel();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private float value;
    private float streamProgress;

    public GalveraRangeSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final Listener newListener) {
        listener = newListener;
    }

    public float getValue() {
        return value;
    }

    public void setValue(final float newValue) {
        // Clamped to 0..1, so a finger dragged past either end pins the thumb at that end.
        value = Math.max(0.0f, Math.min(1.0f, newValue));
        invalidate();
    }

    public void setStreamProgress(final float progress) {
        streamProgress = Math.max(0.0f, Math.min(1.0f, progress));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Without a listener, returning false declines ACTION_DOWN, so the slider receives no
        // further events of that gesture.
        if (listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onSliderPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // On a slider 400 pixels wide, a finger at x=100 gives 0.25, while x=-20 and x=500
                // clamp to 0 and 1.
                setValue(event.getX() / getWidth());
                listener.onSliderDrag(this);
                break;
            case MotionEvent.ACTION_UP:
                listener.onSliderRelease(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onSliderCancel();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        float middle = getHeight() / 2.0f;
        float width = getWidth();
        // The stroke is a quarter of the height and the thumb radius half of it; at 40 pixels
        // high, the lines are 10 thick and the thumb has a radius of 20.
        paint.setStrokeWidth(getHeight() / 4.0f);
        paint.setColor(Color.DKGRAY);
        // Drawn in the order background, streamed, value, so the value line covers the streamed
        // one where they overlap.
        canvas.drawLine(0, middle, width, middle, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, middle, width * streamProgress, middle, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(0, middle, width * value, middle, paint);
        canvas.drawCircle(width * value, middle, middle, paint);
    }
}
