/*
 * Scroller that stretches or shortens every scroll by a percentage factor, using a quintic
 * ease-out curve by default.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedModificationScroller extends Scroller {
    public static final int BANNER_SCROLL_SPEED_DECREASE_IN_PERCENT = 350;

    private static final Interpolator DEFAULT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Computes (t-1)^5 + 1: 0 maps to 0 and 1 maps to 1, with most of the movement early
            // and a slow finish.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * 100 leaves durations unchanged; the duration is multiplied before dividing, so 150 on a 300
     * ms scroll gives 450 ms.
     */
    private int mDurationFactorInPercent = 100;

    public SpeedModificationScroller(final Context context)
    {
        super(context, DEFAULT_INTERPOLATOR);
    }

    public SpeedModificationScroller(final Context pContext, final Interpolator pInterpolator)
    {
        super(pContext, pInterpolator);
    }

    @Override
    public void startScroll(final int startX, final int startY, final int dx, final int dy)
    {
        // With the factor at 350, this 250 ms base becomes 250*350/100 = 875 ms.
        int defaultDuration = 250;
        super.startScroll(startX, startY, dx, dy, mDurationFactorInPercent * defaultDuration / 100);
    }

    @Override
    public void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration)
    {
        super.startScroll(startX, startY, dx, dy, mDurationFactorInPercent * duration / 100);
    }

    public void setDurationFactorInPercent(final int durationFactorInPercent)
    {
        mDurationFactorInPercent = durationFactorInPercent;
    }
}
