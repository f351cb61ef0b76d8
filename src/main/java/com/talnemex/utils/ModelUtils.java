package com.talnemex.utils;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

/**
 * Helpers for views that layouts and holders bind.
 */
public class ModelUtils {

    public interface OnEllipsizedListener {
        void onEllipsized(boolean ellipsized);
    }

    /**
     * After each layout of the view, tells whether its text was cut with an ellipsis.
     */
    public static void setOnEllipsizeListener(final TextView view, final OnEllipsizedListener listener) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Layout layout = view.getLayout();
                listener.onEllipsized(layout != null && layout.getLineCount() > 0
                        && layout.getEllipsisCount(layout.getLineCount() - 1) > 0);
            }
        });
    }
}
