/*
 * Draws a progress indicator as a right triangle filled in the progress color, over an outline in
 * the back color that marks the rest of the full-size shape. setProgress stores the percentage and
 * precomputes three corner points for the current value and three for 100. onSizeChanged rebuilds
 * those points once they exist, and onDraw joins them into paths. Until setProgress has been
 * called both lists are empty and nothing is drawn.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.talnemex.baselib.R;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;

public class BandwidthProgressView extends View {
	private static final int MAX_PROGRESS = 100;

	private Paint mPaint = new Paint();
	private int mProgressColor = Color.WHITE;
	private int mBackColor = Color.WHITE;
	private int mShiftFromRight;
	private int mShiftFromTop;
	private int mStrokeWidth;

	private Path path = new Path();

	private ArrayList<Point> mProgressPoints = new ArrayList<Point>();
	private ArrayList<Point> mBackPoints = new ArrayList<Point>();

	private int mProgress = MAX_PROGRESS;

	/**
	 * When built from code the view skips init, so both colors stay white and mStrokeWidth and
	 * mShiftFromRight stay 0.
	 */
	public BandwidthProgressView(Context context) {
		super(context);
	}

	public BandwidthProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BandwidthProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.BandwidthProgressView, 0, 0);

		try {
			mProgressColor = a.getColor(R.styleable.BandwidthProgressView_progressColor, Color.WHITE);
			mBackColor = a.getColor(R.styleable.BandwidthProgressView_backColor, Color.WHITE);
			mStrokeWidth = a.getDimensionPixelSize(R.styleable.BandwidthProgressView_strokeWidth, 1);
		} finally {
			a.recycle();
		}
		// Keeps the right-hand vertex strokeWidth+1 pixels in from the right edge; with a 2 px
		// stroke the tip sits 3 px in.
		mShiftFromRight = mStrokeWidth + 1;
	}

	/**
	 * Returns points in the order top-left, bottom-left, top-right. The height uses the field
	 * mProgress while the width uses the argument, and the full-value call (100) always keeps the
	 * top at mShiftFromTop. Example: height 100, bottom padding 10, mShiftFromTop 0, width 103,
	 * stroke 2, progress 40: top = 90*60/100 = 54 and right = 100*40/100 = 40, giving (0,54),
	 * (0,90), (40,54).
	 */
	private ArrayList<Point> updatePoints(int progress) {
		ArrayList<Point> progresPoints = new ArrayList<Point>();
		int topEdge = mShiftFromTop;
		if (progress != MAX_PROGRESS) {
			topEdge = mShiftFromTop + (getHeight() - getPaddingBottom() - mShiftFromTop) * (MAX_PROGRESS - mProgress) / MAX_PROGRESS;
		}

		progresPoints.add(new Point(0, topEdge));

		progresPoints.add(new Point(0, getHeight() - getPaddingBottom()));

		int rightEdge = (getWidth() - mShiftFromRight) * progress / MAX_PROGRESS;
		progresPoints.add(new Point(rightEdge, topEdge));

		return progresPoints;
	}

	public void setProgress(int progress) {
		LogTv.d(this, "setProgress: this = ", this, " progress = ", progress);
		mProgress = progress;
		// Points use the current size and are rebuilt in onSizeChanged when the size changes.
		mProgressPoints = updatePoints(mProgress);
		mBackPoints = updatePoints(MAX_PROGRESS);
		LogTv.d(this, "mProgressPoints = ", mProgressPoints, " mBackPoints =  ", mBackPoints);
		invalidate();	
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mProgressPoints.isEmpty()) {
			mProgressPoints = updatePoints(mProgress);
			mBackPoints = updatePoints(MAX_PROGRESS);
		}
	}

	public void setColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProgressPoints.isEmpty() || mBackPoints.isEmpty()) {
			return;
		}

		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mBackColor);

		// Outlines, in the back color, the quad from the current top edge up to the full top edge,
		// which shows the unfilled part.
		path.reset();
		path.moveTo(mProgressPoints.get(0).x, mProgressPoints.get(0).y);
		path.lineTo(mBackPoints.get(0).x, mBackPoints.get(0).y);
		path.lineTo(mBackPoints.get(2).x, mBackPoints.get(2).y);
		path.lineTo(mProgressPoints.get(2).x, mProgressPoints.get(2).y);
		path.close();
		canvas.drawPath(path, mPaint);

		path.reset();
		path.moveTo(mProgressPoints.get(0).x, mProgressPoints.get(0).y);
		path.lineTo(mProgressPoints.get(1).x, mProgressPoints.get(1).y);
		path.lineTo(mProgressPoints.get(2).x, mProgressPoints.get(2).y);
		path.lineTo(mProgressPoints.get(0).x, mProgressPoints.get(0).y);
		path.close();

		// The triangle is filled and then stroked in the progress color, so its edges get the same
		// stroke width as the outline.
		mPaint.setColor(mProgressColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, mPaint);
	}
}
