/*
 * Drives the shared AdMediaPlayer for one video ad at a time. showAd resets the player, registers
 * this class for the prepared, completion and error callbacks, and prepares asynchronously. Once
 * prepared, the player seeks to the resume point, starts, and AdView is told; completion and
 * errors are forwarded too. onAdComplete unhooks everything and resets the player for the next ad.
 */
package com.talnemex.advertisement.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.talnemex.advertisement.AdMediaPlayer;
import com.talnemex.advertisement.data.Ad;
import com.talnemex.utils.LogTv;

/**
 * Plays a video ad on the host's AdMediaPlayer; a tap on the ad opens its click-through.
 */
class AdVideoPresenter extends AdPresenter implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final AdMediaPlayer mPlayer;
    private int mProgressMs;

    AdVideoPresenter(AdMediaPlayer player, AdView adView) {
        super(adView);
        mPlayer = player;
    }

    @Override
    void showAd(Ad ad, int progressMs) {
        mProgressMs = progressMs;
        // While the video plays, a tap anywhere on the AdView counts as a click.
        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdView.onAdClick();
            }
        });
        try {
            mPlayer.reset();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setDataSource(ad.getUrl());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            LogTv.e(this, e);
            // reported after AdView has finished showing the ad
            mAdView.post(new Runnable() {
                @Override
                public void run() {
                    mAdView.onAdError();
                }
            });
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mProgressMs > 0) {
            // Only a resumed ad seeks; a progress of 0 plays from the start.
            mp.seekTo(mProgressMs);
        }
        mp.start();
        mAdView.onAdStart();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mAdView.onAdComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogTv.e(this, "video ad error", what, extra);
        mAdView.onAdError();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    void onAdComplete() {
        mAdView.setOnClickListener(null);
        // setOnClickListener makes a view clickable, so this is undone by hand.
        mAdView.setClickable(false);
        // The listeners are removed before reset so that no late callback reaches AdView.
        mPlayer.setOnPreparedListener(null);
        mPlayer.setOnCompletionListener(null);
        mPlayer.setOnErrorListener(null);
        mPlayer.reset();
    }
}
