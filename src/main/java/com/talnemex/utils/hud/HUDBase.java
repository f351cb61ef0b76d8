/*
 * Runs as a bound Android service that manages a floating overlay window, which the user can drag
 * and resize by touch. onCreate fetches the WindowManager, which every other method relies on.
 * openView prepares the overlay's layout params, and closeView removes the current mHUDView.
 * HUDViewBase turns touches into window position and size changes, persists the chosen width, and
 * calls the onScale hook. Same-process clients reach the service instance through LocalBinder.
 */
package com.talnemex.utils.hud;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.talnemex.utils.PreferenceUtil;

public class HUDBase extends Service {
    public static final String TAG = "HUD";
    public static final String VIEW_WIDTH_PREF = "HUD_WIDTH";

    protected DisplayMetrics mDspMetrics = new DisplayMetrics();
    protected static final int DENSITY_BASE = 100;
    /**
     * Hundred times the display density, so mDensity * n / 100 converts n density-independent
     * units to pixels; at density 2.0 it is 200.
     */
    protected int mDensity;
    /**
     * The view currently shown in the overlay; closeView removes it from the window manager and
     * clears this field.
     */
    protected ViewGroup mHUDView;
    protected WindowManager mWindowMng;
    protected LayoutParams mLayoutParams;

    /**
     * Base overlay view whose touch handling moves the window or rescales it. A long press without
     * moving, or a second finger, enters resizing.
     */
    protected class HUDViewBase extends ViewGroup {
        protected Point mSizeStart = new Point();
        /**
         * Offset of the view from mInitPos when the first finger went down; drags and resizes are
         * measured from it.
         */
        protected Point mPosStart;
        protected float mTouchStartX;
        protected float mTouchStartY;
        /**
         * Reference distance at touch start; scale adds the change from it to the starting width.
         */
        protected float mDistanceStart;
        /**
         * Gesture state: ACTION_CLICK until the finger moves, ACTION_MOVE once dragging,
         * ACTION_SCALE after a second finger goes down.
         */
        protected int mAction;
        /**
         * Screen location at first layout; getPosition needs it, so onLayout must run before the
         * first touch.
         */
        protected int[] mInitPos = null;

        private View mScaleView;
        private Handler mHandler;
        private long mActionDownTime = 0;
        private boolean mScaleMode = false;
        /**
         * Posted 1500 ms after the first finger goes down; if there has been no drag by then, it
         * shows the zoom icon and switches moves to resizing.
         */
        private final Runnable mScaleTimer = new Runnable() {
            @Override
            public void run() {
                if (mAction == ACTION_CLICK) {// only while the finger has not moved
                    mScaleMode = true;
                    mScaleView.setVisibility(View.VISIBLE);
                    addView(mScaleView);
                    requestLayout();
                    invalidate();
                }
            }
        };

        protected static final int ACTION_MOVE = 1;
        protected static final int ACTION_SCALE = 2;
        public static final int ACTION_CLICK = 0;

        public HUDViewBase(final Context context) {
            super(context);
            mScaleView = new View(context);
            mScaleView.setBackgroundResource(android.R.drawable.ic_menu_zoom);
            mHandler = new android.os.Handler();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Refreshes mDensity here so the icon size follows the current display.
            updateDisplayMetrics();

            if (mInitPos == null) {
                mInitPos = new int[2];
                this.getLocationOnScreen(mInitPos);
            }

            // Square zoom icon of 55 units centred in the view, e.g. 110 px at density 2.0.
            int size = mDensity * 55 / 100;
            int l = (getWidth() - size) / 2;
            int t = (getHeight() - size) / 2;
            int r = l + size;
            int b = t + size;

            mScaleView.layout(l, t, r, b);
        }

        @SuppressLint("InlinedApi")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean res = true;

