/*
 * Works out which "new feature" screens the user hasn't seen yet and maps them to resource ids. On
 * first get(), the singleton takes the version name with dots removed and walks it and each
 * shorter prefix. For each one it probes layouts named new_feature_<version>_<n> for n = 1, 2, …
 * and keeps those of versions newer than a stored seen marker. Callers then read the count and, by
 * 1-based position, the title, description, layout and colour ids. setNewFeaturesSeen stores the
 * marker for the newest listed version and empties the list.
 */
package com.talnemex.libcommonutils.features;

import android.content.Context;
import android.util.Pair;

import com.talnemex.utils.Util;
import com.talnemex.libcommonutils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeaturesUtil {
    private static final String NEW_FEATURES_SEEN_INT_KEY = "new_features_seen_int";

    /**
     * Built from the first context passed in; the feature list is computed once per process.
     */
    private static FeaturesUtil sInstance;

    /**
     * Pairs of (n, version digits), ordered shortest version prefix first and ascending n within a
     * version.
     */
    private final List<Pair<Integer, String>> mVersions;

    private FeaturesUtil(Context context) {
        mVersions = calculateNewFeatures(context);
    }

    public static FeaturesUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new FeaturesUtil(context);
        }
        return sInstance;
    }

    public boolean hasNewFeatures() {
        return mVersions.size() > 0;
    }

    public void setNewFeaturesSeen() {
        if (mVersions.size() > 0) {
            // The last entry belongs to the longest prefix that had unseen features, e.g. "123" is
            // stored as 1230.
            PreferenceUtil.setInt(NEW_FEATURES_SEEN_INT_KEY, getSeenVersion(mVersions.get(mVersions.size() - 1).second));
        }
        // Cleared even when empty, so hasNewFeatures stays false for the rest of the process.
        mVersions.clear();
    }

    public int getNewFeaturesCount() {
        return mVersions.size();
    }

    public int getNewFeaturesOrderedTitleId(Context context, int order) {
        String name = getOrderedBaseNewFeatureId(order) + "_title";
        // getIdentifier returns 0 when no resource has that name.
        return context.getApplicationContext().getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public int getNewFeaturesOrderedDescriptionId(Context context, int order) {
        String name = getOrderedBaseNewFeatureId(order) + "_description";
        return context.getApplicationContext().getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public int getNewFeaturesOrderedFragmentLayoutId(Context context, int order) {
        String name = getOrderedBaseNewFeatureId(order);
        return context.getApplicationContext().getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public int getNewFeaturesOrderedFragmentColorIndicatorId(Context context, int order) {
        String name = getOrderedBaseNewFeatureId(order) + "_indicator_color";
        return context.getApplicationContext().getResources().getIdentifier(name, "color", context.getPackageName());
    }


    // base new feature id suffix

    private String getOrderedBaseNewFeatureId(int order) {
        return "new_feature_" + getNewFeatureOrderedVersionSuffix(order);
    }

    private String getNewFeatureOrderedVersionSuffix(int order) {
        // For an out-of-range position the version part is left out, and the resource name becomes
        // just "new_feature_" plus the suffix.
        if (order <= 0 || order > mVersions.size()) {
            return "";
        }
        Pair<Integer, String> pair = mVersions.get(order - 1);
        return getNewFeatureVersionSuffix(pair.first, pair.second);
    }

    private static String getDefaultVersionForFeatures(Context context) {
        // E.g. version name 1.2.3 becomes "123".
        return Util.getVersionName(context).replace(".", "");
    }

    private static String getNewFeatureVersionSuffix(int order, String version) {
        return version + "_" + order;
    }

    private static String getBaseNewFeatureId(int order, String version) {
        return "new_feature_" + getNewFeatureVersionSuffix(order, version);
    }

    private static int getNewFeaturesFragmentLayoutId(Context context, int order, String version) {
        String name = getBaseNewFeatureId(order, version);
        return context.getApplicationContext().getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    private static int getSeenVersion(String version) {
        int result;
        try {
            result = Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
        // Scales to at least four digits so prefixes compare as versions: "1" → 1000, "12" → 1200,
        // "123" → 1230; "0" and non-numeric text give 0.
        while (result > 0 && result < 1000) {
            result *= 10;
        }
        return result;
    }

    private static List<Pair<Integer, String>> calculateNewFeatures(Context context) {
        int seenVersion = PreferenceUtil.getInt(NEW_FEATURES_SEEN_INT_KEY, 0);

        StringBuilder version = new StringBuilder(getDefaultVersionForFeatures(context));
        List<Pair<Integer, String>> newFeatures = new ArrayList<>();

        while (version.length() != 0) {
            int order = 1;
            // Counts consecutive layouts from n = 1; the first missing n ends the count, so
            // anything after a gap is ignored.
            while (getNewFeaturesFragmentLayoutId(context, order, version.toString()) != 0) {
                order++;
            }
            // Order 1 means no layout was found; otherwise this version is used only if newer than
            // the stored marker.
            if (order != 1 && seenVersion < getSeenVersion(version.toString())) {
                order--;
                // Added in descending n, so the final reverse yields ascending n.
                for (int i = order - 1; i >= 0; i--) {
                    newFeatures.add(new Pair<>(i + 1, version.toString()));
                }
            }
            // Drops the last digit: "123" → "12" → "1" → "", ending the loop.
            version.setLength(version.length() - 1);
        }
        // With layouts 123_1, 123_2 and 12_1, the list before reversing is (2,123), (1,123),
        // (1,12), and after reversing it is (1,12), (1,123), (2,123).
        Collections.reverse(newFeatures);
        return newFeatures;
    }
}
