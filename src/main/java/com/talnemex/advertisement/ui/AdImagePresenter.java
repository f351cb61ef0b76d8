/*
 * Adds a fit-centre ImageView to the container and loads the ad's image into it with Picasso,
 * passing itself as the callback. Success starts the ad, failure is logged and fails it, and a tap
 * reports a click without a URL.
 */
package com.talnemex.advertisement.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.talnemex.advertisement.data.Ad;
import com.talnemex.utils.LogTv;

/**
 * Shows an image ad in the ad container; a tap on it opens its click-through.
 */
class AdImagePresenter extends AdPresenter implements Callback {
    /**
     * One Picasso instance shared by all image presenters and built on first use.
     */
    private static Picasso sPicasso;

    private final ViewGroup mContainer;
    private ImageView mImageView;

    AdImagePresenter(ViewGroup container, AdView adView) {
        super(adView);
        mContainer = container;
    }

    @Override
    void showAd(Ad ad, int progressMs) {
        mImageView = new ImageView(mContainer.getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdView.onAdClick();
            }
        });
        mContainer.addView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (sPicasso == null) {
            // Built from the application context, so the shared instance holds no activity.
            sPicasso = new Picasso.Builder(mContainer.getContext().getApplicationContext()).build();
        }
        sPicasso.load(ad.getUrl()).into(mImageView, this);
    }

    @Override
    public void onSuccess() {
        mAdView.onAdStart();
    }

    @Override
    public void onError(Exception e) {
        LogTv.e(this, e);
        mAdView.onAdError();
    }

    @Override
    void onAdComplete() {
        // Cancels a load still in flight for this view, so its callback no longer reaches AdView.
        sPicasso.cancelRequest(mImageView);
    }
}
