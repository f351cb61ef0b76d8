/*
 * Shows an on-screen debug log in a window overlay with two selectable log streams. The add
 * methods drop lines for any stream other than mStream and post the rest to mHandler as LogMessage
 * tasks. Each task appends timestamped, styled text to mTextView and then scrolls to the end.
 * openView builds HUDView and adds it to the window; closeView removes it and clears mTextView.
 * Tapping the log shows the stream buttons for four seconds and copies the log to the clipboard.
 * Dragging scrolls the log and stops auto-scroll until the buttons hide again.
 */
package com.talnemex.utils.hud;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.Util;

public class HudDebugService extends HUDBase {
	/**
	 * Bind intent extra key; a non-zero int turns on trimming of the log to MAX_LOG_SIZE
	 * characters.
	 */
	public static final String AUTO_ERASE = "AUTO_ERASE";
	private static final int BUTTON_SIZE = 50;
	private static final String LOG_ID_PREF = "HUD_LOG_ID";
	private static final String NEW_LINE = "\n";
	private final Handler mHandler = new Handler();
	private TextView mTextView;
	/**
	 * Character limit above which auto-erase deletes the oldest text; see moveScrollToEnd.
	 */
	private static final int MAX_LOG_SIZE = 3000;
    // Semi-transparent background for every other line
	private static final int EVAN_COLOR = 0x5AFFFFA0;
    /**
     * Flipped by every appended message; entries appended while it is false get the EVAN_COLOR
     * background, so the stripes alternate.
     */
    private boolean mEven = false;
    private int mAutoErase;
    /**
     * Vertical scroll of mTextView captured at touch-down; while it is above zero, new messages do
     * not scroll to the end. It is reset to 0 when the controls hide.
     */
    private int mScrollStart = 0;
    /**
     * Index of the stream whose lines are shown, bounded by mStreamButtons and restored from
     * LOG_ID_PREF in HUDView.
     */
    private int mStream = 0;
    /**
     * Time at which openView ran; it is the base for the seconds stamp on each entry.
     */
    private long mTime = 0L;

