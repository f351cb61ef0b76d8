/*
 * Shows a player statistics panel: one text line with resolution, player name, DRM type and
 * traffic, and a custom view that charts stream and network bandwidth, network timings on tablets,
 * and a buffer bar. The host pushes data in through setPlayerInfo, setResolutuion and setQOS.
 * setQOS queues text under the fragment's lock and forwards the sample to the chart, which stores
 * it and requests a redraw. Between onResume and onPause a single-thread executor runs the
 * fragment every second, hands the pending texts to UpdateTextUi and posts that to the UI thread.
 * The collapsed or expanded state is saved through PlayerUtils and restored in onViewCreated.
 */
package com.talnemex.tv.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.BaseSupportActivity;
import com.talnemex.baselib.fragment.BaseLibUiFragment;
import com.talnemex.tv.player.PlayerQOS;
import com.talnemex.tv.player.PlayerTrackInfo;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.DeviceType;
import com.talnemex.utils.DisplayUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlayerBandwidthInfoFragment extends BaseLibUiFragment implements Runnable {
    /**
     * Used as both the initial delay and the period, so the first text appears about one second
     * after resume.
     */
    private static final long UPDATE_UI_RATE_MS = 1000;
    /**
     * Fallback collapsed width, used when the hide button has not been measured yet; at density 2
     * it gives 80 px.
     */
    private static final int HIDE_BUTTON_WIDTH_DP = 40;
    /**
     * A single thread, so periodic passes never overlap. It is shut down in onDestroy and accepts
     * no new tasks after that.
     */
    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the scheduled periodic pass, or null when nothing is scheduled.
     */
    private ScheduledFuture<?> mUiTask;
    private UpdateTextUi mUpdate;
    /**
     * Pending texts keyed by view id. Appending an id that is already present replaces its text,
     * so only the newest text per view survives until the next pass. It is guarded by the
     * fragment's monitor and is swapped for a new map, not cleared, when handed off.
     */
    private SparseArray<String> mUpdateTasks = new SparseArray<String>();
    private BandwidthChartsView mCharts;

    /**
     * Kept so that tracks given before the view exists can be applied in onCreateView.
     */
    private PlayerTrackInfo[] mTracksInfo;
    private Button mHideButton;
    private View mView;

    /**
     * Running total over every setQOS call, in whole kilobytes per sample.
     */
    private long mDownloadedKBytes = 0;
    private int mResolutionWidth = 0;
    private int mResolutionHeight = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_bandwidth_info, container, false);
        // The same id is passed twice; both map to one entry, so only the player_type text view
        // receives updates.
        mUpdate = new UpdateTextUi(view, R.id.player_type, R.id.player_type);
        mCharts = (BandwidthChartsView) view.findViewById(R.id.chartsView);
        // Applies tracks that arrived before the chart view existed.
        if (mTracksInfo != null)
            mCharts.setPlayerInfo(mTracksInfo);
        mView = view;

        mHideButton = (Button) view.findViewById(R.id.hide_menu);

        mHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVisibility();
            }
        });
        
        // Sets visibility and width for the current orientation before the first layout.
        updateView();
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1 means the panel was left collapsed
        if (PlayerUtils.getPlayerInfo() == 1) {
            // Runs here rather than in onCreateView so the button and view exist. The button
            // usually has no measured width yet, so collapsing uses the dp fallback width.
            changeVisibility();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can change both visibility and the one-third-of-display width.
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling first means a repeated onResume never leaves two periodic tasks running.
        cancelTask();
        mUiTask = mExecutor.scheduleAtFixedRate(this, UPDATE_UI_RATE_MS, UPDATE_UI_RATE_MS, TimeUnit.MILLISECONDS);
    }

    public void onPause() {
        // cancel(true) interrupts a pass in progress, and run checks the interrupt flag on entry.
        cancelTask();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Runs on the executor thread. It returns early when nothing is pending or the activity is
     * gone or stopped, and in that case the texts stay queued for a later pass. Posting happens
     * only after collectTestData has actually handed off a map.
     */
    public void run() {
        if (Thread.interrupted() || mUpdateTasks.size() == 0) {
            return;
        }
        BaseSupportActivity activity = (BaseSupportActivity) getActivity();
        if (activity == null || activity.isActivityStopped())
            return;

        if (collectTestData(mUpdate)) {
            activity.runOnUiThread(mUpdate);
        }
    }

    /**
     * Stores the tracks and rebuilds the chart's bandwidth levels. Points already in the chart
     * queue keep the heights they were mapped with.
     */
    public void setPlayerInfo(PlayerTrackInfo[] tracksInfo) {
        mTracksInfo = tracksInfo;
        if (mCharts != null)
            mCharts.setPlayerInfo(mTracksInfo);
    }

    public boolean hasPlayerInfo() {
        return (mTracksInfo != null);
    }

    /**
     * The stored size only reaches the text on the next setQOS; the chart marks its newest sample.
     */
    public void setResolutuion(int width, int height) {
        mResolutionHeight = height;
        mResolutionWidth = width;
        if (mCharts != null)
            mCharts.setResolutuion(width, height);
    }

    /**
     * Called once per QOS sample. The traffic total is divided by 1024 again for display, so 2929
     * KB shows as "2 mb". The text is queued here, on the caller's thread, and reaches the screen
     * on the next timer pass.
     */
    public void setQOS(PlayerQOS qos) {
        String player = PlayerUtils.getPlayerName();
        mDownloadedKBytes += qos.mNetDownloadBytes / 1024;
        String text = "Res:" + String.valueOf(mResolutionWidth) + "x" + String.valueOf(mResolutionHeight) +
                 ", d: " + player + "(" + String.valueOf(qos.mDRMType) + ")" +
                      ", traffic: " + String.valueOf(mDownloadedKBytes/1024) + " mb";
        addTask(R.id.player_type, text);
        // The chart is null until onCreateView has run, so early samples update only the text.
        if (mCharts != null) {
            mCharts.setQOS(qos);
        }
    }

    /**
     * One level on a chart axis, in kbs or ms, with an optional label drawn at the left edge.
     */
    private static class BandwidthInfo {
        public int mValue = 0;
        public String mDescription;

        public BandwidthInfo(int value) {
            mValue = value;
            mDescription = "";
        }

        public BandwidthInfo(int value, String description) {
            mValue = value;
            mDescription = description;
        }
    }

    /**
     * One legend entry. ID EMPTY marks a title that has no value and no line.
     */
    private static class DescriptionText {
        public DescriptionText(String text, PlayerQOS.ID id, int color) {
            mText = text;
            mId = id;
            mColor = color;
        }
        String mText;
        PlayerQOS.ID mId;
        int mColor = 0;
    }

    /**
     * Chart view fed from any thread through the synchronized setQOS and drawn on the UI thread.
     * From top to bottom it draws the bandwidth chart, then the times chart on tablets only, then
     * the buffer bar, each separated by a CHART_DELIMITER dp gap.
     */
    @TargetApi(value = Build.VERSION_CODES.GINGERBREAD)
    public static class BandwidthChartsView extends View {

        public final static int STREAM_COLOR = Color.MAGENTA;
        public final static int NET_COLOR = Color.GREEN;
        public final static int TIME_COLOR_TOTAL = Color.GREEN;
        public final static int TIME_COLOR_START = Color.MAGENTA;
        public final static int TIME_COLOR_LOOKUP = Color.BLUE;
        public final static int TIME_COLOR_CONNECT = Color.WHITE;
        private final static int MID_BUFFER_PERCENTS = 50;
        private final static int LOW_BUFFER_PERCENTS = 30;
        /**
         * The queue length, and also the number of x slots across the chart width.
         */
        private final static int MAX_COLLECTED_VALUES = 32;
        private final static int CHART_CIRCLE_RADIUS = 4;
        /**
         * In dp; multiplied by the screen density to get pixels.
         */
        private final static int CHART_HEIGHT = 100;
        /**
         * Used both as the dp gap between sections and as a dash length in pixels.
         */
        private final static int CHART_DELIMITER = 20;
        /**
         * Number of evenly spaced levels added above the highest bitrate, up to MAX_BANDWIDTH_KBS.
         */
        private final static int DEFAULT_GRID_SIZE = 4;
        private final static int DEFAULT_STROKE_WIDTH = 1;
        private final static int MAX_TIMEOUT_MS = 10 * 1000;
        private final static int MAX_BANDWIDTH_KBS = 16 * 1024;

        private float mTextSizeNano = 0;

        private Path mBandwidthGrid = new Path();
        private Path mTimesGrid = new Path();
        private Path mPath = new Path();
        private Path mBandwidthBuffer = new Path();
        /**
         * Shared by every drawing routine. Each routine sets style, width, color and, where it
         * matters, the path effect before drawing, because the previous routine leaves its own
         * settings on the paint.
         */
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Oldest sample first, newest last. It is prefilled with zero points so the lines always
         * span the full width, and it is guarded by the view's monitor.
         */
        private Deque<PlayerQOSPoint> mQOSQueue = new ArrayDeque<PlayerQOSPoint>(MAX_COLLECTED_VALUES);
        private CornerPathEffect mCornerPathEffect;
        private DashPathEffect mDashPathEffect;
        /**
         * Zero until the first draw supplies a canvas.
         */
        private float mChartWidth = 0;
        private float mChartHeight = 0;
        private float mDensity = 0;
        /**
         * Null until setPlayerInfo gets tracks; until then every bandwidth maps to height 0.
         */
        private ArrayList<BandwidthInfo> mBandwidths;
        /**
         * Each level gets the same height, so the 0 to 10 ms band is as tall as the 4000 to 10000
         * ms band.
         */
        private ArrayList<BandwidthInfo> mTimeouts = new ArrayList<BandwidthInfo>();
        /**
         * The newest raw sample. It supplies the legend values and the buffer bar.
         */
        private PlayerQOS mLastQOS = null;
        /**
         * A grid label equal to this value is drawn green.
         */
        private int mStreamBandwidth = 0;
        private boolean mIsTablet = false;

        /**
         * One sample, with bandwidths and times already converted to pixel heights above the chart
         * bottom. The buffer fields stay raw.
         */
        private static class PlayerQOSPoint {
            float mStreamBandwidthPoint = 0;
            float mNetBandwidthPoint = 0;
            float mNetTotalTimeMs = 0;
            float mNetStartTransferTimeMs = 0;
            float mNetNameLookupTimeMs = 0;
            float mNetConnectTimeMs = 0;

            float mBufferMs = 0;
            float mBufferPercents = 0;
            /**
             * Draws a circle on the stream line at this sample.
             */
            boolean mResolutionChanged = false;

            /**
             * Returns 0 for any id not listed, including EMPTY.
             */
            float get(PlayerQOS.ID id) {
                switch (id) {
                    case NET_BANDWIDTH:
                        return mNetBandwidthPoint;
                    case STREAM_BANDWIDTH:
                        return mStreamBandwidthPoint;
                    case NET_TOTAL_TIME:
                        return mNetTotalTimeMs;
                    case NET_START_TRANSFER_TIME:
                        return mNetStartTransferTimeMs;
                    case NET_NAME_LOOKUP_TIME:
                        return mNetNameLookupTimeMs;
                    case NET_CONNECT_TIME:
                        return mNetConnectTimeMs;
                    case BUFFER_MILI_SECONDS:
                        return mBufferMs;
                    case BUFFER_PERCENTS:
                        return mBufferPercents;
                    default:
                        return 0;
                }
            }
        }
        ArrayList<DescriptionText> mBandwidthDescription = new ArrayList<DescriptionText>();
        ArrayList<DescriptionText> mTimesDescrioption = new ArrayList<DescriptionText>();

        /**
         * Converts the sample on the calling thread using the current levels and chart height.
         * When the queue is full the oldest point is dropped, so it stays at 32 entries.
         * postInvalidate requests a redraw from any thread.
         */
        public synchronized  void setQOS(PlayerQOS qos) {
            mLastQOS = qos;
            PlayerQOSPoint point = new PlayerQOSPoint();
            point.mNetBandwidthPoint = bandwidthToPoint(qos.mNetworkBandwidth);
            point.mStreamBandwidthPoint = bandwidthToPoint(qos.mStreamBandwidth);

            point.mNetTotalTimeMs = timeToPoint(qos.mNetTotalTimeMs);
            point.mNetConnectTimeMs = timeToPoint(qos.mNetConnectTimeMs);
            point.mNetNameLookupTimeMs = timeToPoint(qos.mNetNameLookupTimeMs);
            point.mNetStartTransferTimeMs = timeToPoint(qos.mNetStartTransferTimeMs);
            point.mBufferPercents = qos.mBufferLengthPercents;
            point.mBufferMs = qos.mBufferLengthMsec;

            mStreamBandwidth = qos.mStreamBandwidth;
            if (mQOSQueue.size() >= MAX_COLLECTED_VALUES)
                mQOSQueue.poll();
            mQOSQueue.add(point);
            postInvalidate();
        }

        /**
         * Marks only the newest point, and only when both its bandwidth heights are nonzero. A
         * change before any real sample, or while bandwidth maps to 0, leaves no mark.
         */
        public synchronized void setResolutuion(int width, int height) {
            if (!mQOSQueue.isEmpty()) {
                PlayerQOSPoint point = mQOSQueue.getLast();
                if (point.mNetBandwidthPoint != 0 && point.mStreamBandwidthPoint != 0) {
                    point.mResolutionChanged = true;
                }
            }
        }

        /**
         * Builds the levels: 0, then each non-auto video track's bitrate in kbs from the last
         * track to the first, then four equal steps from the last added value up to 16384.
         * Bitrates 2048000 and 819200 listed in that order give 0, 800, 2000, then step (16384 -
         * 2000) / 4 = 3596, so 5596, 9192, 12788 and 16384. The list is ascending only when tracks
         * run from highest to lowest bitrate. Null or empty input keeps the previous levels.
         */
        private void setPlayerInfo(PlayerTrackInfo[] tracksInfo) {
            if (tracksInfo != null && tracksInfo.length > 0) {
                mBandwidths = new ArrayList<BandwidthInfo>();
                mBandwidths.add(new BandwidthInfo(0));

                int last = 0;
                for (int i = tracksInfo.length - 1; i >= 0; --i) {
                    if (tracksInfo[i].isVideoTrack() && !tracksInfo[i].isAuto()) {
                        last = tracksInfo[i].getBitrate() / 1024;
                        mBandwidths.add(new BandwidthInfo(last, tracksInfo[i].getName()));
                    }
                }
                int step = (MAX_BANDWIDTH_KBS - last) / DEFAULT_GRID_SIZE;

                for (int i = 1; i <= DEFAULT_GRID_SIZE; ++i) {
                    last += step;
                    mBandwidths.add(new BandwidthInfo(last, ""));
                }
            }
        }

        public BandwidthChartsView(Context context) {
            super(context);
            initialize(context);
        }

        public BandwidthChartsView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize(context);
        }

        public BandwidthChartsView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize(context);
        }

        private void initialize(Context context) {
            mTextSizeNano = getResources().getDimensionPixelSize(R.dimen.text_nano);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setTextSize(mTextSizeNano);
            mCornerPathEffect = new CornerPathEffect(5);
            // Pixel intervals alternate on and off: 20 drawn, 20 gap, 5 drawn, 20.5 gap.
            float[] linesDistance = {CHART_DELIMITER, CHART_DELIMITER, 5, CHART_DELIMITER + (float) 0.5};
            mDashPathEffect = new DashPathEffect(linesDistance, 0);
            mPaint.setPathEffect(mCornerPathEffect);
            // All 32 entries are one shared zero point. setResolutuion never marks it, because its
            // bandwidth heights are 0.
            mQOSQueue.addAll(new ArrayList<PlayerQOSPoint>(Collections.nCopies(MAX_COLLECTED_VALUES, new PlayerQOSPoint())));

            // Decides once whether the times chart is drawn.
            mIsTablet = DeviceType.calculate(context).isTablet();
            mBandwidthDescription.add(new DescriptionText("Band(kbs)", PlayerQOS.ID.EMPTY, Color.WHITE));
            mBandwidthDescription.add(new DescriptionText("stream", PlayerQOS.ID.STREAM_BANDWIDTH, STREAM_COLOR));
            mBandwidthDescription.add(new DescriptionText("net", PlayerQOS.ID.NET_BANDWIDTH, NET_COLOR));

            mTimesDescrioption.add(new DescriptionText("Times(ms)", PlayerQOS.ID.EMPTY, Color.WHITE));
            mTimesDescrioption.add(new DescriptionText("connect", PlayerQOS.ID.NET_CONNECT_TIME, TIME_COLOR_CONNECT));
            mTimesDescrioption.add(new DescriptionText("lookup", PlayerQOS.ID.NET_NAME_LOOKUP_TIME,TIME_COLOR_LOOKUP));
            mTimesDescrioption.add(new DescriptionText("start", PlayerQOS.ID.NET_START_TRANSFER_TIME,TIME_COLOR_START));
            mTimesDescrioption.add(new DescriptionText("total", PlayerQOS.ID.NET_TOTAL_TIME, TIME_COLOR_TOTAL));

            mTimeouts.add(new BandwidthInfo(0));
            mTimeouts.add(new BandwidthInfo(10));
            mTimeouts.add(new BandwidthInfo(50));
            mTimeouts.add(new BandwidthInfo(100));
            mTimeouts.add(new BandwidthInfo(400));
            mTimeouts.add(new BandwidthInfo(1000));
            mTimeouts.add(new BandwidthInfo(4000));
            mTimeouts.add(new BandwidthInfo(10000));

            // Without a canvas only the height is set; the width waits for the first draw.
            initializeGrid(null);
        }

        /**
         * Fills the sizes until both are nonzero, then never changes them, so later size changes
         * keep the first width. The width leaves the right eighth for level labels: a 1000 px
         * canvas gives 1000 - 125 = 875.
         */
        private void initializeGrid(Canvas canvas) {
            if (mChartHeight == 0 || mChartWidth == 0) {
                // Scales the chart height by the screen density, e.g. 1.5 gives a 150 px chart.
                mDensity = getResources().getDisplayMetrics().density;
                mChartHeight = mDensity * CHART_HEIGHT;
                if (canvas != null) {
                    mChartWidth = canvas.getWidth() - (canvas.getWidth() / 8);
                }
            }
        }

        private String toString(int value) {
            return String.valueOf(value);
        }

        /**
         * Negative values are shown as "Timeout!".
         */
        private String bandwidthToValue(int value) {
            return (value >= 0 ? String.valueOf(value) : "Timeout!");
        }

        /**
         * y is the chart's bottom edge. Legend entries sit on the top edge in equal columns of
         * width chartWidth / 3, and each non-title entry also draws its line. Returns the bottom
         * edge for the next section.
         */
        private float drawBandwidths(Canvas canvas, float top, PlayerQOSPoint[] values) {
            float y = top + mChartHeight;
            drawBandwidthGrid(canvas, y);

            float x = 0;
            for (DescriptionText text : mBandwidthDescription) {
                String description = text.mText;
                if (text.mId != PlayerQOS.ID.EMPTY && mLastQOS != null) {
                    description += " " + bandwidthToValue(mLastQOS.get(text.mId));
                }
                drawText(canvas, x, y - mChartHeight, description, text.mColor, mTextSizeNano);
                x += mChartWidth / mBandwidthDescription.size();
                if (text.mId != PlayerQOS.ID.EMPTY) {
                    drawOnePath(canvas, y, values, text.mId, text.mColor, 2);
                }
            }
            return y;
        }

        /**
         * Points are spaced chartWidth / 32 apart starting at x = 0, so with an 875 px chart the
         * 32nd point sits near 847.7. values must hold at least one entry, which drawAll checks.
         * The circles are added to the same path, so they share its color and stroke.
         */
        private void drawOnePath(Canvas canvas, float yTop, PlayerQOSPoint[] values, PlayerQOS.ID id, int lineColor, int width) {
            if (values != null && mPath != null) {
                mPath.rewind();
                int i = 0;
                int length = values.length;
                float yPath = yTop - values[0].get(id);
                mPath.moveTo(0, yPath);
                while (length > i && i < MAX_COLLECTED_VALUES) {
                    float x = i * mChartWidth / MAX_COLLECTED_VALUES;
                    float y = yTop - values[i].get(id);
                    mPath.lineTo(x, y);

                    if (values[i].mResolutionChanged && id == PlayerQOS.ID.STREAM_BANDWIDTH) {
                        mPath.addCircle(x, y, CHART_CIRCLE_RADIUS, Path.Direction.CW);
                    }
                    ++i;
                }

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(width);
                mPaint.setPathEffect(mCornerPathEffect);
                mPaint.setColor(lineColor);
                canvas.drawPath(mPath, mPaint);
            }
        }

        /**
         * Draws the outline, then one dashed line per level at bottom - i * (height / size). The
         * top edge has no level line, so with 7 levels and 150 px the highest line sits at 128.6
         * px. Values are drawn at the right edge and labels at the left edge.
         */
        private void drawBandwidthGrid(Canvas canvas, float top) {
            mBandwidthGrid.addRect(0, top - mChartHeight, mChartWidth, top, Direction.CW);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
            canvas.drawPath(mBandwidthGrid, mPaint);
            mBandwidthGrid.rewind();

            if (mBandwidths != null) {
                mPaint.setStyle(Paint.Style.FILL);
                int length = mBandwidths.size();
                float step = mChartHeight / length;
                for (int i = 0; i < length; ++i) {
                    float y = top - step * i;
                    mBandwidthGrid.moveTo(0, y);
                    mBandwidthGrid.lineTo(mChartWidth, y);
                    int color = Color.LTGRAY;
                    BandwidthInfo info = mBandwidths.get(i);
                    String value = toString(info.mValue);
                    if (info.mValue == mStreamBandwidth) color = Color.GREEN;
                    if (!TextUtils.isEmpty(info.mDescription))
                        drawText(canvas, 0, y, info.mDescription, color, mTextSizeNano);
                    drawText(canvas, mChartWidth, y + mPaint.getTextSize() / 2, value, color, mTextSizeNano);
                }
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
                mPaint.setPathEffect(mDashPathEffect);
                canvas.drawPath(mBandwidthGrid, mPaint);
                mBandwidthGrid.rewind();
            }
        }

        /**
         * Maps a value onto the chart height using the sorted level list. Level i sits at i *
         * (height / size), matching the grid lines. Zero, negative or unmatched values give 0, and
         * values at or above the last level give the full height. Example with the timeout levels
         * (8 entries) and a height of 100: 30 ms lies between 10 and 50, giving (30 - 10) / 40 + 1
         * = 1.5, so 1.5 * 12.5 = 18.75.
         */
        private float getPeriodValue(ArrayList<BandwidthInfo> list, Integer field) {
            if (list != null && field != 0) {
                int length = list.size();
                if (length != 0) {
                    if (field < list.get(length - 1).mValue) {
                        float step = mChartHeight / length;
                        for (int i = 0; i < length; ++i) {
                            float value = 0;
                            int fromSpeed = list.get(i).mValue;
                            int toSpeed = 0;
                            if (i + 1 < length) {
                                toSpeed = list.get(i + 1).mValue;
                            }
                            if (field > fromSpeed && field < toSpeed) {
                                float diff = toSpeed - fromSpeed;
                                value = (diff > 0) ? (field - fromSpeed) / diff : 1;
                                value += i;
                            } else if (field == fromSpeed) {
                                value = i;
                            } else {
                                continue;
                            }
                            return step * value;
                        }
                    } else {
                        return mChartHeight;
                    }
                }
            }
            return 0;
        }

        /**
         * Gives 0 while no tracks have been set.
         */
        private float bandwidthToPoint(int bandwidth) {
            return getPeriodValue(mBandwidths, bandwidth);
        }

        private float timeToPoint(int timeMs) {
            return getPeriodValue(mTimeouts, timeMs);
        }

        /**
         * Same layout as the bandwidth grid, but uses the fixed ms levels with white labels and no
         * left labels.
         */
        private void drawTimesGrid(Canvas canvas, float top) {
            mTimesGrid.addRect(0, top - mChartHeight, mChartWidth, top, Direction.CW);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
            canvas.drawPath(mTimesGrid, mPaint);
            mTimesGrid.rewind();

            mPaint.setStyle(Paint.Style.FILL);
            int length = mTimeouts.size();
            float step = mChartHeight / length;
            for (int i = 0; i < length; ++i) {
                float y = top - step * i;
                mTimesGrid.moveTo(0, y);
                mTimesGrid.lineTo(mChartWidth, y);
                String value = toString(mTimeouts.get(i).mValue);
                mPaint.setColor(Color.LTGRAY);
                drawText(canvas, mChartWidth, y + mPaint.getTextSize() / 2, value, Color.WHITE, mTextSizeNano);
            }
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
            mPaint.setPathEffect(mDashPathEffect);
            canvas.drawPath(mTimesGrid, mPaint);
            mTimesGrid.rewind();
        }

        /**
         * Starts a CHART_DELIMITER dp gap below the previous chart. At density 1.5 the bottom edge
         * is top + 30 + 150 = top + 180.
         */
        private float drawTimes(Canvas canvas, float top, PlayerQOSPoint[] netBandwidths) {
            float yBorder = top + mDensity * CHART_DELIMITER + mChartHeight;
            drawTimesGrid(canvas, yBorder);
            float x = 0;
            for (DescriptionText text : mTimesDescrioption) {
                String description = text.mText;
                if (text.mId != PlayerQOS.ID.EMPTY && mLastQOS != null) {
                    // The legend shows raw milliseconds, while the line uses the mapped height.
                    description += " " + Integer.toString(mLastQOS.get(text.mId));
                }
                drawText(canvas, x, yBorder - mChartHeight, description, text.mColor, mTextSizeNano);
                x += mChartWidth / mTimesDescrioption.size();
                if (text.mId != PlayerQOS.ID.EMPTY) {
                    drawOnePath(canvas, yBorder, netBandwidths, text.mId, text.mColor, 2);
                }
            }
            return yBorder;
        }

        /**
         * Leaves the paint in fill style with stroke width 2; later routines set their own style.
         */
        private void drawText(Canvas canvas, float x, float y, String text, int color, float textSize) {
            mPaint.setTextSize(textSize);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(2);
            canvas.drawText(text, x, y, mPaint);
        }

        /**
         * At 100 % the bar reaches 6/10 of the chart width, and the text starts there. Example: a
         * 600 px chart at 50 % gives a 180 px bar. Under LOW_BUFFER_PERCENTS the bar is red, at or
         * above it and under MID_BUFFER_PERCENTS it is yellow, otherwise green.
         */
        private void drawBuffer(Canvas canvas, float y, PlayerQOSPoint[] netBandwidth) {
            if (mLastQOS != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(8);
                mPaint.setPathEffect(mCornerPathEffect);

                float percents = mLastQOS.get(PlayerQOS.ID.BUFFER_PERCENTS);
                // Integer division before the float conversion drops fractions, so 2500 ms shows
                // as 2.0 seconds.
                float mSeconds = mLastQOS.get(PlayerQOS.ID.BUFFER_MILI_SECONDS) / 1000;
                float xFullBuffer = mChartWidth * 6 / 10;
                mBandwidthBuffer.moveTo(0, y);
                mBandwidthBuffer.lineTo((xFullBuffer * percents) / 100, y);
                if (percents < LOW_BUFFER_PERCENTS) {
                    mPaint.setColor(Color.RED);
                } else if (percents >= LOW_BUFFER_PERCENTS && percents < MID_BUFFER_PERCENTS) {
                    mPaint.setColor(Color.YELLOW);
                } else {
                    mPaint.setColor(Color.GREEN);
                }

                canvas.drawPath(mBandwidthBuffer, mPaint);
                // The path is reused, so it is emptied right after drawing.
                mBandwidthBuffer.rewind();
                String text = "Buf: " + String.valueOf(percents) + "(%) ~ " + String.valueOf(mSeconds) + "(sec)";
                drawText(canvas, xFullBuffer, y, text, Color.WHITE, mTextSizeNano);
            }
        }

        /**
         * The queue is copied under the view's lock so setQOS on another thread cannot change it
         * mid-draw. The buffer bar goes a gap below the times chart on tablets, or below the
         * bandwidth chart otherwise.
         */
        private void drawAll(Canvas canvas) {
            initializeGrid(canvas);
            PlayerQOSPoint[] values;
            synchronized (this) {
                values = mQOSQueue.toArray(new PlayerQOSPoint[0]);
            }
            if (values != null && values.length > 0) {
                float top = mDensity * CHART_DELIMITER;
                float yBandwidth = drawBandwidths(canvas, top, values);
                float yTime = yBandwidth;
                if (mIsTablet)
                    yTime = drawTimes(canvas, yBandwidth, values);
                float yBuffer = yTime + (mDensity * CHART_DELIMITER);
                drawBuffer(canvas, yBuffer, values);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawAll(canvas);
        }
    }

    /**
     * Carries a map of view id to text from the executor thread to the UI thread.
     */
    private static class UpdateTextUi implements Runnable {
        private SparseArray<String> mValues;
        /**
         * Fixed at construction; only ids passed to the constructor can be updated.
         */
        private final SparseArray<TextView> mFields;

        public UpdateTextUi(View root, int... viewes) {
            mFields = new SparseArray<TextView>(viewes.length);
            for (int id : viewes)
                mFields.append(id, (TextView) root.findViewById(id));
        }

        /**
         * Replaces any map the UI thread has not applied yet.
         */
        private synchronized void setData(SparseArray<String> values) {
            mValues = values;
        }

        /**
         * Runs on the UI thread and takes and clears its values before one pass, so a text is
         * applied once per hand-off.
         */
        public void run() {
            SparseArray<String> values;
            synchronized (this) {
                values = mValues;
                mValues = null;
            }
            if (values != null) {
                int length = values.size();
                for (int i = 0; i < length; i++) {
                    final int key = values.keyAt(i);
                    final String value = values.valueAt(i);
                    final TextView f = mFields.get(key);
                    f.setText(value);
                }
            }
        }
    }

    /**
     * Synchronized with collectTestData, so a text is never added to a map that is being handed
     * off.
     */
    private synchronized void addTask(int id, String message) {
        mUpdateTasks.append(id, message);
    }

    /**
     * Hands the current map to mUpdate and starts a new one. After that, setQOS writes only to the
     * new map while the UI thread reads the old one. Returns true only when something was pending.
     */
    private synchronized boolean collectTestData(UpdateTextUi update) {
        boolean dirty = false;
        if (mUpdateTasks.size() > 0) {
            mUpdate.setData(mUpdateTasks);
            mUpdateTasks = new SparseArray<String>();
            dirty = true;
        }
        return dirty;
    }

    /**
     * Safe to call twice; the second call finds the handle null.
     */
    private void cancelTask() {
        if (mUiTask != null) {
            mUiTask.cancel(true);
            mUiTask = null;
        }
    }

    /**
     * Collapsing hides the text and makes the chart invisible, then shrinks the panel to the
     * button width. Expanding restores both and lets updateView recompute the width. Does nothing
     * before onCreateView has run.
     */
    private void changeVisibility() {
        if (mHideButton != null) {
            TextView textContent = (TextView) mView.findViewById(R.id.player_type);
            boolean hiding = (textContent.getVisibility() == View.VISIBLE);
            if (hiding) {
                textContent.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = mView.getLayoutParams();
                params.width = mHideButton.getWidth();
                // The button reports width 0 until it has been laid out.
                if (params.width == 0) {
                    params.width = (int) (HIDE_BUTTON_WIDTH_DP * getResources().getDisplayMetrics().density);
                }
                mCharts.setVisibility(View.INVISIBLE);
                mView.setLayoutParams(params);
                ViewParent parent = mView.getParent();
                if (parent != null)
                    parent.requestLayout();
            } else {
                textContent.setVisibility(View.VISIBLE);
                mCharts.setVisibility(View.VISIBLE);
                updateView();
            }
            // 1 = collapsed, 2 = expanded
            PlayerUtils.setPlayerInfo(hiding ? 1 : 2);
        }
    }

    /**
     * Shown in landscape or square and hidden in portrait. It is also hidden whenever PlayerUtils
     * has no player info, whatever the orientation. While expanded, width is a third of the
     * display, e.g. 1920 px gives 640 px.
     */
    private void updateView() {
        if (mView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_SQUARE) {
                mView.setVisibility(View.VISIBLE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mView.setVisibility(View.INVISIBLE);
            }

            if (!PlayerUtils.hasPlayerInfo()) {
                mView.setVisibility(View.INVISIBLE);
            }

            TextView textContent = (TextView) mView.findViewById(R.id.player_type);
            // A collapsed panel keeps the button width set in changeVisibility.
            if (textContent.getVisibility() == View.VISIBLE) {
                Point displayPoint = DisplayUtils.getDisplaySize(getActivity());
                ViewGroup.LayoutParams params = mView.getLayoutParams();
                params.width = displayPoint.x / 3;
                mView.setLayoutParams(params);
                ViewParent parent = mView.getParent();
                if (parent != null)
                    parent.requestLayout();
            }
        }
    }
}
