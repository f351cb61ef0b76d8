/*
 * Resolves one playable ad from VAST XML. The root document is fetched with OkHttp and parsed by a
 * shared Simple XML Persister. Its ads are searched in order for the first InLine linear creative
 * with an acceptable media file. Wrapper ad tag URIs are loaded and searched recursively, and each
 * wrapper level adds its own tracking, click and extension data to the builder as the recursion
 * unwinds. A wall-clock deadline and a latched timeout flag are shared across that recursion and
 * stop further wrapper loading once passed. Failures at every step are reported to AdErrorHandler
 * with the chain link where they happened.
 */
package com.talnemex.advertisement;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talnemex.advertisement.data.Ad;
import com.talnemex.advertisement.data.AdTracking;
import com.talnemex.advertisement.utils.AdChainLink;
import com.talnemex.advertisement.utils.AdErrorHandler;
import com.talnemex.advertisement.utils.AdHttpUtils;
import com.talnemex.advertisement.utils.AdUtil;
import com.talnemex.advertisement.utils.CustomMatcher;
import com.talnemex.advertisement.utils.TimeLogger;
import com.talnemex.advertisement.xml.AdData;
import com.talnemex.advertisement.xml.BaseCreativesContainer;
import com.talnemex.advertisement.xml.ClickTracking;
import com.talnemex.advertisement.xml.Creative;
import com.talnemex.advertisement.xml.Extension;
import com.talnemex.advertisement.xml.Extensions;
import com.talnemex.advertisement.xml.Impression;
import com.talnemex.advertisement.xml.InLine;
import com.talnemex.advertisement.xml.Linear;
import com.talnemex.advertisement.xml.MediaFile;
import com.talnemex.advertisement.xml.Rules;
import com.talnemex.advertisement.xml.SkipMode;
import com.talnemex.advertisement.xml.Tracking;
import com.talnemex.advertisement.xml.Vast;
import com.talnemex.advertisement.xml.VideoClicks;
import com.talnemex.advertisement.xml.Wrapper;
import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds per-load state (deadline, timeout latch), so Builder.loadAsync creates a fresh instance
 * for every load rather than reusing one.
 */
public class AdLoader {
    /**
     * Created once in the static initializer with CustomMatcher and shared by network and asset
     * parsing.
     */
    private static final Persister SERIALIZER;
    private final AdVastUrlProvider mAdVastUrlProvider;
    private final TimeLogger mLoadingTimeLogger;
    private final AdErrorHandler mAdErrorHandler;
    /**
     * Absolute deadline in epoch milliseconds, compared against System.currentTimeMillis();
     * Long.MAX_VALUE disables it.
     */
    private long mTimeToStop;

    /**
     * Once set it is never cleared, so a loader instance can time out at most once.
     */
    private boolean mIsTimeOutReached = false;
    /**
     * Chain link that was current when the timeout first latched; null when it latched at the root
     * level.
     */
    private AdChainLink mTimeOutChain;

    private AdLoader(AdVastUrlProvider adVastUrlProvider) {
        mAdVastUrlProvider = adVastUrlProvider;
        mLoadingTimeLogger = new TimeLogger();
        mAdErrorHandler = new AdErrorHandler(mLoadingTimeLogger);
    }

