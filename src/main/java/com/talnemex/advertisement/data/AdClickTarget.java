/*
 * Holds an ad's click-through URL and a choice of where to open it, and goes through a Parcel as
 * the URL string followed by the target int. launch sends the URL to an in-app web view when the
 * target is TARGET_WEBVIEW and to an external view intent otherwise. The web view path falls back
 * to the external path when AdSettings provides no WebViewLauncher. The external path needs an
 * activity from AdUtil.getLastStartedActivity and does nothing when there is none.
 */
package com.talnemex.advertisement.data;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.talnemex.advertisement.AdSettings;
import com.talnemex.advertisement.WebViewLauncher;
import com.talnemex.advertisement.utils.AdUtil;
import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.utils.LogTv;

import java.util.List;

public class AdClickTarget extends BaseParcelable {
    public static final int TARGET_WEBVIEW = 0;
    public static final int TARGET_BROWSER = 1;

    private static final String DEFAULT_BROWSER_PACKAGE = "com.android.browser";
    private static final String DEFAULT_BROWSER_CLASS = "com.android.browser.BrowserActivity";

    public static final Parcelable.Creator<AdClickTarget> CREATOR = new Parcelable.Creator<AdClickTarget>() {
        @Override
        public AdClickTarget createFromParcel(Parcel source) {
            return new AdClickTarget(source);
        }

        @Override
        public AdClickTarget[] newArray(int size) {
            return new AdClickTarget[size];
        }
    };

    private final String mUrl;
    @Target
    private final int mTargetContainer;

    /**
     * Reads the fields in the order writeToParcel writes them: the URL string, then the target
     * int.
     */
    private AdClickTarget(Parcel source) {
        mUrl = source.readString();
        mTargetContainer = source.readInt();
    }

    public AdClickTarget(String url, @Target int targetContainer) {
        mUrl = url;
        mTargetContainer = targetContainer;
    }

    public boolean hasUrl() {
        // TextUtils.isEmpty counts both null and "" as no URL.
        return !TextUtils.isEmpty(getUrl());
    }

    public String getUrl() {
        return mUrl;
    }

    @Target
    public int getTargetContainer() {
        return mTargetContainer;
    }

    public void launch() {
        launch(getUrl());
    }

    /**
     * The url argument replaces the stored URL for this call only. Every target value other than
     * TARGET_WEBVIEW, TARGET_BROWSER included, takes the else branch.
     */
    public void launch(String url) {
        LogTv.d(this, "Launch webview: ", url);
        if (getTargetContainer() == AdClickTarget.TARGET_WEBVIEW) {
            openInWebViewActivity(url);
        } else {
            openInBrowser(url);
        }
    }

    public static void openInBrowser(String url) {
        openInBrowserInternal(url);
    }

    public static void openInWebViewActivity(String url) {
        // A null launcher sends the URL to the external path instead of failing.
        final WebViewLauncher launcher = AdSettings.getInstance().getWebViewLauncher();
        if (launcher == null) {
            openInBrowserInternal(url);
        } else {
            launcher.launchWebView(url);
        }
    }

    private static void openInBrowserInternal(String url) {
        // startActivity is called on this Activity, so when no activity has been started the call
        // returns without opening anything.
        final Activity activity = AdUtil.getLastStartedActivity();
        if (activity != null) {
            Uri webpage = Uri.parse(url);
            // NO_HISTORY keeps the opened activity off the back stack, and SINGLE_TOP reuses it
            // when it is already on top.
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
            // With flags 0, this lists every activity that can view the URI. The first match
            // becomes the explicit target, so the intent goes straight to that component.
            List<ResolveInfo> activityList = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (activityList.size() > 0) {
                ActivityInfo defaultBrowser = activityList.get(0).activityInfo;
                intent.setClassName(defaultBrowser.packageName, defaultBrowser.name);
            } else {
                // When nothing resolves, the intent names the stock browser package and class from
                // the constants.
                intent.setClassName(DEFAULT_BROWSER_PACKAGE, DEFAULT_BROWSER_CLASS);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the private Parcel constructor.
        dest.writeString(mUrl);
        dest.writeInt(mTargetContainer);
    }

    /**
     * IntDef limits callers to these two values only through annotation checks. At run time any
     * int is accepted.
     */
    @IntDef({TARGET_WEBVIEW, TARGET_BROWSER})
    public @interface Target {
    }
}
