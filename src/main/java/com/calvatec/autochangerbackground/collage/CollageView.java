/*
 * An ImageView subclass with the two constructors for creating it in code or inflating it from a
 * layout; it adds no behaviour of its own.
 */
package com.calvatec.autochangerbackground.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Holds the cut-out over the background; CollageTouchListener moves and scales it.
 */
public class CollageView extends ImageView {

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