    /**
     * loadSync can return null, so a subscriber may receive a null Ad through onNext; the blocking
     * work runs on the io scheduler and results arrive on the Android main thread.
     */
    private Observable<Ad> loadAsync() {
        return Observable.<Ad>create(new Observable.OnSubscribe<Ad>() {
            @Override
            public void call(Subscriber<? super Ad> subscriber) {
                try {
                    Ad ad = loadSync();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(ad);
                    }
                } catch (Throwable ex) {
                    LogTv.e(this, ex);
                    subscriber.onError(ex);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
    }

    private Ad loadSync() {
        final AdSettings settings = AdSettings.getInstance();
        // Example: with a 3000 ms timeout and a start time of T, resolution counts as late from
        // T+3000. The deadline is only checked before following a wrapper and after resolution, so
        // an HTTP call already running is not interrupted by it.
        mTimeToStop = System.currentTimeMillis() + settings.getVastResolvingTimeoutMs();

        LogTv.d(this, "preparing url");
        final Request rootVastRequest = createRootVastRequest();

        LogTv.d(this, "Start ad loading. url: ", rootVastRequest.url());

        // loadVast returns null on network, HTTP or parse failure; findFirstLinearAd then returns
        // null without reporting an empty VAST, because the failure was already reported.
        final Vast vast = loadVast(rootVastRequest, null);
        Ad.Builder adBuilder = findFirstLinearAd(vast, null);

        // Called with a null link so that, if the deadline passed only during the last step, it
        // still latches here; if it latched earlier, the link recorded then is reported instead.
        if (isVastLoadingTimeoutReached(null)) {
            if (adBuilder != null) {
                mAdErrorHandler.onGlobalTimeoutErrorButHasAd(mTimeOutChain);
            } else {
                mAdErrorHandler.onGlobalTimeoutErrorWithoutAd(mTimeOutChain);
            }
        }

        final Ad ad;
        if (adBuilder != null) {
            ad = adBuilder.build();
        } else {
            LogTv.d(this, "Ad loaded");
            ad = null;
        }
        return ad;


    }

    /**
     * Parses a VAST document bundled in the app assets, with the deadline set to Long.MAX_VALUE so
     * wrapper resolution can never time out. Wrapper ad tag URIs found inside are still fetched
     * over the network. A missing asset or an unparsable file leaves vast null, and the result is
     * then null.
     */
    public Ad loadSyncFromAsset(String fileName, Context context) {
        Ad ad = null;
        mTimeToStop = Long.MAX_VALUE;
        InputStream inputStream = null;
        Vast vast = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // The false argument turns off strict parsing, so XML elements without a mapped field
            // are tolerated.
            vast = SERIALIZER.read(Vast.class, inputStream, false);
        } catch (final Exception e) {
            LogTv.e(this, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Ad.Builder adBuilder = findFirstLinearAd(vast, null);
        if (adBuilder != null) {
            ad = adBuilder.build();
        }

        return ad;
    }


    private Request createRootVastRequest() {
        final HttpUrl rootVastUrl = getRootVastUrl();

        LogTv.d(this, "root vast url:", rootVastUrl);
        return AdHttpUtils.createDefaultRequestBuilder()
                .url(rootVastUrl)
                .build();
    }

    @NonNull
    private HttpUrl getRootVastUrl() {
        return mAdVastUrlProvider.getVastUrl();
    }

    /**
     * Three outcomes: a null vast returns null silently; a vast with no ads is reported as empty;
     * a vast whose ads all fail is also reported as empty.
     */
    private Ad.Builder findFirstLinearAd(Vast vast, AdChainLink prev) {
        Ad.Builder adBuilder = null;
        if (vast != null && !vast.getAdData().isEmpty()) {
            adBuilder = findFirstLinearAdInternal(vast, prev);
            if (adBuilder == null) {
                onEmptyVast(vast, prev);
            }
        } else if (vast != null) {
            onEmptyVast(vast, prev);
        }
        return adBuilder;
    }

    private void onEmptyVast(Vast vast, AdChainLink prev) {
        // Sends error code 303 to the VAST document's own error URL before notifying the handler.
        AdHttpUtils.callError(303, vast.getError());
        mAdErrorHandler.onEmptyVast(prev);
    }

    @Nullable
    private Ad.Builder findFirstLinearAdInternal(Vast vast, AdChainLink prev) {
        Ad.Builder adBuilder = null;
        for (final AdData adData : vast.getAdData()) {
            AdChainLink current = new AdChainLink(adData, prev);
            Ad.Builder ad = tryFindLinearAdInLine(current);
            if (ad == null && !isVastLoadingTimeoutReached(prev)) {
                ad = tryFindLinearAdInWrapper(current);
            }
            if (ad != null) {
                ad.setAdId(adData.getId());
                ad.getTrackingBuilder().registerEvent("error", vast.getError());
                adBuilder = ad;
                break;
            }
        }
        return adBuilder;
    }

    @Nullable
    private Ad.Builder tryFindLinearAdInWrapper(AdChainLink prev) {
        Wrapper wrapper = prev.getAd().getWrapper();
        if (wrapper != null) {
            try {
                final String adTagUri = wrapper.getAdTagUri();
                if (!TextUtils.isEmpty(adTagUri)) {
                    LogTv.d(this, "Start wrapper resolving. url: ", adTagUri);
                    Ad.Builder ad = loadVastAndFindFirstLinearAd(adTagUri, prev);

                    if (ad != null) {
                        resolveTracking(ad, wrapper);
                        resolveExtensions(ad, wrapper.getExtensions());

                        if (wrapper.getCreatives() != null) {
                            for (Creative creative : wrapper.getCreatives()) {
                                final Linear linear = creative.getLinear();
                                if (linear != null) {
                                    resolveTracking(ad, linear.getTrackingEvents());
                                    resolveVideoClick(ad, linear.getVideoClicks());
                                }
                            }
                        }
                        return ad;
                    }
                }
            } catch (Throwable e) {
                LogTv.e(this, e);
                mAdErrorHandler.onUnknownError(prev, e);
            }
        }
        return null;
    }

    private Ad.Builder loadVastAndFindFirstLinearAd(String adTagUrl, AdChainLink prev) {
        final Vast anotherVast = loadVast(adTagUrl, prev);
        return findFirstLinearAd(anotherVast, prev);
    }

    /**
     * Returns true only when timeouts are enabled in AdSettings and the deadline has passed, or
     * when it already latched earlier. On the first detection it records prev as the timeout
     * chain. With timeouts disabled it never latches.
     */
    private boolean isVastLoadingTimeoutReached(AdChainLink prev) {
        if (!mIsTimeOutReached && AdSettings.getInstance().isTimeoutEnabled() && mTimeToStop < System.currentTimeMillis()) {
            mTimeOutChain = prev;
            mIsTimeOutReached = true;
        }
        return mIsTimeOutReached;
    }

    @Nullable
    private Ad.Builder tryFindLinearAdInLine(AdChainLink prev) {
        InLine inLine = prev.getAd().getInLine();
        if (inLine != null) {
            try {
                for (Creative creative : inLine.getCreatives()) {
                    final Linear linear = creative.getLinear();
                    if (linear != null) {
                        final Ad.Builder ad = tryCreateLinearAd(linear);
                        if (ad != null) {
                            resolveTracking(ad, inLine);
                            resolveTracking(ad, linear.getTrackingEvents());
                            resolveVideoClick(ad, linear.getVideoClicks());
                            resolveExtensions(ad, inLine.getExtensions());
                            return ad;
                        }
                    }
                }
            } catch (Throwable e) {
                LogTv.e(this, e);
                mAdErrorHandler.onUnknownError(prev, e);
            }
        }

        return null;
    }

    /**
     * Adds every error URL and impression URL from the container under the "error" and
     * "impression" keys.
     */
    private void resolveTracking(Ad.Builder ad, BaseCreativesContainer container) {
        if (container != null) {
            final AdTracking.Builder trackingBuilder = ad.getTrackingBuilder();
            for (com.talnemex.advertisement.xml.Error error : container.getErrors()) {
                trackingBuilder.registerEvent("error", error.getUrl());
            }

            for (Impression impression : container.getImpressions()) {
                trackingBuilder.registerEvent("impression", impression.getUrl());
            }
        }
    }

    private void resolveTracking(Ad.Builder ad, List<Tracking> events) {
        if (events != null) {
            final AdTracking.Builder trackingBuilder = ad.getTrackingBuilder();
            for (Tracking tracking : events) {
                // Each tracking event keeps its own key plus the optional offset attribute.
                trackingBuilder.registerEvent(tracking.getKey(), tracking.getUrl(), tracking.getOffset());
            }
        }
    }

    /**
     * Sets the click-through target and registers each click-tracking link under "click".
     */
    private void resolveVideoClick(Ad.Builder ad, VideoClicks videoClicks) {
        if (videoClicks != null) {
            ad.setClickTargetUrl(videoClicks.getClickThrough());
            final AdTracking.Builder trackingBuilder = ad.getTrackingBuilder();
            for (ClickTracking clickTracking : videoClicks.getClickTracking()) {
                trackingBuilder.registerEvent("click", clickTracking.getLink());
            }
        }
    }

    /**
     * Only the custom extension's Rules are read; without the extension or its rules nothing
     * changes.
     */
    private void resolveExtensions(Ad.Builder ad, Extensions extensions) {
        if (extensions != null) {
            final Extension tmExtension = extensions.getTmExtension();
            if (tmExtension != null) {

                final Rules rules = tmExtension.getRules();
                if (rules != null) {
                    ad.setClickTargetContainer(rules.getTargetContainer());

                    final SkipMode skipMode = rules.getSkipMode();
                    if (skipMode != null) {
                        // Overrides any skip offset taken earlier from the Linear element.
                        ad.setSkipMode(skipMode.getSkipMode())
                                .setMinSkipOffset(skipMode.getSkipOffset());
                    }

                    final String detailedError = rules.getDetailedError();
                    if (detailedError != null) {
                        ad.getTrackingBuilder().registerEvent("detailed_error", detailedError);
                    }

                    final AdSettings settings = AdSettings.getInstance();
                    final String cdn = settings.getLocalCdn();

                    final String baseUrl = ad.getUrl();
                    // media type 0 is video
                    if (!TextUtils.isEmpty(cdn) &&
                            !TextUtils.isEmpty(baseUrl) &&
                            ad.getMediaType() == 0 &&
                            rules.useLocalSdn()) {
                        // The CDN value is joined to the full media URL by plain string
                        // concatenation with no separator added. This happens only for video ads,
                        // when both strings are non-empty and the rules allow a local CDN.
                        ad.replaceUrl(cdn + baseUrl);
                    }

                }
            }
        }
    }


    @Nullable
    private Ad.Builder tryCreateLinearAd(@NonNull Linear linear) {
        Ad.Builder adBuilder = null;
        for (final MediaFile mediaFile : linear.getMediaFiles()) {
            adBuilder = tryCreateLinearAd(mediaFile, linear.getDuration());
            if (adBuilder != null) {
                adBuilder.setMinSkipOffset(linear.getSkipoffset());
                break;
            }
        }
        return adBuilder;
    }

    @Nullable
    private Ad.Builder tryCreateLinearAd(MediaFile mediaFile, int duration) {
        Ad.Builder adBuilder = null;
        if (!TextUtils.isEmpty(mediaFile.getLink())) {
            final Point displaySize = AdUtil.getDisplaySize();
            if (displaySize == null || (mediaFile.getWidth() <= displaySize.x && mediaFile.getHeight() <= displaySize.y)) {
                AdSettings settings = AdSettings.getInstance();
                // media types: 1 image, 0 video, 2 html
                if (settings.getSupportedImageMime().contains(mediaFile.getType())) {
                    adBuilder = new Ad.Builder(mediaFile.getLink(), 1, duration);
                } else if (settings.getSupportedVideoMime().contains(mediaFile.getType())) {
                    adBuilder = new Ad.Builder(mediaFile.getLink(), 0, duration);
                } else if (settings.getSupportedHtmlMime().contains(mediaFile.getType())) {
                    adBuilder = new Ad.Builder(mediaFile.getLink(), 2, duration);
                }
            }
        }
        return adBuilder;
    }

    @Nullable
    private Vast loadVast(String uri, AdChainLink prev) {
        final Request request = AdHttpUtils.createDefaultRequestBuilder()
                .url(uri)
                .build();
        return loadVast(request, prev);
    }

    @Nullable
    private Vast loadVast(Request request, AdChainLink prev) {
        Vast vast = null;

        final HttpUrl url = request.url();
        LogTv.d(this, "Start loading:", url);
        final TimeLogger.Timer timer = mLoadingTimeLogger.startLoadingVast(url, prev);
        final Response response;
        try {
            response = AdHttpUtils.getClient().newCall(request).execute();
            LogTv.d(this, "Load complete, start parsing...");
        } catch (SocketTimeoutException e) {
            LogTv.e(this, e);
            mAdErrorHandler.onLoadingTimeOutError(prev, e);
            return vast;
        } catch (IOException e) {
            LogTv.e(this, e);
            mAdErrorHandler.onLoadingError(prev, e);
            return vast;
        } finally {
            // The timer is completed on success and on either exception, so the timing log always
            // covers the network call.
            timer.onComplete();
        }
        if (response.isSuccessful()) {
            vast = parseVast(prev, response);
        } else {
            // A non-2xx body is closed without being read so the connection is released.
            AdUtil.closeStreamQuietly(response.body());
            mAdErrorHandler.onHttpLoadingError(prev);
        }
        return vast;
    }

    /**
     * Reads the whole body into a string, then closes both the stream and the body. The raw XML
     * goes to the optional VastHandler, with true passed only for the root document (prev null).
     * Returns null if reading or parsing fails; a parse failure is reported together with the XML
     * text.
     */
    private Vast parseVast(AdChainLink prev, Response response) {
        String vastXml = null;

        InputStream inputStream = null;
        ResponseBody body = null;
        try {
            body = response.body();
            inputStream = body.byteStream();

            vastXml = Util.streamToString(inputStream);
        } catch (IOException e) {
            LogTv.e(this, e);
            mAdErrorHandler.onUnknownError(prev, e);
        } finally {
            AdUtil.closeStreamQuietly(inputStream);
            AdUtil.closeStreamQuietly(body);
            LogTv.d(this, "Parsing complete...");
        }


        if (vastXml != null) {
            final VastHandler vastHandler = AdSettings.getInstance().getVastHandler();
            if (vastHandler != null) {
                vastHandler.handleVast(vastXml, prev == null);
            }
            try {
                return SERIALIZER.read(Vast.class, vastXml, false);
            } catch (Exception e) {
                LogTv.e(this, e);
                mAdErrorHandler.onParsingError(prev, vastXml, e);
            }
        }

        return null;
    }



    static {
        SERIALIZER = new Persister(new CustomMatcher());
    }


    /**
     * Collects placement, certification rating and template. Each loadAsync call builds a new
     * AdLoader from the current values.
     */
    public static final class Builder {

        private String mPlacement;
        private AdCertificationRating mRating;
        private String mTemplate;

        public Builder setPlacement(String placement) {
            mPlacement = placement;
            return this;
        }

        public Builder setCertificationRating(AdCertificationRating rating) {
            mRating = rating;
            return this;
        }

        public Builder setTemplate(String template) {
            mTemplate = template;
            return this;
        }


        public Observable<Ad> loadAsync() {
            return build().loadAsync();
        }


        private AdLoader build() {
            final StringPreference preference = AdSettings.getInstance().getServerPreference();
            // The template-based URL provider is used only when the server preference still equals
            // its default value and a template is set; otherwise the default provider is used and
            // the template is ignored.
            if (TextUtils.equals(preference.getDefault(), preference.getValue()) && !TextUtils.isEmpty(mTemplate)) {
                return new AdLoader(new TemplateAdVastUrlProvider(mPlacement, mRating, mTemplate));
            } else {
                return new AdLoader(new DefaultAdVastUrlProvider(mPlacement, mRating));
            }
        }

    }
}
