package com.talnemex.utils;

import com.google.gson.annotations.SerializedName;
import com.talnemex.api.Api;

import rx.Observable;

/**
 * The backend's application config. Until it is loaded, getConfig gives an empty one; every call
 * after a failed load tries again.
 */
public class ConfigManager {
    private static final ConfigManager sInstance = new ConfigManager();

    private Config mConfig;

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public synchronized Config getConfig() {
        if (mConfig == null) {
            getConfigAsync().subscribe(config -> { }, error -> LogTv.e(this, error));
            return new Config();
        }
        return mConfig;
    }

    public Observable<Config> getConfigAsync() {
        synchronized (this) {
            if (mConfig != null) {
                return Observable.just(mConfig);
            }
        }
        return new Api().getConfig().map(response -> {
            synchronized (this) {
                mConfig = response.getData();
            }
            return response.getData();
        });
    }

    public static class Config {
        @SerializedName("need_hide_all_prices")
        public boolean needHideAllPrices;
        @SerializedName("privacy_path")
        public String privacyPath = "";
        @SerializedName("eula_path")
        public String eulaPath = "";
        @SerializedName("main_site_url")
        public String mainSiteUrl = "";
        /** The product that takes the ads away; empty when there is none. */
        @SerializedName("ads_disable_product_id")
        public String adsDisableProductId = "";
        /** How long the web ad player may prepare before its ads are skipped; null: no limit. */
        @SerializedName("ad_view_preparing_timeout_ms")
        public Long adViewPreparingTimeout;

        public boolean getNeedHideAllPrices() {
            return needHideAllPrices;
        }

        public String getPrivacyPath() {
            return privacyPath;
        }

        public String getEulaPath() {
            return eulaPath;
        }

        public String getMainSiteUrl() {
            return mainSiteUrl;
        }
    }
}
