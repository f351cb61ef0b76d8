/*
 * Collects tracking URLs by event name and fires them through AdHttpUtils.getNoResultAsync when
 * the player reports clicks, starts, completion, skips, fullscreen changes, progress or errors.
 * Builder gathers plain events into a map of URL sets and progress events into one list; build
 * sorts that list and splits it into percent and millisecond lists. trackProgress walks each
 * sorted list with a cursor, so each progress URL fires at most once as playback passes its
 * offset. Error URLs fire only for the first error. Before each call, the playhead and asset
 * macros in the URL are filled in.
 */
package com.talnemex.advertisement.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnemex.advertisement.utils.AdHttpUtils;
import com.talnemex.advertisement.utils.AdUtil;
import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.utils.LogTv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AdTracking extends BaseParcelable {
    public static final Parcelable.Creator<AdTracking> CREATOR = new Parcelable.Creator<AdTracking>() {
        @Override
        public AdTracking createFromParcel(Parcel source) {
            return new AdTracking(source);
        }

        @Override
        public AdTracking[] newArray(int size) {
            return new AdTracking[size];
        }
    };

    public static final String DETAILED_ERROR = "detailed_error";
    public static final String ERROR = "error";
    public static final String IMPRESSION = "impression";
    public static final String CLICK = "click";

    private static final String COMPLETE = "complete";
    private static final String MIDPOINT = "midpoint";
    private static final String FIRST_QUARTILE = "firstQuartile";
    private static final String SKIP = "skip";
    private static final String FULLSCREEN = "fullscreen";
    private static final String EXIT_FULLSCREEN = "exitFullscreen";
    private static final String EXPAND = "expand";
    private static final String COLLAPSE = "collapse";
    private static final String PROGRESS = "progress";
    private static final String CREATIVE_VIEW = "creativeView";
    private static final String START = "start";
    private static final String THIRD_QUARTILE = "thirdQuartile";

    /**
     * The set of plain event names the three-argument registerEvent accepts. DETAILED_ERROR is not
     * in it, so detailed error URLs can only be added through the two-argument registerEvent.
     */
    private static final HashSet<String> SUPPORTED_EVENTS = new HashSet<>();
    /**
     * Maps quartile names to fixed percentages, so "midpoint" becomes a percent progress event at
     * 50.
     */
    private static final HashMap<String, Integer> PERCENT_PROGRESS_EVENTS = new HashMap<>();

    static {
        SUPPORTED_EVENTS.add(CLICK);
        SUPPORTED_EVENTS.add(IMPRESSION);
        SUPPORTED_EVENTS.add(ERROR);
        SUPPORTED_EVENTS.add(SKIP);
        SUPPORTED_EVENTS.add(FULLSCREEN);
        SUPPORTED_EVENTS.add(EXIT_FULLSCREEN);
        SUPPORTED_EVENTS.add(EXPAND);
        SUPPORTED_EVENTS.add(COLLAPSE);
        SUPPORTED_EVENTS.add(CREATIVE_VIEW);
        SUPPORTED_EVENTS.add(START);
        SUPPORTED_EVENTS.add(COMPLETE);

        PERCENT_PROGRESS_EVENTS.put(FIRST_QUARTILE, 25);
        PERCENT_PROGRESS_EVENTS.put(MIDPOINT, 50);
        PERCENT_PROGRESS_EVENTS.put(THIRD_QUARTILE, 75);

    }

    /**
     * Event name to its URLs. The HashSet drops duplicate URLs for one name, so each URL fires
     * once per event.
     */
    private final HashMap<String, HashSet<String>> mEvents;
    /**
     * Sorted ascending by percent value. mNextPercentProgressCallIndex points at the first entry
     * not yet fired.
     */
    private final ArrayList<AdProgressEvent> mPercentProgressEvents;
    /**
     * Sorted ascending by milliseconds. mNextMsProgressCallIndex points at the first entry not yet
     * fired.
     */
    private final ArrayList<AdProgressEvent> mMsProgressEvents;
    private final String mMediaFile;
    private int mNextMsProgressCallIndex = 0;
    private int mNextPercentProgressCallIndex = 0;
    /**
     * The last playhead passed to trackProgress, used to fill [CONTENTPLAYHEAD].
     */
    private long mLastTrackedProgress;
    /**
     * Not written to the Parcel, so an instance read back from a Parcel can send errors again.
     */
    private boolean mErrorSent = false;

    /**
     * Reads in the order writeToParcel writes. Events come back through addEvent, which skips
     * empty names and URLs again.
     */
    private AdTracking(final Parcel source) {
        mPercentProgressEvents = source.createTypedArrayList(AdProgressEvent.CREATOR);
        mMsProgressEvents = source.createTypedArrayList(AdProgressEvent.CREATOR);
        mNextMsProgressCallIndex = source.readInt();
        mNextPercentProgressCallIndex = source.readInt();
        mLastTrackedProgress = source.readLong();
        mMediaFile = source.readString();
        mEvents = new HashMap<>();
        final ArrayList<AdEvent> events = source.createTypedArrayList(AdEvent.CREATOR);
        if (events != null) {
            for (AdEvent event : events) {
                addEvent(event.mKey, event.mUrl, mEvents);
            }
        }
    }

    /**
     * Takes the builder's collections as they are, without copying them.
     */
    private AdTracking(HashMap<String, HashSet<String>> events,
                       ArrayList<AdProgressEvent> percentEvents,
                       ArrayList<AdProgressEvent> msEvents,
                       String mediaFile) {
        mEvents = events;
        mPercentProgressEvents = percentEvents;
        mMsProgressEvents = msEvents;
        mMediaFile = mediaFile;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mPercentProgressEvents);
        dest.writeTypedList(mMsProgressEvents);
        dest.writeInt(mNextMsProgressCallIndex);
        dest.writeInt(mNextPercentProgressCallIndex);
        dest.writeLong(mLastTrackedProgress);
        dest.writeString(mMediaFile);
        // The map is flattened into name and URL pairs. Their order does not matter, because
        // reading puts them back into sets.
        final ArrayList<AdEvent> events = new ArrayList<>();
        for (Map.Entry<String, HashSet<String>> entry : mEvents.entrySet()) {
            for (String url : entry.getValue()) {
                events.add(new AdEvent(entry.getKey(), url));
            }
        }
        dest.writeTypedList(events);
    }

    public void onClick() {
        trackEvent(CLICK);
    }

    /**
     * One start fires three event groups in turn: impression, creativeView, then start.
     */
    public void onStarted() {
        LogTv.d(this, "onStarted");
        trackEvent(IMPRESSION);
        trackEvent(CREATIVE_VIEW);
        trackEvent(START);
    }

    public void onComplete() {
        LogTv.d(this, "onCompleted");
        trackEvent(COMPLETE);
    }

    public void onSkip() {
        LogTv.d(this, "onSkip");
        trackEvent(SKIP);
    }

    public void onFullscreen() {
        trackEvent(FULLSCREEN);
        trackEvent(EXPAND);
    }

    public void onExitFullscreen() {
        trackEvent(EXIT_FULLSCREEN);
        trackEvent(COLLAPSE);
    }

    public void onError(int code, String vast) {
        LogTv.d(this, "onError: ", code, vast);
        // Only the first error of either overload is reported. Later errors are logged but send
        // nothing, whatever their code.
        if (!mErrorSent) {
            mErrorSent = true;
            callSimpleErrors(code);
            callDetailedErrors(code, vast);
        }
    }

    public void onError(int code, Throwable ex) {
        LogTv.d(this, "onError: ", code, ex);
        if (!mErrorSent) {
            mErrorSent = true;
            callSimpleErrors(code);
            callDetailedErrors(code, ex);
        }
    }

    /**
     * The VAST text becomes the details message, not its vast field. Details are built only when
     * at least one detailed error URL exists.
     */
    private void callDetailedErrors(int code, String vast) {
        final HashSet<String> detailedErrors = mEvents.get(DETAILED_ERROR);
        if (detailedErrors != null && !detailedErrors.isEmpty()) {
            final ErrorDetails details = new ErrorDetails.Builder()
                    .setMessage(vast)
                    .setMediaFile(mMediaFile)
                    .build();
            callDetailedErrors(code, detailedErrors, details);
        }
    }

    private void callDetailedErrors(int code, Throwable ex) {
        final HashSet<String> detailedErrors = mEvents.get(DETAILED_ERROR);
        if (detailedErrors != null && !detailedErrors.isEmpty()) {
            final ErrorDetails details = new ErrorDetails.Builder()
                    .setException(ex)
                    .setMediaFile(mMediaFile)
                    .build();
            callDetailedErrors(code, detailedErrors, details);
        }
    }

    /**
     * One details object is shared by every endpoint, while each URL gets its own macro
     * substitution.
     */
    private void callDetailedErrors(int code, HashSet<String> endpoints, ErrorDetails details) {
        for (String url : endpoints) {
            AdHttpUtils.callDetailedError(code, prepareEndpoint(url), details);
        }
    }

    /**
     * Plain error endpoints get only the code, with no details.
     */
    private void callSimpleErrors(int code) {
        final HashSet<String> errorEndpoints = mEvents.get(ERROR);
        if (errorEndpoints != null) {
            for (String url : errorEndpoints) {
                callError(code, url);
            }
        }
    }

    private void callError(int code, String endPoint) {
        AdHttpUtils.callError(code, prepareEndpoint(endPoint));
    }

    /**
     * The playhead is saved before the URLs fire, so any [CONTENTPLAYHEAD] in a progress URL fired
     * now shows this value.
     */
    public void trackProgress(long current, int duration) {
        mLastTrackedProgress = current;
        trackMsProgress(current, duration);
    }

    private void trackMsProgress(long current, int duration) {
        // Both cursors move forward on every call and are never moved back, so seeking backwards
        // does not fire passed events again.
        mNextMsProgressCallIndex = callProgressEvents(current, duration, mNextMsProgressCallIndex, mMsProgressEvents);
        mNextPercentProgressCallIndex = callProgressEvents(current, duration, mNextPercentProgressCallIndex, mPercentProgressEvents);
    }

    private int callProgressEvents(long current, int duration, int fromIndex, ArrayList<AdProgressEvent> events) {
        // The lists are sorted ascending, so the loop stops at the first offset not yet reached,
        // and a jump forward fires every passed event in one call. For example, with millisecond
        // events at 5000 and 10000, cursor 0 and current 12000, both fire and 2 is returned.
        // Duration only matters for percent offsets.
        while (fromIndex < events.size() && events.get(fromIndex).getOffset().getMilliseconds(duration) <= current) {
            callEndpoint(events.get(fromIndex).getUrl());
            ++fromIndex;
        }
        return fromIndex;
    }

    private void trackEvent(String key) {
        final HashSet<String> urls = mEvents.get(key);
        if (urls != null) {
            callEndpoints(urls);
        }
    }

    private void callEndpoints(Collection<String> endpoints) {
        for (String endpoint : endpoints) {
            callEndpoint(endpoint);
        }
    }

    private void callEndpoint(String endpoint) {
        AdHttpUtils.getNoResultAsync(prepareEndpoint(endpoint));
    }

    /**
     * A null endpoint stays null. String.replace swaps every occurrence of a macro.
     */
    private String prepareEndpoint(String endpoint) {
        String newUrl;
        if (endpoint == null) {
            newUrl = null;
        } else {
            newUrl = endpoint;
            if (newUrl.contains("[CONTENTPLAYHEAD]")) {
                newUrl = newUrl.replace("[CONTENTPLAYHEAD]", String.valueOf(AdUtil.getDuration(mLastTrackedProgress)));
            }
            // With no media file, [ASSETURI] stays in the URL as literal text. Otherwise the macro
            // gets the URL-encoded media file.
            if (!TextUtils.isEmpty(mMediaFile) && newUrl.contains("[ASSETURI]")) {
                String mediaFile = AdUtil.encodeUrl(mMediaFile);
                newUrl = newUrl.replace("[ASSETURI]", mediaFile);
            }
        }
        return newUrl;
    }

    /**
     * Skips a null or empty name or URL. Creates the URL set for a name on its first use.
     */
    private static void addEvent(String key, String value, HashMap<String, HashSet<String>> events) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }
        HashSet<String> evendUrls = events.get(key);
        if (evendUrls == null) {
            evendUrls = new HashSet<>();
            events.put(key, evendUrls);
        }
        evendUrls.add(value);
    }

    /**
     * Compares raw offset values without regard to their kind. This works because build splits the
     * list by kind after sorting, and Collections.sort is stable, so each kind's list stays in
     * ascending order.
     */
    private static final class ProgressEventComparator implements Comparator<AdProgressEvent> {
        @Override
        public int compare(AdProgressEvent lhs, AdProgressEvent rhs) {
            final long lOffset = lhs.getOffset().getValue();
            final long rOffset = rhs.getOffset().getValue();
            return compare(lOffset, rOffset);
        }

        /**
         * Returns -1, 0 or 1, like Long.compare.
         */
        public static int compare(long l, long r) {
            return (l < r) ? -1 : ((l == r) ? 0 : 1);
        }
    }

    public static final class Builder {
        private final HashMap<String, HashSet<String>> mEvents;
        private final ArrayList<AdProgressEvent> mProgressEvents;
        private final String mMediaFile;

        public Builder(String mediaFile) {
            mEvents = new HashMap<>();
            mProgressEvents = new ArrayList<>();
            mMediaFile = mediaFile;
        }

        /**
         * "progress" uses the offset string. Quartile names ignore the offset and use their fixed
         * percentage. Other supported names ignore the offset. Unknown names are dropped without
         * notice.
         */
        public Builder registerEvent(String key, String value, String offset) {
            Builder result;
            if (PROGRESS.equals(key)) {
                result = registerProgressEvent(offset, value);
            } else if (PERCENT_PROGRESS_EVENTS.containsKey(key)) {
                result = registerProgressEvent(AdOffset.createPercent(PERCENT_PROGRESS_EVENTS.get(key)), value);
            } else if (SUPPORTED_EVENTS.contains(key)) {
                result = registerEvent(key, value);
            } else {
                result = this;
            }
            return result;
        }

        public Builder registerEvent(String key, String value) {
            addEvent(key, value, mEvents);
            return this;
        }

        /**
         * offset must not be null, because build reads it for sorting and splitting.
         */
        public Builder registerProgressEvent(AdOffset offset, String url) {
            mProgressEvents.add(new AdProgressEvent(offset, url));
            return this;
        }

        public Builder registerProgressEvent(String strOffset, String url) {
            // A null or empty offset string gives no event, so a progress URL without an offset is
            // dropped.
            final AdOffset offset = AdOffset.parse(strOffset);
            if (offset != null) {
                mProgressEvents.add(new AdProgressEvent(offset, url));
            }
            return this;
        }

        /**
         * For example, registering 75%, 3000 ms and 25% in that order sorts them by value to 25,
         * 75, 3000, then splits them into the percent list [25, 75] and the millisecond list
         * [3000].
         */
        public AdTracking build() {
            Collections.sort(mProgressEvents, new ProgressEventComparator());
            final ArrayList<AdProgressEvent> percentProgressEvents = new ArrayList<>();
            final ArrayList<AdProgressEvent> msProgressEvents = new ArrayList<>();
            for (AdProgressEvent event : mProgressEvents) {
                if (event.getOffset().isPercent()) {
                    percentProgressEvents.add(event);
                } else {
                    msProgressEvents.add(event);
                }
            }

            // The event map is the same object the builder keeps, so registerEvent calls on this
            // builder after build also change the built instance.
            return new AdTracking(mEvents, percentProgressEvents, msProgressEvents, mMediaFile);
        }
    }
}
