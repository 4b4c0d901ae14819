/*
 * Draws a brush cursor over an image. Depending on the mode, the cursor is a circle or a cross
 * placed above the point (centerX, centerY), with a red dot marking that point itself. In cross
 * mode it also draws the path built by startStroke and extendStroke. Callers set the public
 * position fields and the mode, and onDraw reads them on each draw; startStroke resets the path,
 * so it must come before extendStroke.
 */
package com.calvatec.autochangerbackground.backgrounderaser.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class BrushView extends ImageView {
	public float centerX;
	public float centerY;
	public float circleRadius;
	public float strokeWidth;
	public float halfSize;
	public float offsetY;
	DisplayMetrics displayMetrics;
	/**
	 * Display density truncated to an int, so 1.5 becomes 1 and 2.625 becomes 2; every default
	 * size below is a multiple of it.
	 */
	int density;
	int alpha = 200;
	public Path strokePath;
	// none
	private int noneMode = 0;
	// circle
	private int circleMode = 1;
	private int lineMode = 2;

	private int crossMode = 3;

	/**
	 * 0 hides the cursor, 1 draws a circle, 2 a cross shifted by fixedOffsetY, and 3 a cross
	 * shifted by offsetY plus the stroke path. setMode accepts any int; other values match none of
	 * these branches, so only the red dot is drawn, and only while offsetY is positive.
	 */
	private int mode = circleMode;

	public final float fixedOffsetY;

	public BrushView(Context context) {
		super(context);
		displayMetrics = getResources().getDisplayMetrics();
		density = (int) displayMetrics.density;
		centerX = 166 * density;
		centerY = 200 * density;

		halfSize = 33 * density;

		strokePath = new Path();

		this.offsetY = 100 * density;
		this.strokeWidth = 3 * density;

		this.fixedOffsetY = 66 * density;
		this.circleRadius = 33 * density;
	}

	public BrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayMetrics = getResources().getDisplayMetrics();
		density = (int) displayMetrics.density;
		centerX = 166 * density;
		centerY = 200 * density;

		halfSize = 33 * density;

		strokePath = new Path();

		this.offsetY = 100 * density;
		this.strokeWidth = 3 * density;

		this.fixedOffsetY = 66 * density;
		this.circleRadius = 33 * density;
	}

	public void extendStroke(float toX, float toY) {
		// Points are shifted up by offsetY, the same shift used for the cursor, so the path
		// follows the drawn cursor rather than the finger.
		this.strokePath.lineTo(toX, toY - this.offsetY);
	}

	public void startStroke(float touchedX, float touchedY) {
		this.strokePath.reset();
		this.strokePath.moveTo(touchedX, touchedY - this.offsetY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (mode != noneMode) {
			if (mode == crossMode) {
				Paint strokePaint = new Paint();
				strokePaint.setColor(Color.argb(alpha, 255, 255, 0));
				strokePaint.setStrokeWidth(strokeWidth);
				strokePaint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(strokePath, strokePaint);
			}

			// The dot marks the touch point itself with a radius of strokeWidth, 6 pixels at
			// density 2.
			if (offsetY > 0 || this.mode == lineMode) {
				// leave a dot @ the start point to indicate that the brush is
				// moved up
				Paint paint = new Paint();
				paint.setColor(Color.argb(255, 255, 0, 0));
				paint.setAntiAlias(true);
				canvas.drawCircle(centerX, centerY, strokeWidth, paint);
			}

			if (mode == circleMode) {
				// brush mode
				Paint paint = new Paint();
				paint.setColor(Color.argb(alpha, 255, 255, 0));
				paint.setAntiAlias(true);
				paint.setStrokeWidth(strokeWidth);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(centerX, centerY - offsetY, circleRadius,
						paint);
			} else if (mode == crossMode) {
				Paint paint = new Paint();
				paint.setColor(Color.argb(alpha, 255, 0, 0));
				paint.setStyle(Paint.Style.STROKE);

				// The later setStrokeWidth call wins, so the cross lines are 1*density wide.
				paint.setStrokeWidth(4 * density);
				paint.setAntiAlias(true);
				paint.setStrokeWidth(1 * density);
				// draw horizontal line
				canvas.drawLine(centerX - halfSize, centerY - offsetY, centerX
						+ halfSize, centerY - offsetY, paint);
				// draw vertical line
				canvas.drawLine(centerX, centerY - halfSize - offsetY, centerX,
						centerY + halfSize - offsetY, paint);

			} else if (mode == lineMode) {
				// line mode
				Paint paint = new Paint();
				paint.setColor(Color.argb(alpha, 255, 0, 0));
				paint.setStyle(Paint.Style.STROKE);

				paint.setStrokeWidth(4 * density);
				paint.setAntiAlias(true);
				paint.setStrokeWidth(1 * density);
				// draw horizontal line
				canvas.drawLine(centerX - halfSize, centerY - fixedOffsetY,
						centerX + halfSize, centerY - fixedOffsetY, paint);
				// draw vertical line
				canvas.drawLine(centerX, centerY - halfSize - fixedOffsetY,
						centerX, centerY + halfSize - fixedOffsetY, paint);
			}
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}

	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
