/*
 * Builds in code a horizontally scrolling row of ImageViews, one per PRESETS drawable, and reports
 * a tap to the host activity through BackgroundSelectListener. The host must implement that
 * interface, since the click casts getActivity() to it. Indices are one-based: the view at array
 * position k sends k + 1, so tapping the third image (k = 2) sends 3, which selects background2.
 */
package com.calvatec.autochangerbackground.backgrounderaser.editor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvatec.autochangerbackground.R;

/**
 * A horizontal strip of the preset backgrounds. Tapping the k-th (k = 1..7) calls the activity's
 * applyBackgroundIndex(k).
 */
public class BackgroundFragment extends Fragment {
    /**
     * An image's position here plus one is the number applyBackgroundIndex receives, so reordering
     * this array changes which index picks which drawable.
     */
    static final int[] PRESETS = { R.drawable.background, R.drawable.background1,
            R.drawable.background2, R.drawable.background3, R.drawable.background4,
            R.drawable.background5, R.drawable.background6 };

    public interface BackgroundSelectListener {
        void applyBackgroundIndex(int index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView strip = new HorizontalScrollView(getActivity());
        LinearLayout row = new LinearLayout(getActivity());
        strip.addView(row);
        for (int k = 0; k < PRESETS.length; k++) {
            // The anonymous listener needs a final copy to capture this iteration's value, because
            // k itself keeps changing.
            final int index = k + 1;
            ImageView preset = new ImageView(getActivity());
            preset.setImageResource(PRESETS[k]);
            preset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BackgroundSelectListener) getActivity()).applyBackgroundIndex(index);
                }
            });
            row.addView(preset);
        }
        return strip;
    }
}
