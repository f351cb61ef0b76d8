/*
 * Lays out the children of a frame against a remembered full-display size instead of its own
 * bounds, so content keeps its full-screen position even when this view is smaller or offset. The
 * constructor seeds that size from stored preferences as a short side and a long side. onLayout
 * grows the size when a pass reports larger bounds and persists it through saveSizePreferences.
 * Each visible child is then placed by its gravity and margins, and shifted by getGlobalOffset so
 * that it lands at the same screen position.
 */
package com.talnemex.tv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.Util;

public class PlayerViewPlaceHolder extends FrameLayout {

    private static final String TAG = "PlayerViewPlaceHolder";
    private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.START;

    /**
     * Shorter and longer display side in pixels; after construction they only ever grow.
     */
    protected int mDisplayH;
    protected int mDisplayW;

    public PlayerViewPlaceHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Point size = Util.getDisplaySizeFromPreferences();
        mDisplayH = Math.min(size.x, size.y);
        mDisplayW = Math.max(size.x, size.y);
    }

    public PlayerViewPlaceHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerViewPlaceHolder(Context context) {
        this(context, null, 0);
    }

    // Children are laid out against the largest display size seen so far, only in landscape.
    @SuppressLint("RtlHardcoded")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // When right is less than bottom, no child is laid out and the stored size is left
        // unchanged.
        if(right >= bottom) {
            int parentLeft = 0;
            int parentTop = 0;
            final Point globalOffset = getGlobalOffset();

            // Larger bounds replace the remembered size and are persisted; e.g. with 1080x1920
            // stored, a pass with bottom 1200 makes mDisplayH 1200.
            if (bottom > mDisplayH) {
                mDisplayH = bottom;
                saveSizePreferences(mDisplayW, mDisplayH);
            }
            if (right > mDisplayW) {
                mDisplayW = right;
                saveSizePreferences(mDisplayW, mDisplayH);
            }

            final int availableH = mDisplayH;
            final int availableW = mDisplayW;

            final int count = getChildCount();

            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {

                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    final int width = getChildWidth(child);
                    final int height = getChildHeight(child);

                    int childLeft;
                    int childTop;

                    int gravity = lp.gravity;
                    // -1 is the frame's unspecified gravity, which falls back to top-start.
                    if (gravity == -1) {
                        gravity = DEFAULT_CHILD_GRAVITY;
                    }

                    final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                    // START is not resolved for layout direction, so it matches no case and the
                    // child is placed from the left by the default branch.
                    int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    switch (horizontalGravity) {
                        case Gravity.CENTER_HORIZONTAL:
                            // Centering ignores margins; e.g. a width of 1920 and a child of 1280
                            // give a left of 320.
                            childLeft = (availableW + parentLeft - width) / 2 ;
                            break;
                        case Gravity.RIGHT:
                            childLeft = availableW - width - lp.rightMargin;
                            break;
                        case Gravity.LEFT:
                        default:
                            childLeft = parentLeft + lp.leftMargin;
                    }

                    switch (verticalGravity) {
                        case Gravity.CENTER_VERTICAL:
                            childTop = (availableH + parentTop - height) / 2 ;
                            break;
                        case Gravity.BOTTOM:
                            childTop = availableH - height - lp.bottomMargin;
                            break;
                        case Gravity.TOP:
                        default:
                            childTop = parentTop + lp.topMargin;
                    }

                    // Subtracting the on-screen offset turns full-display coordinates into this
                    // view's own; for a view starting at x=100, a left-aligned child gets -100.
                    childLeft -= globalOffset.x;
                    childTop -= globalOffset.y;

                    LogTv.d(TAG, "layout: " + childLeft + "/" + childTop + "/" + (childLeft + width)+ "/" + (childTop + height) + " gravity: hor/vert - " + horizontalGravity + "/" + verticalGravity);

                    child.layout(childLeft, childTop, childLeft + width, childTop + height);
                }
            }
        }
    }

    protected int getChildHeight(View child) {
        return child.getMeasuredHeight();
    }

    protected int getChildWidth(View child) {
        return child.getMeasuredWidth();
    }

    /**
     * Stores the long side as width and the short side as height; a square size is never written.
     */
    private void saveSizePreferences(int dispW, int dispH){
        if(dispH != dispW) {
            int w = Math.max(dispW, dispH);
            int h = Math.min(dispW, dispH);
            PreferenceUtil.setInt("dispHv2", h);
            PreferenceUtil.setInt("dispWv2", w);
        }
    }

    /**
     * Returns where this view's origin sits in global coordinates; the visible rectangle itself is
     * discarded.
     */
    protected Point getGlobalOffset(){
        Point offset = new Point();
        getGlobalVisibleRect(new Rect(), offset);
        return offset;
    }
}
