/*
 * Moves and scales the view it is attached to from a stream of touch events. It keeps the last raw
 * finger position, plus the finger spread and view scale from the moment a second finger came
 * down. A move with two or more pointers scales by current spread over starting spread; a
 * single-pointer move translates by the raw delta since the previous event.
 */
package com.calvatec.autochangerbackground.collage;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the touched view; two fingers pinch-scale it.
 */
public class CollageTouchListener implements View.OnTouchListener {
    private float lastX, lastY, startDistance, startScale;
    // False after a second finger lifts, so the next move starts the drag afresh.
    private boolean dragging;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dragging = false;
                // Returning here skips the position update, so the next move is not applied as a
                // drag but only re-arms dragging and records a fresh position.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // For example, a spread of 20 at the second finger's down, 50 on the move and
                    // a starting scale of 1 give 1 × 50 / 20 = 2.5 on both axes.
                    float scale = startScale * distance(event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
                if (dragging) {
                    // Raw coordinates, since the view's own ones move with it.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                dragging = true;
                break;
        }
        // Recorded after every handled event, so each drag step measures from the previous one. A
        // down at (10, 10) followed by a move to (25, 40) shifts the view by (15, 30).
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
