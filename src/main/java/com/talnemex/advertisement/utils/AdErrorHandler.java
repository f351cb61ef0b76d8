/*
 * Reports ad-loading failures to the error URLs carried in the parsed ad data. Each public entry
 * point pairs a failure with a numeric code and passes it to callErrorsAsync, which on an IO
 * thread first fires the plain error beacons and then posts a detailed report for every link up
 * the parent chain. The beacons go to the given link only, or to every link up the chain when
 * callAllBeacons is set. For each link the inline container is used when present, otherwise the
 * wrapper. The only instance state is the time logger, and it is passed only for global-timeout
 * reports so that their detailed posts carry the loading log.
 */
package com.talnemex.advertisement.utils;

import android.text.TextUtils;

import com.talnemex.advertisement.data.ErrorDetails;
import com.talnemex.advertisement.xml.AdData;
import com.talnemex.advertisement.xml.BaseCreativesContainer;
import com.talnemex.advertisement.xml.Wrapper;
import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.net.SocketTimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AdErrorHandler {
    /**
     * Only the two global-timeout handlers read this, to attach its timers to the detailed report.
     */
    private TimeLogger mLoadingTimeLogger;

    public AdErrorHandler(TimeLogger mLoadingTimeLogger) {
        this.mLoadingTimeLogger = mLoadingTimeLogger;
    }

    public void onParsingError(AdChainLink adChain, String xml, Throwable throwable) {
        callErrorsAsync(adChain, throwable, xml, null, 100, false);
    }

    /**
     * Same code, 302, as the no-ad case below, but only this link's beacons fire, while the
     * detailed reports still go up the whole chain.
     */
    public void onGlobalTimeoutErrorButHasAd(AdChainLink adChain) {
        callErrorsAsync(adChain, null, null, mLoadingTimeLogger, 302, false);
    }

    public void onGlobalTimeoutErrorWithoutAd(AdChainLink adChain) {
        callErrorsAsync(adChain, null, null, mLoadingTimeLogger, 302, true);
    }

    public void onEmptyVast(AdChainLink adChain) {
        callErrorsAsync(adChain, null, null, null, 303, false);
    }

    public void onUnknownError(AdChainLink adChain, Throwable throwable) {
        callErrorsAsync(adChain, throwable, null, null, 900, false);
    }

    public void onLoadingError(AdChainLink adChain, IOException ex) {
        callErrorsAsync(adChain, ex, null, null, 300, false);
    }

    public void onHttpLoadingError(AdChainLink adChain) {
        callErrorsAsync(adChain, null, null, null, 300, false);
    }

    public void onLoadingTimeOutError(AdChainLink adChain, SocketTimeoutException ex) {
        callErrorsAsync(adChain, ex, null, null, 301, false);
    }

    /**
     * Runs off the calling thread and returns at once; nothing is reported back to the caller, so
     * failures only show in the log.
     */
    private static void callErrorsAsync(final AdChainLink adChain, final Throwable exception, final String vastXml, final TimeLogger logger, final int errorCode, final boolean callAllBeacons) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    if (callAllBeacons) {
                        callAllBeaconErrors(adChain, errorCode);
                    } else {
                        callTopBeaconErrors(adChain, errorCode);
                    }
                    // Detailed reports go to every link up the chain regardless of callAllBeacons.
                    callAllDetailedErrors(adChain, exception, vastXml, logger, errorCode);

                } catch (Exception e) {
                    LogTv.e(this, e);
                }
                subscriber.unsubscribe();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    private static void callAllDetailedErrors(AdChainLink adChain, Throwable exception, String vastXml, TimeLogger logger, int errorCode) {

        // Walks from the given link up through getParent until it reaches null, so a null start
        // sends nothing.
        while (adChain != null) {
            callTopDetailedError(adChain, exception, vastXml, logger, errorCode);
            adChain = adChain.getParent();
        }
    }

    private static void callTopDetailedError(AdChainLink adChain, Throwable exception, String vastXml, TimeLogger logger, int errorCode) {
        final BaseCreativesContainer topAdData = getTopCreativesContainer(adChain);
        // Each level of the extensions path may be absent in the ad data, so the report is skipped
        // unless the whole path exists.
        if (topAdData != null && topAdData.getExtensions() != null && topAdData.getExtensions().getTmExtension() != null && topAdData.getExtensions().getTmExtension().getRules() != null) {
            final String errorUrl = topAdData.getExtensions().getTmExtension().getRules().getDetailedError();
            if (!TextUtils.isEmpty(errorUrl)) {
                AdHttpUtils.callDetailedError(errorCode, errorUrl, new ErrorDetails.Builder()
                        .setException(exception)
                        .setVast(vastXml)
                        .setLoadingLog(logger).build());
            }
        }
    }

    private static void callAllBeaconErrors(AdChainLink adChain, int errorCode) {
        while (adChain != null) {
            callTopBeaconErrors(adChain, errorCode);
            adChain = adChain.getParent();
        }
    }

    private static void callTopBeaconErrors(AdChainLink adChain, int errorCode) {
        final BaseCreativesContainer topAdData = getTopCreativesContainer(adChain);
        if (topAdData != null) {
            for (com.talnemex.advertisement.xml.Error topError : topAdData.getErrors()) {
                AdHttpUtils.callError(errorCode, topError.getUrl());
            }
        }
    }

    /**
     * Returns null when the link or its ad is null, and otherwise the inline part if present, else
     * the wrapper, which may itself be null.
     */
    private static BaseCreativesContainer getTopCreativesContainer(final AdChainLink adChain) {
        BaseCreativesContainer topAdData = null;
        if (adChain != null) {
            AdData adData = adChain.getAd();
            if (adData != null) {
                BaseCreativesContainer inlineAdData = adData.getInLine();
                Wrapper wrapper = adData.getWrapper();
                if (inlineAdData != null) {
                    topAdData = inlineAdData;
                } else {
                    topAdData = wrapper;
                }
            }
        }
        return topAdData;
    }
}
