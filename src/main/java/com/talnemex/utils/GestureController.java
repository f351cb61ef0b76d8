/*
 * Routes each touch gesture to a handler chosen from the drag direction. A down event records the
 * start point; moves go to touchMove until the drag passes the threshold, when the subclass picks
 * a handler from the ratio of horizontal to vertical distance. Once chosen, that handler receives
 * the remaining moves and the up event; an up with no handler goes to onUnhandledEvent. Handlers
 * turn positions into progress by their scale and report changes through handleChanges.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.talnemex.baselib.R;

public abstract class GestureController implements View.OnTouchListener {
	public static final String TAG = GestureController.class.getName();

	protected float mTouchX;
	protected float mTouchY;
	private float mTouchPrecision;
	private GestureTouchHandler mCurrentTouchHandler;

	public GestureController(Activity activity) {
		mTouchPrecision = activity.getResources().getDimensionPixelSize(R.dimen.player_touch_precision);
		// Stored squared, because touchMove compares it with dx*dx + dy*dy. For example, 10 px
		// gives 100, so a drag of 10 px in any direction just passes.
		mTouchPrecision = mTouchPrecision * mTouchPrecision; 
	}

	@Override
	public boolean onTouch(View volumeTouch, MotionEvent event) {
		LogTv.d(TAG, "on touch. event-" + event);
		switch (Util.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// Clears the handler so one from an earlier gesture never receives a new gesture's
			// events.
			mCurrentTouchHandler = null;
			touchStart(event.getX(), event.getY());
			break;

		case MotionEvent.ACTION_MOVE:
			if (mCurrentTouchHandler != null) {
				mCurrentTouchHandler.onTouch(volumeTouch, event);
			} else {
				touchMove(event.getX(), event.getY());
			}
			break;

		case MotionEvent.ACTION_UP:
            if (mCurrentTouchHandler != null) {
				mCurrentTouchHandler.onTouch(volumeTouch, event);
			}
            else {
                onUnhandledEvent(event);
            }
			mCurrentTouchHandler = null;
			break;
		}
		return true;
	}

	private void touchStart(float x, float y) {
		mTouchX = x;
		mTouchY = y;
	}

	private void touchMove(float x, float y) {
		float dx = mTouchX - x;
		float dy = mTouchY - y;
		float dot = dx * dx + dy * dy;
		// Distance stays measured from the down point, since touchMove never updates it, so small
		// steps add up until they pass the threshold.
		if (dot >= mTouchPrecision) {
			// |dx/dy| is large for horizontal drags and small for vertical ones. A purely
			// horizontal drag has dy 0 and gives an infinite angle.
			float angle = dx / dy;
			angle = angle < 0 ? -angle : angle;
			LogTv.d(TAG, String.format("points x/y - %f/%f||%f/%f", mTouchX, mTouchY, x, y));
			LogTv.d(TAG, String.format("angle - %f", angle));
			GestureTouchHandler handler = getTouchHandler(angle);
			// A null handler leaves the choice open, and later moves try again.
			if (handler != null) {
				mCurrentTouchHandler = handler;
			}
		}
	}

	protected abstract GestureTouchHandler getTouchHandler(float angle);
    protected abstract void onUnhandledEvent(MotionEvent event);

	/**
	 * Base for the handler that, once chosen, receives a gesture's remaining events. It tracks
	 * progress from its start point and reports each change through handleChanges.
	 */
	protected abstract class GestureTouchHandler implements View.OnTouchListener {
		protected float mStartPointX;
		protected float mStartPointY;
		private final float mScaleX;
		private final float mScaleY;
		private float mPrevProgresX;
		private float mPrevProgresY;
		protected boolean mMultiTouch;

		public GestureTouchHandler(float scaleX, float scaleY) {
			mScaleX = scaleX;
			mScaleY = scaleY;
		}

		public GestureTouchHandler start(float x, float y) {
			mStartPointX = x;
			mStartPointY = y;
			mPrevProgresX = 0;
			mPrevProgresY = 0;
			mMultiTouch = false;
			return this;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Both move and up feed the position, so the final up position is also reported.
			boolean isOk;
			switch (Util.getActionMasked(event)) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				move(event.getX(), event.getY());
				isOk = true;
				break;
			default:
				isOk = false;
			}
			return isOk;
		}

		private void move(float progresX, float progresY) {
			//TODO Check for better implementation
			progresX = (progresX - mStartPointX) / mScaleX;
			progresY = (progresY - mStartPointY) / mScaleY;
			progresX = Float.isNaN(progresX) ? 0f : progresX;
			progresY = Float.isNaN(progresY) ? 0f : progresY;

			if (mPrevProgresX != progresX || mPrevProgresY != progresY) {
				// Delta is previous minus current, so moving from progress 0 to 1.0 gives deltaX
				// -1.0.
				float deltaX = mPrevProgresX - progresX;
				float deltaY = mPrevProgresY - progresY;
				// The previous progress advances only when the change is accepted, so a rejected
				// change is reported again within the next delta.
				if (handleChanges(deltaX, deltaY)) {
					mPrevProgresX = progresX;
					mPrevProgresY = progresY;
				}
			}
		}

		protected abstract boolean handleChanges(float deltaProgressX, float deltaProgressY);
	}
}
