/*
 * Reports playback to a heartbeat URL. initArgs takes the URL and interval from a HeartbeatData
 * parcel, and the start, heartbeat and end callbacks each send one GET request with the matching
 * action. The URL becomes a URI template whose query part is extended with whichever of v, action,
 * timestamp and duration it lacks, and each send fills a fresh copy of that template. Nothing is
 * sent while offline or when no usable template was built.
 */
package com.talnemex.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.data.HeartbeatData;
import com.talnemex.tv.player.PlayerHeartbeatService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RosingHeartbeatService extends PlayerHeartbeatService {

    private static final String VER = "v";
    private static final String ACTION = "action";
    private static final String A_START = "start";
    private static final String A_WATCH = "watch";
    private static final String A_END = "end";

    private static final String TIMESTAMP = "timestamp";
    private static final String DURATION = "duration";

    public static final String KEY_HEARTBEAT = "heartbeat";
    private UriTemplate mBaseTemplate;

    public RosingHeartbeatService(PlayerInfoProvider provider) {
        super(provider);
    }

    @Override
    protected boolean initArgs(Bundle bundle) {
        final HeartbeatData data = bundle.getParcelable(KEY_HEARTBEAT);
        if (data != null) {
            // The interval is written into the bundle in milliseconds before the bundle is passed
            // to super.initArgs.
            bundle.putLong("interval", data.getInterval(TimeUnit.MILLISECONDS));
            mBaseTemplate = createTemplate(formatUrl(data.getUrl()));
        } else {
            // Without heartbeat data the template is cleared, so a previous URL is not reused.
            mBaseTemplate = null;
        }

        return super.initArgs(bundle);
    }

    /**
     * Uses the player's timestamp when available, otherwise the default one.
     */
    @Override
    protected long getTimeStamp() {
        long time = 0;
        if (mPlayerInfoProvider != null) {
            time = mPlayerInfoProvider.getTimestamp();
        }

        // A timestamp of zero or below counts as unavailable.
        if (time <= 0) {
            time = super.getTimeStamp();
        }
        return time;
    }

    @Override
    protected void onStartWatchingStream() {
        super.onStartWatchingStream();
        send(A_START);
    }

    @Override
    protected void onHeartBeat() {
        super.onHeartBeat();
        send(A_WATCH);
    }

    @Override
    protected void onEndWatchingStream() {
        super.onEndWatchingStream();
        send(A_END);
    }

    protected int getDuration() {
        return mPlayerInfoProvider != null ? mPlayerInfoProvider.getDuration() : 0;
    }

    private void send(final String action) {
        if (!ConnectionManager.getInstance().isOffline() && mBaseTemplate != null) {
            UriTemplate template;
            LogTv.d(this, "send action - ", action);
            try {
                // Copies the base template so values set for one action do not remain on the
                // shared one.
                template = UriTemplate.fromTemplate(mBaseTemplate).build();
            } catch (Exception ex) {
                LogTv.e(this, ex);
                return;
            }

            // A watch sends a timestamp; a start sends the duration only when it is positive; an
            // end sends neither.
            if (A_WATCH.equals(action)) {
                template.set(TIMESTAMP, Long.toString(getTimeStamp()));
            } else if (A_START.equals(action)) {
                final int duration = getDuration();
                if (duration > 0) {
                    template.set(DURATION, duration);
                }
            }

            template.set(ACTION, action);
            template.set(VER, "1");

            final String url;
            try {
                // Unset variables are omitted on expansion, so "{&v,action,timestamp,duration}"
                // for a watch at timestamp 123 expands to "&v=1&action=watch&timestamp=123".
                url = template.expand();
                final OkHttpClient http = ApplicationBase.getInstance().getDefaultOkHttpClient(ApplicationBase.getInstance());
                // The request runs synchronously on the calling thread, and the response is closed
                // at once without its body being read.
                http.newCall(new Request.Builder().url(url).build()).execute().close();
            } catch (VariableExpansionException | IOException e) {
                LogTv.e(this, e);
            }
        }
    }

    private String formatUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "";
        } else {
            final ArrayList<String> vars = new ArrayList<>();
            // v counts as declared only inside an expression, as "{&v", ",v," or ",v}", since a
            // bare "v" test would match almost any URL.
            if (!baseUrl.contains("{&v") && !baseUrl.contains(",v,") && !baseUrl.contains(",v}")) {
                vars.add(VER);
            }
            if (!baseUrl.contains(ACTION)) {
                vars.add(ACTION);
            }
            if (!baseUrl.contains(TIMESTAMP)) {
                vars.add(TIMESTAMP);
            }
            if (!baseUrl.contains(DURATION)) {
                vars.add(DURATION);
            }

            if (!vars.isEmpty()) {
                baseUrl += "{&" + TextUtils.join(",", vars) + "}";
            }
        }
        return baseUrl;
    }

    private UriTemplate createTemplate(String baseUrl) {
        UriTemplate template = null;
        try {
            template = UriTemplate.buildFromTemplate(baseUrl).build();
        } catch (MalformedUriTemplateException e) {
            LogTv.e(this, e);
        }
        return template;
    }
}
