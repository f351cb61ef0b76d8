/*
 * Shows the test progress text, which may be updated from any thread. onNotifyProgress fills a
 * reused builder with a percentage line followed by the per-test listing from
 * FragmentResults.getResults. setValue stores that text under the fragment's lock and posts this
 * Runnable to the UI thread, and run moves it into the TextView. onCreateView also sizes the view
 * to a third of the display width and hides it in portrait or when player info is off.
 */
package com.talnemex.libtvmediaplayer.verification.player;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.talnemex.baselib.fragment.BaseLibUiFragment;
import com.talnemex.libtvmediaplayer.R;
import com.talnemex.libtvmediaplayer.verification.player.tests.BaseTest;
import com.talnemex.tv.player.PlayerUtils;
import com.talnemex.utils.DisplayUtils;

import java.util.List;

/**
 * Fragment to display progress of test
 */
public class FragmentProgress extends BaseLibUiFragment implements Runnable {
    
    /**
     * Reused for every update; onNotifyProgress clears it each time.
     */
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    
    private TextView mTextView;
    /**
     * Pending text: set by setValue and set back to null by run, so only the latest value is
     * shown.
     */
    private Spannable mValue;
    private View     mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_progress_testing, container, false);
        if (view != null) {
            mTextView = (TextView) view.findViewById(R.id.player_test_progress);
            // Shows any text that was pushed before the view existed.
            run();
        }
        mView = view;
        updateView();
        return view;
    }

    private synchronized void setValue(Spannable value) {
        // Thread.interrupted also clears the thread's interrupt flag; updates are dropped after
        // the activity stops.
        if (Thread.interrupted() || isActivityStopped() || value == null) {
            return;
        }
        mValue = value;
        runOnUiThread(this);
    }

    @Override
    public void run() {
        synchronized (this) {
            // Before onCreateView the TextView is null, so the value stays pending until the run
            // call made there.
            if (mValue != null && mTextView != null) {
                mTextView.setText(mValue);
                mValue = null;
            }
        }
    }

    /**
     * Adjust view visibility and width to the display
     */
    private void updateView() {
        if (mView != null) {
            int orientation = getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                case Configuration.ORIENTATION_SQUARE:
                    mView.setVisibility(View.VISIBLE);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    mView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // The player-info check overrides the orientation choice.
            if (!PlayerUtils.hasPlayerInfo()) {
                mView.setVisibility(View.INVISIBLE);
            }
   
            Point size = DisplayUtils.getDisplaySize(getActivity());
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            // A 1920-pixel-wide display gives a width of 640.
            params.width = size.x/3;
            mView.setLayoutParams(params);
            
            ViewParent parent = mView.getParent();
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }
    
    /**
     * Refresh progress display
     * @param results All tests to be performed
     * @param currentTest Test to be performed now
     * @param progresses Progress of the current test in percent
     * @return Displayed progress text
     */
    public String onNotifyProgress(List<BaseTest> results, BaseTest currentTest, int progresses) {
        String res = "";
        if (results != null && !results.isEmpty()) {
            String progress;
            if (currentTest != null) {
                int step = results.indexOf(currentTest);
                int total = results.size();
                // Finished tests count 100 each and the current one adds its own percent. With 5
                // tests and step 2 at 50 %, (50 + 200) / 5 = 50, shown as [3/5].
                int percent = (progresses + step * 100) / total;
                progress = new String("Progress: [" + percent + " %]" + new String(" [ " +  (step + 1) + "/" + total + " ]"));
            } else {
                // A null current test means every test is done.
                progress = new String("Progress: [100 %]");
            }
            mBuilder.clear();
            mBuilder.append(progress);
            FragmentResults.getResults(getContext(), results, mBuilder);
            setValue(mBuilder);
            res = mBuilder.toString();
        }
        return res;
    }
}
