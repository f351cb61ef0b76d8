/*
 * Plays a run of ads inside a frame layout. Each ad is loaded asynchronously and shown by a
 * presenter chosen from its media type, and its progress is polled on a timer. On completion,
 * skip, error or timeout the ad is released and the view moves to the next index until the
 * requested count is reached. A second load can run while the current ad plays, and its result is
 * shown at once if no ad is current or kept as the pending next ad otherwise. Presenters report
 * back through the package-private onAdStart, onAdClick, onAdError and onAdComplete methods;
 * posted Runnables carry timed work, and most transitions act only while the view is resumed.
 */
package com.talnemex.advertisement.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnemex.advertisement.AdCertificationRating;
import com.talnemex.advertisement.AdLoader;
import com.talnemex.advertisement.AdMediaPlayer;
import com.talnemex.advertisement.AdSettings;
import com.talnemex.advertisement.AdStateListener;
import com.talnemex.advertisement.data.Ad;
import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.utils.LogTv;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class AdView extends FrameLayout {
    /**
     * Milliseconds between progress polls in update.
     */
    private static final int UPDATE_INTERVAL = 500;

    /**
     * Fallback length in milliseconds for non-video ads that declare no positive duration; it is
     * the target that their clock-based progress must reach.
     */
    private static final int DEFAULT_AD_DURATION = 5000;

    private AdMediaPlayer mAdMediaPlayer;
    private AdPresenter mAdPresenter;

    private String mContentId;
    private String mAdUrlTemplate;

    /**
     * Zero-based position in the current run; releaseAd increments it and stops advancing once it
     * reaches mAdTotalCount.
     */
    private int mAdIndex;
    private int mAdTotalCount;

    private final AdState mAdState = new AdState();

    /**
     * Null means the next result from onNextAdLoaded is shown right away instead of being kept for
     * later.
     */
    private Ad mCurrentAd;
    /**
     * A failed prefetch is stored here as null with mNextAdLoaded set, so the error only surfaces
     * when that slot is used.
     */
    private Ad mNextAd;
    private boolean mNextAdLoaded;
    /**
     * Non-null while a load is running; it keeps loadNextAd and loadNextAdIfNeeded from starting a
     * second concurrent load.
     */
    private Subscription mNextAdSubscription;
    private boolean mAdStarted;
    private boolean mResumed;
    /**
     * Wall-clock time taken in onAdStart; progress of non-video ads is measured from it.
     */
    private long mAdvertisingStartTime;
    /**
     * Last polled progress in milliseconds; it is saved with the view state and passed to the
     * presenter so a re-shown ad continues from there.
     */
    private int mLastAdProgress;
    private AdCertificationRating mAdRating;

    private ViewGroup mAdContainer;

    private AdControlsLayout mAdControls;
    private OnClickListener mDisableAdsListener;
    /**
     * Ensures onStarted tracking goes out once per ad, even when onAdStart runs again after
     * showAdInternal re-shows the same ad.
     */
    private boolean mStartTrackingWasSent;

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private final Runnable mLoadNextAd = new Runnable() {
        @Override
        public void run() {
            loadNextAdIfNeeded();
        }
    };

    /**
     * Runs when a presenter has not reported start within the preparing timeout posted in
     * showAdInternal; it reports a timeout error and moves on through releaseAd.
     */
    private final Runnable mSkipAddByTimeout = new Runnable() {
        @Override
        public void run() {
            if (mCurrentAd != null) {
                mCurrentAd.getTracking().onError(402, "Stop trying to show ad by timeout");
            }
            releaseAd();
        }
    };


    public AdView(final Context context) {
        super(context);
        init();
    }

    public AdView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AdView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts hidden; the ad container is added before the controls, so the controls draw on top of
     * the presented content.
     */
    private void init() {
        setVisibility(GONE);
        mAdContainer = new FrameLayout(getContext());
        mAdControls = new AdControlsLayout(getContext());
        addView(mAdContainer);
        addView(mAdControls);
        mAdControls.setAdView(this);
    }

    public void setAdMediaPlayer(AdMediaPlayer adMediaPlayer) {
        mAdMediaPlayer = adMediaPlayer;
    }

    public void setAdStateListener(AdStateListener adStateListener) {
        mAdState.setAdStateListener(adStateListener);
    }

    /**
     * Needed before anything can be shown, because showAdInternal, update, onAdComplete and
     * releaseAd do nothing while the view is paused.
     */
    public void resumeAdIfExists() {
        mResumed = true;
        if (mCurrentAd != null) {
            showAdInternal();
        }
    }

    /**
     * Only clears the flag and cancels posted work; the current ad stays, so resumeAdIfExists can
     * rebuild the presenter and continue from mLastAdProgress.
     */
    public void pauseAd() {
        mResumed = false;
        removeCallbacks(mUpdate);
        removeCallbacks(mSkipAddByTimeout);
        removeCallbacks(mLoadNextAd);
    }

    public void onFullscreen() {
        if (mCurrentAd != null) {
            mCurrentAd.getTracking().onFullscreen();
        }
    }

    public void onExitFullscreen() {
        if (mCurrentAd != null) {
            mCurrentAd.getTracking().onExitFullscreen();
        }
    }

    /**
     * Saves the run position and the loaded ads; a restored current ad is shown again on the next
     * resumeAdIfExists.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.mLastAdProgress = mLastAdProgress;
        savedState.mCurrentAd = mCurrentAd;
        savedState.mNextAd = mNextAd;
        savedState.mNextAdLoaded = mNextAdLoaded;
        savedState.mContentId = mContentId;
        savedState.mAdUrlTemplate = mAdUrlTemplate;
        savedState.mAdIndex = mAdIndex;
        savedState.mAdTotalCount = mAdTotalCount;
        savedState.mAdRating = mAdRating;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentAd = savedState.mCurrentAd;
        mLastAdProgress = savedState.mLastAdProgress;
        mNextAd = savedState.mNextAd;
        mNextAdLoaded = savedState.mNextAdLoaded;
        mContentId = savedState.mContentId;
        mAdUrlTemplate = savedState.mAdUrlTemplate;
        mAdIndex = savedState.mAdIndex;
        mAdTotalCount = savedState.mAdTotalCount;
        mAdRating = savedState.mAdRating;
    }

    public static final class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        private Ad mCurrentAd;
        private Ad mNextAd;
        private boolean mNextAdLoaded;
        private int mLastAdProgress;
        private String mContentId;
        private String mAdUrlTemplate;
        private int mAdIndex;
        private int mAdTotalCount;
        private AdCertificationRating mAdRating;

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one side
         * without the other shifts every following field.
         */
        public SavedState(final Parcel source) {
            super(source);
            mCurrentAd = BaseParcelable.readParcelableItem(source, Ad.CREATOR);
            mLastAdProgress = source.readInt();
            mNextAd = BaseParcelable.readParcelableItem(source, Ad.CREATOR);
            // The boolean travels as an int, 1 for true and 0 otherwise.
            mNextAdLoaded = source.readInt() == 1;
            mContentId = source.readString();
            mAdUrlTemplate = source.readString();
            mAdIndex = source.readInt();
            mAdTotalCount = source.readInt();
            mAdRating = (AdCertificationRating) source.readSerializable();
        }

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            BaseParcelable.writeParcelableItem(mCurrentAd, flags, out);
            out.writeInt(mLastAdProgress);
            BaseParcelable.writeParcelableItem(mNextAd, flags, out);
            out.writeInt(mNextAdLoaded ? 1 : 0);
            out.writeString(mContentId);
            out.writeString(mAdUrlTemplate);
            out.writeInt(mAdIndex);
            out.writeInt(mAdTotalCount);
            out.writeSerializable(mAdRating);
        }
    }

    public void setDisableAdsState(final boolean isEnabled) {
        mAdControls.setDisableAdsState(isEnabled);
    }

    /**
     * Sets idle before releaseAd, so that a resumed release hides the view without advancing to
     * another ad.
     */
    public void resetAd() {
        mAdTotalCount = 1;
        mAdIndex = 0;
        mAdState.setIdle();
        mNextAdLoaded = false;
        mNextAd = null;
        dropNextAdSubscription();
        releaseAd();
    }


    /**
     * Starts a fresh run of totalVideosPerAd ads at index 0; the stored rating, placement and
     * template are reused for every load in the run.
     */
    public void loadAndShowAd(String contentId, AdCertificationRating rating, String adUrlTemplate, int totalVideosPerAd) {
        mAdTotalCount = totalVideosPerAd;
        mAdRating = rating;
        mAdUrlTemplate = adUrlTemplate;
        mContentId = contentId;
        loadAdInternal(0);
    }

    /**
     * Clears the current ad, the prefetched ad and any running load first, so the result of
     * loadNextAd arrives with mCurrentAd null and is shown at once.
     */
    private void loadAdInternal(int adIndex) {
        mCurrentAd = null;
        mAdState.setLoading();
        mAdIndex = adIndex;
        dropNextAdSubscription();
        mNextAdLoaded = false;
        mNextAd = null;
        setVisibility(VISIBLE);
        mAdControls.showStateLoading(mAdIndex, mAdTotalCount);
        loadNextAd();
    }

    /**
     * Prefetch guard: loads only when nothing is cached or loading and another ad remains; index 1
     * of 3 gives 2 < 3 and loads, while index 2 of 3 gives 3 and does not.
     */
    private void loadNextAdIfNeeded() {
        final int countToLoadNext = mAdIndex + 1;
        if (!mNextAdLoaded && (mNextAdSubscription == null)
                && (countToLoadNext < mAdTotalCount)) {
            loadNextAd();
        }
    }

    /**
     * Uses a cached ad when there is one; otherwise it starts a load unless one is already
     * running, whose result will then arrive through onNextAdLoaded.
     */
    private void loadNextAd() {
        if (mNextAdLoaded) {
            LogTv.d(this, "next ad already loaded");
            onNextAdLoaded(mNextAd);
        } else if (mNextAdSubscription == null) {
            LogTv.d(this, "start loading next ad");
            mNextAdSubscription = startAdLoading()
                    .subscribe(
                            new Action1<Ad>() {
                                @Override
                                public void call(final Ad ad) {
                                    // The subscription is cleared before the result is handled, so
                                    // onNextAdLoaded and later steps may start another load.
                                    dropNextAdSubscription();
                                    onNextAdLoaded(ad);
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(final Throwable throwable) {
                                    LogTv.d(this, throwable);
                                    // A failure is passed on as null, which either raises an error
                                    // now or is kept as an empty next slot.
                                    onNextAdLoaded(null);
                                    dropNextAdSubscription();
                                }
                            });
        }
    }

    /**
     * With no current ad, the result becomes current and is shown, or an error is raised if it is
     * null; otherwise it is kept as the next ad, null included, until the current ad is released.
     */
    private void onNextAdLoaded(Ad ad) {
        LogTv.d(this, "onNextAdLoaded", ad == null, mCurrentAd == null);
        if (mCurrentAd == null) {
            mNextAd = null;
            mNextAdLoaded = false;
            // A newly current ad always starts from zero progress.
            mLastAdProgress = 0;
            mCurrentAd = ad;
            mStartTrackingWasSent = false;
            if (mCurrentAd != null) {
                showAdInternal();
            } else {
                onAdLoadingError();
            }
        } else {
            mNextAd = ad;
            mNextAdLoaded = true;
        }
    }


    /**
     * Each call builds a new loader from the run's rating, placement and template, so every ad in
     * a run comes from its own request.
     */
    private Observable<Ad> startAdLoading() {
        return new AdLoader.Builder()
                .setCertificationRating(mAdRating)
                .setPlacement(mContentId)
                .setTemplate(mAdUrlTemplate)
                .loadAsync();
    }

    /**
     * Setting idle first stops releaseAd from advancing the index, so a failed load ends the run
     * instead of trying the next ad.
     */
    private void onAdLoadingError() {
        mAdState.setIdle();
        onAdError();
    }

    private void dropNextAdSubscription() {
        if (mNextAdSubscription != null) {
            mNextAdSubscription.unsubscribe();
            mNextAdSubscription = null;
        }
    }

    /**
     * Resetting mAdStarted lets onAdStart run again for a re-shown ad; while paused nothing
     * happens and the ad stays in mCurrentAd for resumeAdIfExists.
     */
    private void showAdInternal() {
        LogTv.d(this, "showAdInternal", mCurrentAd == null, mResumed);
        mAdStarted = false;
        if (mResumed) {
            if (mCurrentAd != null) {
                mAdState.setLoading();
                mAdContainer.removeAllViews();
                mAdControls.showStateLoading(mAdIndex, mAdTotalCount);
                setVisibility(VISIBLE);
                mAdPresenter = createAdPresenter(mCurrentAd);
                if (mAdPresenter == null) {
                    mCurrentAd.getTracking().onError(403, "No supported media file");
                    releaseAd();
                } else {
                    // The presenter starts at mLastAdProgress; the timeout posted below is
                    // cancelled by onAdStart, so a presenter that never reports start is
                    // abandoned.
                    mAdPresenter.showAd(mCurrentAd, mLastAdProgress);
                    // Removing first keeps at most one pending timeout.
                    removeCallbacks(mSkipAddByTimeout);
                    final int adViewPreparingTimeoutMs =
                            AdSettings.getInstance().getAdViewPreparingTimeoutMs();
                    postDelayed(mSkipAddByTimeout, adViewPreparingTimeoutMs);
                }
            }
        }
    }

    public void setDisableAdsListener(OnClickListener listener) {
        mDisableAdsListener = listener;
    }

    /**
     * Forwards a disable-ads action to the listener, with this view as the clicked view.
     */
    void disableAdsClick() {
        if (mDisableAdsListener != null) {
            mDisableAdsListener.onClick(this);
        }
    }

    /**
     * Honours the controls' skip availability, whereas skipAd skips unconditionally.
     */
    public void skipAdIfAllowed() {
        if (mAdControls.isSkipAvailable()) {
            skipAd();
        }
    }

    public void skipAd() {
        if (mCurrentAd != null) {
            mCurrentAd.getTracking().onSkip();
        }
        releaseAd();
    }

    /**
     * Any media type other than the three handled returns null, which showAdInternal reports as
     * unsupported before releasing the ad.
     */
    @SuppressWarnings("all")
    private AdPresenter createAdPresenter(@NonNull Ad ad) {
        AdPresenter adPresenter = null;
        // media type: 0 - video, 1 - image, 2 - html
        switch (ad.getMediaType()) {
            case 0:
                // Video plays through the shared media player; image and HTML ads draw into
                // mAdContainer.
                adPresenter = new AdVideoPresenter(mAdMediaPlayer, this);
                break;
            case 1:
                adPresenter = new AdImagePresenter(mAdContainer, this);
                break;
            case 2:
                adPresenter = new AdHtmlPresenter(mAdContainer, this);
                break;
        }
        return adPresenter;
    }

    /**
     * Polling loop: the pending post is removed first, so only one loop runs; progress goes to
     * tracking, and the ad completes once progress reaches a positive duration, otherwise the
     * controls update and the poll repeats. A zero duration never completes here.
     */
    private void update() {
        removeCallbacks(mUpdate);
        if (mResumed && (mCurrentAd != null)) {
            mLastAdProgress = getAdProgress();
            final int totalDuration = getAdDuration();
            mCurrentAd.getTracking().trackProgress(mLastAdProgress, totalDuration);
            LogTv.d(this, "update progress=", mLastAdProgress, "duration=", totalDuration);
            // Example: an image ad without a declared duration has total 5000, so after about ten
            // 500 ms polls its clock progress reaches 5000 and it completes.
            if ((mLastAdProgress >= totalDuration) && (totalDuration > 0)) {
                onAdComplete();
            } else {
                updateViewInternal(mLastAdProgress, totalDuration);
                postDelayed(mUpdate, UPDATE_INTERVAL);
            }
        }
    }

    private void updateViewInternal(final int elapsed, final int total) {
        mAdControls.update(elapsed, total);
    }

    /**
     * Video progress is the player position; other ads use wall-clock time elapsed since
     * onAdStart.
     */
    private int getAdProgress() {
        return isVideoAd() ?
                mAdMediaPlayer.getCurrentPosition()
                : (int) (System.currentTimeMillis() - mAdvertisingStartTime);
    }

    private boolean isVideoAd() {
        return (mCurrentAd != null)
                && (mAdMediaPlayer != null)
                && (mCurrentAd.getMediaType() == 0);
    }

    /**
     * Prefers the ad's declared duration; when that is zero or negative it falls back to the
     * player duration for video and to DEFAULT_AD_DURATION otherwise, and it returns 0 with no
     * current ad.
     */
    private int getAdDuration() {
        int totalDuration = 0;
        final boolean isVideoAd = isVideoAd();
        if (mCurrentAd != null) {
            totalDuration = mCurrentAd.getDuration();
            if (totalDuration <= 0) {
                if (isVideoAd) {
                    totalDuration = mAdMediaPlayer.getDuration();
                } else {
                    totalDuration = DEFAULT_AD_DURATION;
                }
            }
        }
        return totalDuration;
    }

    /**
     * Called by presenters when display begins; mAdStarted makes repeat calls no-ops until
     * showAdInternal resets it, and nothing happens without a media player, even for non-video
     * ads.
     */
    void onAdStart() {
        if (mCurrentAd != null && (mAdMediaPlayer != null) && !mAdStarted) {
            LogTv.d(this, "onAdStart");
            mAdStarted = true;
            removeCallbacks(mSkipAddByTimeout);
            removeCallbacks(mLoadNextAd);
            mAdvertisingStartTime = System.currentTimeMillis();
            mAdControls.setAd(mCurrentAd, mAdIndex, mAdTotalCount);
            mAdState.setShowing();
            if (!mStartTrackingWasSent) {
                LogTv.d(this, "send start events");
                mCurrentAd.getTracking().onStarted();
                mStartTrackingWasSent = true;
            }
            update();
            final int countToLoadNext = mAdIndex + 1;
            if (countToLoadNext < mAdTotalCount) {
                // Starts the next load one preparing timeout before the earlier of the duration
                // and the skip offset; for example, 15000 duration, 5000 offset and 3000 timeout
                // post it after 2000 ms, and a non-positive result loads at once.
                final long delayBeforeLoadNext =
                        Math.min(getAdDuration(), mCurrentAd.getMinSkipOffset(getAdDuration()))
                                - AdSettings.getInstance().getAdViewPreparingTimeoutMs();
                if (delayBeforeLoadNext > 0) {
                    postDelayed(mLoadNextAd, delayBeforeLoadNext);
                } else {
                    loadNextAdIfNeeded();
                }
            }
        }
    }


    /**
     * Acts only when the target has a URL and settings allow ad clicks; click tracking is sent
     * before the target launches.
     */
    void onAdClick() {
        LogTv.d(this, "onAdClick");
        if ((mCurrentAd != null) && mCurrentAd.getClickTarget().hasUrl()
                && AdSettings.getInstance().isAdClickSupported()) {
            mCurrentAd.getTracking().onClick();
            mCurrentAd.getClickTarget().launch();
        }
    }

    /**
     * Explicit-URL variant, which skips the URL and settings checks of the other overload.
     */
    void onAdClick(final String clickUrl) {
        LogTv.d(this, "onAdClick: ", clickUrl);
        if (mCurrentAd != null) {
            mCurrentAd.getTracking().onClick();
            mCurrentAd.getClickTarget().launch(clickUrl);
        }
    }

    /**
     * Reports the error and releases; the release moves to the next ad unless the state is idle.
     */
    void onAdError() {
        LogTv.d(this, "onAdError");
        if (mCurrentAd != null) {
            mCurrentAd.getTracking().onError(405, "Error when trying to show ad");
        }
        releaseAd();
    }

    /**
     * Completion tracking is sent only for ads that reached onAdStart; the call is ignored while
     * paused.
     */
    void onAdComplete() {
        if (mResumed) {
            LogTv.d(this, "onAdComplete");
            if (mAdStarted) {
                mCurrentAd.getTracking().onComplete();
            }
            releaseAd();
        }
    }

    /**
     * Does nothing while paused. Otherwise it tears down the presenter, cancels posted work, hides
     * the view and, unless idle, advances the index and loads again, using a prefetched ad when
     * there is one; with a total of 3, index 2 becomes 3 and the state turns idle.
     */
    void releaseAd() {
        if (mResumed) {
            LogTv.d(this, "releaseAd");
            mCurrentAd = null;
            mAdStarted = false;
            mStartTrackingWasSent = false;
            if (mAdPresenter != null) {
                mAdPresenter.onAdComplete();
                mAdPresenter = null;
            }
            removeCallbacks(mSkipAddByTimeout);
            removeCallbacks(mLoadNextAd);
            removeCallbacks(mUpdate);
            setVisibility(GONE);
            mAdContainer.removeAllViews();
            // Idle means the run was reset or its loading failed, so no further ad is fetched.
            if (!mAdState.isIdle()) {
                mAdIndex++;
                if (mAdIndex < mAdTotalCount) {
                    mAdState.setLoading();
                    setVisibility(VISIBLE);
                    mAdControls.showStateLoading(mAdIndex, mAdTotalCount);
                    loadNextAd();
                } else {
                    mAdState.setIdle();
                }
            }
        }
    }
}