            // Gestures with three or more fingers fall back to default handling and never move or
            // resize the window.
            if (event.getPointerCount() > 2) {
                res = super.onTouchEvent(event);
            } else {
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                int pointerIndex = 0;
                if (Build.VERSION.SDK_INT >= 8) {
                    // The pointer index bits only exist from API 8; earlier, every down counts as
                    // the first finger.
                    pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                }
                int x = 0, y = 0;
                float dx = 0, dy = 0;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.w(TAG, "onTouchEvent ACTION_DOWN x:" + (int) event.getX() + " y: " + (int) event.getY() + " count:" + event.getPointerCount() + " pointerIndex:" + pointerIndex);
                        //get start size
                        mSizeStart.x = getWidth();
                        mSizeStart.y = getHeight();

                        if (pointerIndex == 0) {
                            // First finger: starts as a click, records raw start coordinates and
                            // window offset, and arms the long-press timer.
                            mAction = ACTION_CLICK;
                            mActionDownTime = System.currentTimeMillis();

                            //remember the touch start point
                            mTouchStartX = (int) event.getRawX();
                            mTouchStartY = (int) event.getRawY();

                            //get start position
                            mPosStart = this.getPosition();

                            mScaleMode = false;
                            x = (int) (mTouchStartX - mPosStart.x);
                            y = (int) (mTouchStartY - mPosStart.y);
                            mDistanceStart = (float) Math.sqrt(x * x + y * y);

                            //a long press switches to resize mode
                            mHandler.postDelayed(mScaleTimer, 1500);
                        } else {
                            //resize mode
                            mAction = ACTION_SCALE;
                            // Converts the new pointer's view coordinates to raw screen ones using
                            // the primary pointer's offset between view and raw coordinates;
                            // mDistanceStart becomes the finger spread.
                            float evx = event.getX(pointerIndex) - (event.getX() - event.getRawX());
                            float evy = event.getY(pointerIndex) - (event.getY() - event.getRawY());

                            dx = event.getRawX() - evx;
                            dy = event.getRawY() - evy;
                            mDistanceStart = (float) Math.sqrt(dx * dx + dy * dy);
                            Log.w(TAG, "onTouchEvent ACTION_DOWN x:" + evx + " y:" + evy + " d:" + mDistanceStart);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A drag released within 200 ms of touch down is counted as a click again.
                        if (mAction == ACTION_MOVE) {
                            if ((System.currentTimeMillis() - mActionDownTime) < 200) {
                                mAction = ACTION_CLICK;
                            }
                        }
                        // Ending any gesture cancels a pending long press and takes the zoom icon
                        // away.
                        mHandler.removeCallbacks(mScaleTimer);
                        mScaleView.setVisibility(View.INVISIBLE);
                        removeView(mScaleView);
                        requestLayout();
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mAction == ACTION_CLICK || mAction == ACTION_MOVE) {
                            x = (int) (event.getRawX() - mTouchStartX);
                            y = (int) (event.getRawY() - mTouchStartY);
                            // Moves of one pixel or less in both axes still count as a click, so
                            // finger jitter does not cancel the long press.
                            if (Math.abs(x) > 1 || Math.abs(y) > 1) {
                                mAction = ACTION_MOVE;
                            }

                            if (mScaleMode) {
                                // In long-press resizing, the distance from the start offset to
                                // the finger drives scale; a move with zero change on either axis
                                // is skipped.
                                if (x != 0 && y != 0) {
                                    x = (int) (event.getRawX() - mPosStart.x);
                                    y = (int) (event.getRawY() - mPosStart.y);

                                    scale((float) Math.sqrt(x * x + y * y));
                                }
                            } else {
                                // Dragging sets the window origin to the start offset plus the
                                // finger's travel; this works because gravity is top-left.
                                HUDBase.this.mLayoutParams.x = mPosStart.x + x;
                                HUDBase.this.mLayoutParams.y = mPosStart.y + y;
                                mWindowMng.updateViewLayout(mHUDView, HUDBase.this.mLayoutParams);

                                requestLayout();
                                invalidate();
                            }
                            Log.w(TAG, "onTouchEvent ACTION_MOVE x:" + (int) event.getX() + " y: " + (int) event.getY() +
                                    " dx:" + x + " dy:" + y +
                                    " pointerIndex:" + pointerIndex + " count:" + event.getPointerCount());
                        } else if ((mAction == ACTION_SCALE) && (event.getPointerCount() > 1)) {
                            // Pinch: the spread between the primary finger and pointer 1 replaces
                            // the distance measured at touch down.
                            float evx = event.getX(1) - (event.getX() - event.getRawX());
                            float evy = event.getY(1) - (event.getY() - event.getRawY());

                            dx = event.getRawX() - evx;
                            dy = event.getRawY() - evy;

                            float d = (float) Math.sqrt(dx * dx + dy * dy);
                            scale(d);
                        }
                        break;
                    default:
                        Log.w(TAG, "onTouchEvent x:" + (int) event.getX() + " y: " + (int) event.getY() + " act:" + event.getAction() + " count:" + event.getPointerCount() + " x " + HUDBase.this.mLayoutParams.x + " y " + HUDBase.this.mLayoutParams.y);
                        break;
                }
            }
            return res;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            Log.w(TAG, "onKeyUp keyCode:" + keyCode + " ScanCode: " + event.getScanCode());
            return super.onKeyUp(keyCode, event);
        }

        protected void scale(float distance) {
            // Worked example: start 960x540, finger spread grows by 100 px, giving width 1060 and
            // height 540 * 1060 / 960 = 596.
            int d = (int) (distance - mDistanceStart);
            HUDBase.this.mLayoutParams.width = mSizeStart.x + d;

            // Width is held between the display width and 140 units (280 px at density 2.0).
            if (HUDBase.this.mLayoutParams.width > mDspMetrics.widthPixels) {
                HUDBase.this.mLayoutParams.width = mDspMetrics.widthPixels;
            } else if (HUDBase.this.mLayoutParams.width < (mDensity * 140 / 100)) {
                HUDBase.this.mLayoutParams.width = mDensity * 140 / 100;
            }

            // Height keeps the starting aspect ratio; if that exceeds the display height, height
            // is capped and width recomputed from it.
            HUDBase.this.mLayoutParams.height = (mSizeStart.y * HUDBase.this.mLayoutParams.width) / mSizeStart.x;
            if (HUDBase.this.mLayoutParams.height > mDspMetrics.heightPixels) {
                HUDBase.this.mLayoutParams.height = mDspMetrics.heightPixels;
                HUDBase.this.mLayoutParams.width = (mSizeStart.x * HUDBase.this.mLayoutParams.height) / mSizeStart.y;
            }
            // The window is pinned to the gesture's start offset, so resizing grows it from its
            // top-left corner.
            HUDBase.this.mLayoutParams.x = mPosStart.x;
            HUDBase.this.mLayoutParams.y = mPosStart.y;

            mWindowMng.updateViewLayout(mHUDView, HUDBase.this.mLayoutParams);
            onScale();

            // Each resize step stores the width, and openView reads it on the next open.
            PreferenceUtil.setInt(VIEW_WIDTH_PREF, HUDBase.this.mLayoutParams.width);
            Log.w(TAG, "onTouchEvent RESIZE d:" + d);
        }

        protected Point getPosition() {
            Point result = new Point();
            int[] loc = new int[2];
            this.getLocationOnScreen(loc);
            // Relative to the first layout position, not the screen origin.
            result.x = loc[0] - mInitPos[0];
            result.y = loc[1] - mInitPos[1];
            return result;
        }
    }

    protected class BackView extends View {
        private boolean mInvisible = false;

        public BackView(Context context, int bgColor) {
            super(context);
            // Field initialisers run before this body, so this assignment overrides the
            // opaque-black default below.
            mColor = bgColor;
        }

        private int mColor = 0xFF000000;

        @Override
        protected void onDraw(Canvas canvas) {
            // When invisible the canvas is left untouched, so the translucent window shows
            // through.
            if (!mInvisible) {
                canvas.drawColor(mColor);
            }
        }

        public void setInvisible(boolean invisible) {
            mInvisible = invisible;
        }
    }

    protected final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Gives clients in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public HUDBase getService() {
            return HUDBase.this;
        }
    }

    void updateDisplayMetrics() {
        mWindowMng.getDefaultDisplay().getMetrics(mDspMetrics);
        // A non-positive density falls back to 100, i.e. a scale factor of 1.
        if (mDspMetrics.density <= 0) {
            mDensity = DENSITY_BASE;
        } else {
            mDensity = (int) (DENSITY_BASE * mDspMetrics.density);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before openView or updateDisplayMetrics, which both use mWindowMng.
        mWindowMng = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeView();
    }

    public void openView() {
        openView(false);
    }

    public void openView(boolean fullScreen) {
        // Reopening first removes the previous view so only one overlay exists.
        if (mHUDView != null) {
            closeView();
        }

        updateDisplayMetrics();
        // Sizes are computed as if landscape: the longer side is taken as width, e.g. 1080x1920
        // becomes 1920x1080.
        if (mDspMetrics.widthPixels < mDspMetrics.heightPixels) {
            int temp = mDspMetrics.widthPixels;
            mDspMetrics.widthPixels = mDspMetrics.heightPixels;
            mDspMetrics.heightPixels = temp;
        }

        int width, height;
        if (fullScreen) {
            width = mDspMetrics.widthPixels;
            height = mDspMetrics.heightPixels;
        } else {
            // Defaults to half the long side, or the width saved by scale; height keeps the
            // display ratio, e.g. 1080 * 960 / 1920 = 540.
            width = PreferenceUtil.getInt(VIEW_WIDTH_PREF, mDspMetrics.widthPixels / 2);
            height = mDspMetrics.heightPixels * width / mDspMetrics.widthPixels;
        }
        // Re-reads the real metrics, undoing the swap, so scale later clamps against the current
        // orientation.
        updateDisplayMetrics();
        mLayoutParams = new LayoutParams(width,
                height,
                LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, // lets the view receive outside touch events
                PixelFormat.TRANSLUCENT);

        // Top-left gravity makes LayoutParams x and y absolute offsets, which the drag code relies
        // on.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP; //Initially view will be added to top-left corner
        mLayoutParams.setTitle(TAG);
    }

    /**
     * Safe to call repeatedly: it does nothing once mHUDView is null.
     */
    public void closeView() {
        if (mHUDView != null) {
            mWindowMng.removeView(mHUDView);
            mHUDView = null;
        }
    }

    /**
     * Hook for subclasses, called after each resize step has been applied to the window.
     */
    protected void onScale() {
    }
}
