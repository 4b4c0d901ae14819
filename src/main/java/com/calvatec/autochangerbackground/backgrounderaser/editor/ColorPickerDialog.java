/*
 * Shows an AlertDialog listing the colour-name array resource. When a row is tapped, it hands the
 * colour at that row's position in COLORS to the host activity, which must implement
 * ColorPickerListener.
 */
package com.calvatec.autochangerbackground.backgrounderaser.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import com.calvatec.autochangerbackground.R;

/**
 * Lists a few named colours; picking one calls the activity's applyBackgroundColor with it.
 */
public class ColorPickerDialog extends DialogFragment {
    // In the order of R.array.color_names.
    static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW };

    public interface ColorPickerListener {
        void applyBackgroundColor(int color);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(R.array.color_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ColorPickerListener) getActivity()).applyBackgroundColor(COLORS[which]);
                    }
                }).create();
    }
}
