/*
 * Loads the photo whose path arrives in EXTRA_PATH as a mutable ARGB_8888 copy, wraps it in a
 * Canvas and shows it in the photo view. Touches on BrushView move its centre and stroke. While
 * the spinner is at circle mode, each touch also clears a circle of the bitmap at the point raised
 * by offsetY. Done publishes this same bitmap object through the static resultBitmap before
 * starting BackgroundActivity, so the edits reach the next screen.
 */
package com.calvatec.autochangerbackground.backgrounderaser.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calvatec.autochangerbackground.BackgroundImageLoader;
import com.calvatec.autochangerbackground.R;

/**
 * The editor: shows the picked photo with BrushView over it. In circle (brush) mode a drag erases
 * the photo under the raised circle; Done hands the edited bitmap to BackgroundActivity.
 */
public class MainActivity extends Activity {
    public static final String EXTRA_PATH = "imagePath";
    private static final int CIRCLE_MODE = 1;

    /** The edited photo, read by BackgroundActivity. */
    public static Bitmap resultBitmap;

    Bitmap photo;
    Canvas photoCanvas;
    ImageView photoView;
    BrushView brushView;
    Spinner modeSpinner;
    Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A Canvas can only draw into a mutable bitmap, hence the copy. ARGB_8888 keeps an alpha
        // channel, so cleared pixels become transparent.
        photo = new BackgroundImageLoader().loadBitmap(getIntent().getStringExtra(EXTRA_PATH))
                .copy(Bitmap.Config.ARGB_8888, true);
        photoCanvas = new Canvas(photo);
        // CLEAR sets covered pixels to zero alpha instead of painting a colour, which turns
        // drawCircle into an eraser.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        photoView = findViewById(R.id.photo);
        photoView.setImageBitmap(photo);
        brushView = findViewById(R.id.brush);
        brushView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX(), y = event.getY();
                brushView.centerX = x;
                brushView.centerY = y;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    brushView.startStroke(x, y);
                else if (event.getAction() == MotionEvent.ACTION_MOVE)
                    brushView.extendStroke(x, y);
                // Erasing runs for every touch action, down and up included, at y minus offsetY.
                // The cleared spot therefore sits under the raised circle, not under the finger.
                if (modeSpinner.getSelectedItemPosition() == CIRCLE_MODE)
                    erase(x, y - brushView.offsetY);
                brushView.invalidate();
                // Returning true claims the gesture, so the later move events keep arriving here.
                return true;
            }
        });

        // The spinner's positions are BrushView's mode numbers: 0 none, 1 circle, 2 line, 3 cross.
        modeSpinner = findViewById(R.id.mode);
        modeSpinner.setSelection(CIRCLE_MODE);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                brushView.setMode(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultBitmap = photo;
                startActivity(new Intent(MainActivity.this, BackgroundActivity.class));
            }
        });
    }

    /** Clears the photo's pixels within circleRadius of the view point (x, y). */
    void erase(float x, float y) {
        Matrix toBitmap = new Matrix();
        // The image matrix maps bitmap pixels to view coordinates, so its inverse takes the touch
        // point into bitmap pixels. mapRadius scales the view-space radius by the same factor.
        photoView.getImageMatrix().invert(toBitmap);
        float[] point = { x, y };
        toBitmap.mapPoints(point);
        photoCanvas.drawCircle(point[0], point[1], toBitmap.mapRadius(brushView.circleRadius),
                erasePaint);
        photoView.invalidate();
    }
}
