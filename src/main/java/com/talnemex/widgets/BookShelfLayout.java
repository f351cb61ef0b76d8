/*
 * Horizontal shelf where one chosen child is wide and the rest share what is left equally, each
 * sized to the layout's height. After LinearLayout's normal measure, onMeasure re-measures every
 * child with exact sizes. Through a ViewHolder kept as each child's tag, it shows the name only on
 * the wide child, and the shadow and vertical name only on the others. expandChildAt picks the
 * wide child and requests a new layout.
 */
package com.talnemex.widgets;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.utils.ApiHelper;

public class BookShelfLayout extends LinearLayout {
	private int expandedChildIndex = 0;

	public BookShelfLayout(Context context) {
		super(context);
		initialize();
	}

	public BookShelfLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public BookShelfLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initialize() {
		// When a transition exists, only CHANGING stays on, so children animate size changes but
		// not being added or removed; with no transition nothing is changed.
		if (ApiHelper.HAS_DISABLE_TRANSITION_TYPE) {
			final LayoutTransition layoutTransition = getLayoutTransition();

			if (layoutTransition != null) {
				layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
				layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);

				layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
				layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
				
				layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
			}
		}
	}

	/**
	 * The child at this index gets a width of 3.06 times the layout height
	 * (at most the layout width); the other children share the remaining width.
	 * 
	 * @param childIndex - index of child that should be expanded.
	 */
	public void expandChildAt(int childIndex) {
		expandedChildIndex = childIndex;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth();
		final int childrenCount = getChildCount();
		// With a single child no share is computed, so this unspecified spec is only used if the
		// index does not point at that child.
		int normalWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		// Example: a height of 200 gives 612; in a 1000 px layout with 5 children, each other
		// child gets (1000 - 612) / 4 = 97 px exactly.
		int expandedWidth = (int) (getMeasuredHeight() * 3.06f);
		// When the cap applies, the remaining children get 0 px each.
		if (expandedWidth > width) {
			expandedWidth = width;
		}
		final int expandedChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(expandedWidth, MeasureSpec.EXACTLY);
		if (childrenCount > 1) {
			normalWidth = MeasureSpec.makeMeasureSpec((width - expandedWidth) / (childrenCount - 1), MeasureSpec.EXACTLY);
		}
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);

			child.measure(i == expandedChildIndex ? expandedChildWidthMeasureSpec : normalWidth, childHeightMeasureSpec);
			// Tags must be a ViewHolder or null; any other tag type throws on this cast.
			ViewHolder holder = (ViewHolder) child.getTag();
			if (holder != null) {
				if (holder.name != null) {
					holder.name.setVisibility(i == expandedChildIndex ? View.VISIBLE : View.INVISIBLE);
				}
				if (holder.shadow != null) {
					holder.shadow.setVisibility(i == expandedChildIndex ? View.INVISIBLE : View.VISIBLE);
				}
				if (holder.verticalName != null) {
					holder.verticalName.setVisibility(i == expandedChildIndex ? View.INVISIBLE : View.VISIBLE);
				}
			}
		}
	}

	public static final class ViewHolder {
		public final ImageView preview;
		public final TextView name;
		public final View shadow;
		public final TextView verticalName;

		public ViewHolder(ImageView preview, TextView name, View shadow, TextView verticalName) {
			this.preview = preview;
			this.name = name;
			this.shadow = shadow;
			this.verticalName = verticalName;
		}
	}
}