	@Override
	public IBinder onBind(Intent intent) {
        // Taken from the bind intent; if the extra is missing the value is 0, which leaves
        // auto-erase off.
        mAutoErase = intent.getExtras().getInt(AUTO_ERASE, 0);
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void openView() {
		super.openView();
        mTime = System.currentTimeMillis();
		mHUDView = new HUDView(this);
		mWindowMng.addView(mHUDView, mLayoutParams);
	}

	@Override
	public void closeView() {
		if (mHUDView != null) {
			mWindowMng.removeView(mHUDView);
			mHUDView = null;
			// Clearing mTextView makes LogMessage tasks still queued in mHandler skip their work
			// instead of appending to a detached view.
			mTextView = null;
		}
	}

    /**
     * Lines for another stream are dropped, not stored, so after a switch only lines that arrive
     * afterwards are shown.
     */
    public void add(int streamId, String debugLine) {
        if (streamId == mStream) {
            mHandler.post(new LogMessage(debugLine));
        }
    }

	public void addRed(int streamId, String debugLine) {
	    if (streamId == mStream) {
	        // Only the RGB part is given; run ORs in full alpha, so this line renders as opaque
	        // red.
	        mHandler.post(new LogMessage(debugLine, 0x00FF0000));
	    }
	}

    public void addColor(int streamId, int color, String debugLine) {
        if (streamId == mStream) {
            mHandler.post(new LogMessage(debugLine, color));
        }
    }

	public void addHtml(int streamId, String debugLine) {
	    if (streamId == mStream) {
	        // 0xFFFFFFFF is not a colour here but the marker that makes run parse the message as
	        // HTML.
	        mHandler.post(new LogMessage(debugLine, 0xFFFFFFFF));
	    }
	}

	/**
	 * One queued log entry; run reads the shared mEven, mTime and mTextView on mHandler's thread,
	 * so entries appear in the order they were posted.
	 */
	private class LogMessage implements Runnable {
		String mMessage;
		int mColor;

		LogMessage(String message, int color) {
			mMessage = message;
			mColor = color;
		}

		LogMessage(String message) {
			mMessage = message;
			mColor = 0;
		}

		@Override
		public void run() {
			if (mTextView != null) {
                mEven = !mEven;
                // Adding 50 ms rounds to the nearest tenth of a second: 12,345 ms becomes 12,395
                // and prints 12.3, while 12,350 becomes 12,400 and prints 12.4.
                long delta = System.currentTimeMillis() - mTime + 50;
                String tim = "<b>"+(delta/1000)+"."+((delta%1000)/100)+"</b> ";
                mTextView.append(Html.fromHtml(tim));
				switch(mColor) {
				  case 0xFFFFFFFF:
				    mTextView.append(Html.fromHtml(mMessage));
				    mTextView.append(NEW_LINE);
				    moveScrollToEnd();
				    break;
				  case 0:
				    if (mEven) {
				      mTextView.append(mMessage + NEW_LINE);
				    } else {
                      SpannableString span = new SpannableString(mMessage + NEW_LINE);
                      // The span stops before the newline so that only the message text gets the
                      // stripe.
                      span.setSpan(new BackgroundColorSpan(EVAN_COLOR), 0, mMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                      mTextView.append(span);
				    }
				    moveScrollToEnd();
				    break;
				  default:
				    SpannableString span = new SpannableString(mMessage + NEW_LINE);
				    // OR with 0xFF000000 forces full opacity, so callers may pass bare RGB values;
				    // a colour of exactly 0 or 0xFFFFFFFF selects one of the other cases instead.
				    span.setSpan(new ForegroundColorSpan(0xFF000000|mColor), 0, mMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    if (!mEven) {
				      span.setSpan(new BackgroundColorSpan(EVAN_COLOR), 0, mMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    }
                    mTextView.append(span);
                    moveScrollToEnd();
				}
			}
		}
	}

	private void moveScrollToEnd() {
		Layout layout = mTextView.getLayout();
		// Skipped before the first layout and while the user has scrolled back (mScrollStart above
		// zero), so reading older lines is not interrupted.
		if (layout != null && mScrollStart <= 0) {
            if (mAutoErase != 0 && mTextView.getText().length() > MAX_LOG_SIZE) {
                // Deletes 250 characters beyond the limit so that trimming does not repeat on
                // every new line: at 3,100 characters it removes 350 from the start, leaving
                // 2,750.
                mTextView.getEditableText().delete(0, mTextView.getText().length() - MAX_LOG_SIZE + 250);
            }
            // Each entry ends with a newline, so the last line is empty and its top is where the
            // final entry ends. Scrolling by that value minus the view height puts the final entry
            // at the bottom edge. Text shorter than the view gives zero or less, and the view is
            // scrolled to the top.
            final int scrollAmount = layout.getLineTop(mTextView.getLineCount() - 1) - mTextView.getHeight();
    		if (scrollAmount > 0) {
    			mTextView.scrollTo(0, scrollAmount);
    		} else {
    			mTextView.scrollTo(0, 0);
    		}
		}
	}

    @SuppressLint({ "ServiceCast", "NewApi" })
    public void copyToClipboard(CharSequence text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                // Below API 11 only the older android.text clipboard is used; errors from either
                // path are ignored.
                if (android.os.Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("HUD", text);
                    clipboard.setPrimaryClip(clip);
                }
            }
        } catch (Exception ex) {
        }
    }

	private class HUDView extends HUDViewBase {
        private static final int CONTROLS_HIDE_PERIOD = 4000;
		/**
		 * One radio-style button per stream; the array length fixes the number of streams and
		 * bounds the restored mStream.
		 */
		private Button[] mStreamButtons = new Button[2];
		/**
		 * Shown or hidden state of the stream buttons, read by onTouchEvent and set by
		 * mHideCotrols.
		 */
		private int mVisible = View.INVISIBLE;
        private int mLastWidth = 0;
        private HUDBase.BackView mBackView;
        private class StreamButtonListener implements View.OnClickListener {
            private int mValue;

            StreamButtonListener(int value) {
                mValue = value;
            }

            @Override
            public void onClick(View v) {
                mTextView.setText("");
                // Clears the log and switches the filter, then stores the choice so the next
                // HUDView starts on the same stream.
                mStream = mValue;
                for (Button b : mStreamButtons) {
                    b.setBackgroundResource(android.R.drawable.radiobutton_off_background);
                }
                mStreamButtons[mValue].setBackgroundResource(android.R.drawable.radiobutton_on_background);
                PreferenceUtil.setInt(LOG_ID_PREF, mValue);
            }
        };

        /**
         * Hides the buttons and resets mScrollStart, which lets new messages auto-scroll again.
         */
        private final Runnable mHideCotrols = new Runnable() {
            public void run() {
                for (Button b: mStreamButtons) {
                    b.setVisibility(View.INVISIBLE);
                }
                mVisible = View.INVISIBLE;
                mScrollStart = 0;
                requestLayout();
                invalidate();
            }
        };

        @SuppressLint({ "NewApi" })
        public HUDView(Context context) {
        super(context);
        mStream = PreferenceUtil.getInt(LOG_ID_PREF, 0);
        // A stored index outside the button range falls back to stream 0 instead of indexing past
        // the array.
        if (mStream >= mStreamButtons.length) {
            mStream = 0;
        }
        mBackView = new BackView(getContext(), 0xFFFFFFFF);
        mTextView = new TextView(getContext());
        mTextView.setTextColor(0xFF000000);
        for (int i = mStreamButtons.length - 1; i >= 0; --i) {
            mStreamButtons[i] = new Button(getContext());
            mStreamButtons[i].setVisibility(View.INVISIBLE);
            mStreamButtons[i].setBackgroundResource(android.R.drawable.radiobutton_off_background);
            mStreamButtons[i].setOnClickListener(new StreamButtonListener(i));
        }
        mStreamButtons[mStream].setBackgroundResource(android.R.drawable.radiobutton_on_background);
        try {
            // Any failure to set the alpha is ignored, and the view is added as it is.
            Util.setAlpha(mBackView, 0.7f);
        } catch (Throwable ex) {
        }
        // The order of addView calls sets the stacking: backdrop first, then the log, then the
        // buttons on top.
        addView(mBackView);
        addView(mTextView);
        for (Button b : mStreamButtons) {
            addView(b);
        }
      }

      @Override
      protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        if (mBackView != null)
        {
          mBackView.layout(0, 0, width, height);
        }
        if (mTextView != null)
        {
          mTextView.layout(0, 0, width, height);
        }
        // Setting the same text again after a width change makes the TextView lay it out again for
        // the new width.
        if (mLastWidth != width) {
          mLastWidth = width;
          if (mTextView != null) {
            mTextView.setText(mTextView.getText());
          }
        }
        // The buttons sit in a row along the top as squares of BUTTON_SIZE * mDensity / 100
        // pixels; with mDensity 150 each is 75 px, so button 1 spans x 75 to 150.
        for (int i = mStreamButtons.length - 1; i >= 0; --i) {
            mStreamButtons[i].layout(
                    i * BUTTON_SIZE * mDensity / 100, 0,
                    (i + 1) * BUTTON_SIZE * mDensity / 100, BUTTON_SIZE * mDensity / 100
                );
        }
      }

      @SuppressLint("InlinedApi")
      @Override
      public boolean onTouchEvent(MotionEvent event) {
        if (mVisible == View.INVISIBLE) {
          super.onTouchEvent(event);
        }
        if (event.getPointerCount() > 2) {
          return super.onTouchEvent(event);
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        int downType = 0;
        if (android.os.Build.VERSION.SDK_INT >= 8) {
          // Pointer index taken from the action bits; only pointer 0 going down starts a gesture.
          downType = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        }
        if (mVisible == View.VISIBLE) {
          // Any touch while the controls are shown restarts the four-second hide timer.
          mHandler.removeCallbacks(mHideCotrols);
          mHandler.postDelayed(mHideCotrols, CONTROLS_HIDE_PERIOD);
          switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
              if (downType == 0) {
                // No gesture recognised yet
                mAction = 0;
                mTouchStartX = (int)event.getRawX();
                mTouchStartY = (int)event.getRawY();
                mPosStart = getPosition();
                mScrollStart = mTextView.getScrollY();
              }
              break;
            case MotionEvent.ACTION_MOVE:
              int deltax = (int)(event.getRawX() - mTouchStartX);
              int deltay = (int)(event.getRawY() - mTouchStartY);
              // A move of one pixel or less on both axes is ignored, so a tap stays a tap.
              if (Math.abs(deltax) <= 1 && Math.abs(deltay) <= 1) {
                break;
              }
              // Scrolling the log
              mAction = 1;
              // The scroll follows the drag from the offset recorded at touch-down; setting
              // mAction to 1 keeps the release from toggling the controls.
              mTextView.scrollTo(0, deltay + mScrollStart);
              break;
          }
        }
        switch (action) {
          case MotionEvent.ACTION_POINTER_UP:
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // A release with no drag toggles the controls. Hiding runs mHideCotrols at once.
            // Showing schedules mHideCotrols after CONTROLS_HIDE_PERIOD and copies the whole log
            // to the clipboard.
            if (mAction == 0) {
            mHandler.removeCallbacks(mHideCotrols);
            if (mVisible == View.VISIBLE) {
              mVisible = View.INVISIBLE;
              mHandler.post(mHideCotrols);
            } else {
              mVisible = View.VISIBLE;
              for (Button b : mStreamButtons) {
                  b.setVisibility(View.VISIBLE);
              }
              requestLayout();
              invalidate();
              mHandler.postDelayed(mHideCotrols, CONTROLS_HIDE_PERIOD);
              copyToClipboard(mTextView.getText());
            }
            }
            break;
          default:
            mTextView.requestLayout();
            break;
        }
        // Events with at most two pointers are always consumed here, so the rest of the gesture
        // keeps arriving.
        return true;
      }
    }
}
