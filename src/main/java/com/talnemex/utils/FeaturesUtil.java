/*
 * Works out which "what's new" screens the user has not seen, going by layout resources named
 * new_feature_<version>_<n>. The version name without dots is tried as a whole and then with its
 * last digit cut off, step by step down to one digit. Each version that has layouts and is newer
 * than the stored seen value adds one entry per layout. The list is built once, in the private
 * constructor, behind a lazily created singleton. Title, description and layout ids are then found
 * by 1-based position. Marking the features as seen saves the newest version's padded number and
 * empties the list.
 */
package com.talnemex.utils;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeaturesUtil {
    /**
     * Stores a version padded to at least four digits by getSeenVersion, so versions with
     * different digit counts compare as numbers.
     */
    private static final String NEW_FEATURES_SEEN_INT_KEY = "new_features_seen_int";

    /**
     * Pairs of layout index and version string, ordered from the shortest version prefix up and by
     * index within each version.
     */
    private final List<Pair<Integer, String>> mVersions;
    private static FeaturesUtil sInstance;

    private FeaturesUtil(Context context) {
        mVersions = calculateNewFeatures(context);
    }

    /**
     * Only the context of the first call is used to build the list; later calls return the same
     * instance whatever context they pass.
     */
    public static FeaturesUtil get(Context context) {
        if (sInstance == null) {
            sInstance = new FeaturesUtil(context);
        }
        return sInstance;
    }

    public boolean hasNewFeatures() {
        return mVersions.size() > 0;
    }

    /**
     * The last pair holds the longest version prefix that had features, so saving it covers all
     * listed entries. Clearing the list makes hasNewFeatures false for this instance.
     */
    public void setNewFeaturesSeen() {
        if (mVersions.size() > 0) {
            PreferenceUtil.setInt(NEW_FEATURES_SEEN_INT_KEY, getSeenVersion(mVersions.get(mVersions.size() - 1).second));
        }

        mVersions.clear();
    }

    public int getNewFeaturesCount() {
        return mVersions.size();
    }


    public int getNewFeaturesOrderedTitleId(Context context, int position) {
        String resourceName = getOrderedBaseNewFeatureId(position) + "_title";
        return context.getApplicationContext().getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }

    public int getNewFeaturesOrderedDescriptionId(Context context, int position) {
        String resourceName = getOrderedBaseNewFeatureId(position) + "_description";
        return context.getApplicationContext().getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }

    public int getNewFeaturesOrderedFragmentLayoutId(Context context, int position) {
        return context.getApplicationContext().getResources().getIdentifier(getOrderedBaseNewFeatureId(position), "layout", context.getPackageName());
    }

    private String getOrderedBaseNewFeatureId(int position) {
        return "new_feature_" + getNewFeatureOrderedVersionSuffix(position);
    }

    private String getNewFeatureOrderedVersionSuffix(int position) {
        String versionNameSuffix = "";

        // Positions are 1-based. Any other value gives an empty suffix, so the name becomes
        // "new_feature_", for which getIdentifier usually finds nothing and returns 0.
        if (position > 0 && position <= mVersions.size()) {
            Pair<Integer, String> pair = mVersions.get(position - 1);

            versionNameSuffix = getNewFeatureVersionSuffix(pair.first, pair.second);
        }

        return versionNameSuffix;
    }

    private static String getDefaultVersionForFeatures(Context context) {
        // For example, version name "2.3.1" becomes "231".
        return Util.getVersionName(context).replace(".", "");
    }

    private static String getNewFeatureVersionSuffix(int index, String version) {
        return version + "_" + index;
    }

    private static String getBaseNewFeatureId(int index, String version) {
        return "new_feature_" + getNewFeatureVersionSuffix(index, version);
    }

    private static int getNewFeaturesFragmentLayoutId(Context context, int index, String version) {
        return context.getApplicationContext().getResources()
                .getIdentifier(getBaseNewFeatureId(index, version), "layout", context.getPackageName());
    }

    private static int getSeenVersion(String version) {
        int result = 0;

        try {
            // A version that is not numeric gives 0.
            result = Integer.parseInt(version);
        } catch (NumberFormatException ignored) {
            return result;
        }

        // Multiplies by ten while the value is below 1000. For example, "23" gives 2300 and "231"
        // gives 2310, so prefixes of the same version compare in order.
        while (result < 1000) {
            result *= 10;
        }

        return result;
    }

    private static List<Pair<Integer, String>> calculateNewFeatures(Context context) {
        int seenVersion = PreferenceUtil.getInt(NEW_FEATURES_SEEN_INT_KEY, 0);

        StringBuilder currentVersion = new StringBuilder(getDefaultVersionForFeatures(context));

        List<Pair<Integer, String>> versionsList = new ArrayList<>();
        while (currentVersion.length() != 0) {
            int i = 1;
            // Counts consecutive layouts from index 1 and stops at the first missing one, so a gap
            // hides any later indexes.
            while (getNewFeaturesFragmentLayoutId(context, i, currentVersion.toString()) != 0) {
                i++;
            }

            // When the loop ends, i is one past the last layout found, so i-- makes it the layout
            // count. For example, two layouts for "231" add (2,"231") and then (1,"231").
            if (i != 1 && seenVersion < getSeenVersion(currentVersion.toString())) {
                i--;

                for (int j = i - 1; j >= 0; --j) {
                    versionsList.add(new Pair<>(j + 1, currentVersion.toString()));
                }
            }
            // Drops the last digit, so "231" is followed by "23" and then "2", ending when the
            // string is empty.
            currentVersion.setLength(currentVersion.length() - 1);
        }

        // Reversal turns the longest-first, descending-index order into the shortest prefix first,
        // ascending index. For example, (2,"231"), (1,"231"), (1,"23") becomes (1,"23"),
        // (1,"231"), (2,"231").
        Collections.reverse(versionsList);

        return versionsList;
    }
}
