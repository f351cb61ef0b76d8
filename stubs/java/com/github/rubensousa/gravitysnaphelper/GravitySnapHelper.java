package com.github.rubensousa.gravitysnaphelper;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for GravitySnapHelper (com.github.rubensousa:gravitysnaphelper, which no registry here
 * serves). With Gravity.START, a horizontal list settles after a fling with the nearest item flush
 * with its start edge; any other gravity or list keeps LinearSnapHelper's centring.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int gravity;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    private boolean snapsToStart(RecyclerView.LayoutManager layoutManager) {
        return gravity == Gravity.START && layoutManager instanceof LinearLayoutManager && layoutManager.canScrollHorizontally();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (!snapsToStart(layoutManager)) return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        return new int[]{helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }

    /**
     * The first item shown snaps back in while at least half of it shows, else the next one snaps
     * to the start; once the last item shows whole, the list stays where it is.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!snapsToStart(layoutManager)) return super.findSnapView(layoutManager);
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) return null;
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        View view = manager.findViewByPosition(first);
        boolean halfShown = helper.getDecoratedEnd(view) - helper.getStartAfterPadding() >= helper.getDecoratedMeasurement(view) / 2;
        return halfShown ? view : manager.findViewByPosition(first + 1);
    }
}
