/*
 * Builds the overlay in code as a FrameLayout with four children pinned to its corners: the info
 * text at top start, the spinner in the centre, skip at bottom end and disable-ads at bottom
 * start. setAdView must come before any tap, since both buttons forward to that AdView. For each
 * ad the owner calls showStateLoading, then setAd once the ad is known, then update on each
 * progress tick. isSkipAvailable reads the offset and elapsed time that update last stored.
 */
package com.talnemex.advertisement.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnemex.advertisement.data.Ad;
import com.talnemex.baselib.R;

/**
 * Drawn over the ad: which ad of the block plays and the time left, a loading spinner, the skip
 * button (counting down to the skip offset) and, when offered, a button to disable ads.
 */
public class AdControlsLayout extends FrameLayout {
    private final TextView mInfo;
    private final ProgressBar mProgress;
    private final Button mSkip;
    private final Button mDisableAds;
    private AdView mAdView;
    private Ad mAd;
    private int mIndex;
    private int mTotal;
    /**
     * A negative value means skipping is not allowed; it is reset to -1 whenever a new ad starts
     * loading.
     */
    private int mSkipOffset = -1;
    private int mElapsed;

    public AdControlsLayout(Context context) {
        super(context);
        mInfo = new TextView(context);
        mProgress = new ProgressBar(context);
        mSkip = new Button(context);
        mDisableAds = new Button(context);
        mInfo.setTextColor(Color.WHITE);
        mInfo.setBackgroundColor(0x99000000);
        mDisableAds.setText(R.string.ad_disable);
        // Hidden until setDisableAdsState turns it on.
        mDisableAds.setVisibility(GONE);
        addView(mInfo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mSkip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        addView(mDisableAds, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        mSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdView.skipAdIfAllowed();
            }
        });
        mDisableAds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdView.disableAdsClick();
            }
        });
    }

    public void setAdView(AdView adView) {
        mAdView = adView;
    }

    public void setDisableAdsState(boolean isEnabled) {
        mDisableAds.setVisibility(isEnabled ? VISIBLE : GONE);
    }

    public void showStateLoading(int index, int total) {
        // Clearing the ad turns update into a no-op and makes isSkipAvailable false until setAd
        // runs.
        mAd = null;
        mSkipOffset = -1;
        // index is zero-based, so index 0 of 3 reads as ad 1 of 3.
        mInfo.setText(getContext().getString(R.string.ad_block_loading, index + 1, total));
        mProgress.setVisibility(VISIBLE);
        mSkip.setVisibility(GONE);
    }

    public void setAd(Ad ad, int index, int total) {
        mAd = ad;
        mIndex = index;
        mTotal = total;
        mElapsed = 0;
        mInfo.setText(getContext().getString(R.string.ad_block_loading, index + 1, total));
        mProgress.setVisibility(GONE);
    }

    /**
     * The ad may be skipped from its earliest skip offset on; without one it may not.
     */
    public void update(int elapsed, int total) {
        if (mAd == null) {
            return;
        }
        mElapsed = elapsed;
        // Recomputed on each tick from the ad's rule and this total; a negative result hides the
        // skip button below.
        mSkipOffset = mAd.getMinSkipOffset(total);
        // The time left is clamped at zero and shown in whole seconds: total 30000 and elapsed
        // 12500 give 17, which formats as 00:17.
        mInfo.setText(getContext().getString(R.string.ad_block_time_left, mIndex + 1, mTotal,
                DateUtils.formatElapsedTime(Math.max(0, total - elapsed) / 1000)));
        mSkip.setVisibility(mSkipOffset < 0 ? GONE : VISIBLE);
        mSkip.setEnabled(isSkipAvailable());
        // The countdown rounds up: offset 5000 and elapsed 3200 give (1800 + 999) / 1000 = 2, so
        // it reads 1 only during the last second.
        mSkip.setText(isSkipAvailable() ? getContext().getString(R.string.ad_skip)
                : getContext().getString(R.string.ad_skip_in, (mSkipOffset - elapsed + 999) / 1000));
    }

    public boolean isSkipAvailable() {
        // Needs a current ad, a non-negative offset and an elapsed time at or past it; an offset
        // of 0 allows skipping at once.
        return mAd != null && mSkipOffset >= 0 && mElapsed >= mSkipOffset;
    }
}
