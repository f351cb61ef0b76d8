/*
 * Lays checkable views out in a grid of rows, mNumColumns per row, and keeps at most one of them
 * checked. The single-view addView calls place each view into the last row that still has room,
 * inflating a new row when that row is full. setChecked unchecks the previous item before checking
 * the new one. Measure and layout go through ViewSizeController, which may replace the sizes.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.talnemex.baselib.R;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;
import java.util.List;

public class ToggleGroup extends LinearLayout {
	private final ViewSizeController mSizeController;
	private List<Checkable> mToggleItems = new ArrayList<Checkable>();
	private Checkable mCheckedItem = null;
	/**
	 * Counts views placed through addViewInternal, Checkable or not; it decides when a new row is
	 * needed.
	 */
	private int mSize;
	private int mNumColumns = 2;

	public ToggleGroup(Context context) {
		super(context);
		mSizeController = new ViewSizeController(this);
	}

	public ToggleGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSizeController = new ViewSizeController(this, attrs);
	}

	public ToggleGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSizeController = new ViewSizeController(this, attrs);
	}

	/**
	 * The index counts only Checkable views, in the order they were added; an index out of range
	 * clears the selection.
	 */
	public void setChecked(int id) {
		if (id >= 0 && id < mToggleItems.size()) {
			setCheckedInternal(mToggleItems.get(id));
		} else {
			setCheckedInternal(null);
		}
	}

	public void setChecked(View v) {
		try {
			Checkable item = (Checkable) v;
			setCheckedInternal(item);
		} catch (Exception ex) {
			LogTv.e(this, ex);
		}
	}

	private void setCheckedInternal(Checkable item) {
		if (item != mCheckedItem) {
			if (mCheckedItem != null) {
				mCheckedItem.setChecked(false);
			}

			if (item != null) {
				item.setChecked(true);
			}

			mCheckedItem = item;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Override the measurement if mSizeController sets a custom measurement
		ViewSizeController.Size measurement = mSizeController.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measurement == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(measurement.getWidthMeasuredSpec(),
					measurement.getHeightMeasuredSpec());
		}	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Override the layout if mSizeController sets a custom measurement
		ViewSizeController.Layout layout = mSizeController.onLayout(changed, l, t, r, b);
		if (layout == null) {
			super.onLayout(changed, l, t, r, b);
		} else {
			super.onLayout(changed, layout.getLeft(), layout.getTop(),
					layout.getRight(), layout.getBottom());
		}
	}

	/**
	 * Empties every row but keeps the rows, so later adds fill them again: after clearing two
	 * rows, the first new item goes to row 0 because 1 is not above 2*2. Items are not unchecked.
	 */
	public void clear() {
		if (mSize != 0) {
			for (int i = 0; i < this.getChildCount(); i++) {
				final ViewGroup vg = (ViewGroup) getChildAt(i);
				vg.removeAllViews();
			}
			
			mToggleItems.clear();
			mCheckedItem = null;
			mSize = 0;
		}
	}

	@Override
	public void addView(View child) {
		addViewInternal(child);
	}

	@Override
	public void addView(View child, int index) {
		addViewInternal(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		addViewInternal(child);
	}

	/**
	 * The overloads taking LayoutParams add the view directly to this layout, without grid
	 * placement or counting.
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}
	
	private void addViewInternal(View child) {
		if (child instanceof Checkable) {
			Checkable checkableView = (Checkable) child;
			mToggleItems.add(checkableView);
		}
		
		final int rowsNum = getChildCount();
		
		mSize++;
		
		ViewGroup targetParent;
		// Example with 2 columns: item 1 finds 0 rows and creates one, item 2 goes to row (2-1)/2
		// = 0, and item 3 exceeds 1*2 and opens row 1.
		if (mSize > rowsNum * mNumColumns) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				targetParent = (ViewGroup)inflater.inflate(R.layout.switcher_row, this, false);
				super.addView(targetParent, targetParent.getLayoutParams());
			} else {
				targetParent = null;
			}
		} else {
			targetParent = (ViewGroup) getChildAt((mSize - 1) / mNumColumns);
		}
		
		targetParent.addView(child);
	}
}
