/*
 * Shows test results. onCreateView lists each test and each of its results, colored green when
 * passed and red when failed, logs a detailed version, and sets a summary line based on whether
 * all passed. FragmentProgress uses the static getResults to append the same listing after its
 * progress line. The results list and the send action must be set before the view is created.
 */
package com.talnemex.libtvmediaplayer.verification.player;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnemex.baselib.fragment.BaseLibUiFragment;
import com.talnemex.libtvmediaplayer.R;
import com.talnemex.libtvmediaplayer.verification.player.tests.BaseTest;
import com.talnemex.utils.LogTv;

import java.util.List;

/**
 * On results ui fragment
 */
public class FragmentResults extends BaseLibUiFragment {

    /**
     * Tag to identify log records
     */
    private static final String TAG = "FragmentResults";

    /**
     * Color to mark successful test
     */
    private static final int PASSED_COLOR = 0xFF00FF00;

    /**
     * Color to mark failed test
     */
    private static final int FAILED_COLOR = 0xFFFF0000;

    /**
     * Tests whose results are shown
     */
    private List<BaseTest> mResults;
    private TextView mTextView;
    private TextView mTextViewDescription;

    /**
     * Pass to Ui elements test results
     * @param results Test result matrix
     */
    public void setResults(List<BaseTest> results) {
        // Only the reference is stored; onCreateView reads it, so it must be set before the
        // fragment is shown.
        mResults = results;
    }

    /**
     * Sends results via chosen channel
     */
    private Runnable mSendResults = null;

    /**
     * Set sending results action
     * @param runnable Runnable to perform actual sending
     */
    public void setSendResults(Runnable runnable) {
        mSendResults = runnable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_results, container, false);
        if (view != null) {
            mTextView = (TextView) view.findViewById(R.id.results);
            mTextViewDescription = (TextView) view.findViewById(R.id.results_description);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Stays false when no results were set, so the summary then shows the error text.
            boolean allPassed = false;
            if (mResults != null) {
                allPassed = getResults(getContext(), mResults, builder);
                mTextView.setText(builder);

                // One builder serves three uses: the short listing for the view, the detailed
                // listing for the log, and finally the summary line.
                builder.clear();
                getResults(getContext(), mResults, builder, true);
                LogTv.i(TAG, "=============================");
                LogTv.i(TAG, "\n" + builder.toString() + "\n");
                LogTv.i(TAG, "=============================");
            }
            builder.clear();

            // The summary text and its color both follow allPassed.
            String text = getContext().getResources().getString(allPassed ? R.string.no_errors : R.string.has_errors);
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(allPassed ? PASSED_COLOR : FAILED_COLOR), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewDescription.setText(builder);

            Button buttonSend = (Button) view.findViewById(R.id.send_results);
            // Without a send action the button gets no listener.
            if (null != buttonSend && null != mSendResults) {
                buttonSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSendResults.run();
                    }
                });
            }
        }
        return view;
    }

    /**
     * Short form without per-result details.
     */
    public static boolean getResults(Context context, List<BaseTest> results, SpannableStringBuilder builder) {
        return getResults(context, results, builder, false);
    }

    /**
     * Transform results of test case execution
     * @param context Current context of application
     * @param results All tests to be performed
     * @param builder String builder
     * @param showDetails Display detalization info
     * @return True if all results passed
     */
    public static boolean getResults(Context context, List<BaseTest> results, SpannableStringBuilder builder, boolean showDetails) {
        String passed = context.getResources().getString(R.string.test_passed);
        String failed = context.getResources().getString(R.string.test_failed);
        boolean allPassed = true;
        // Each test adds a line such as "2) name 75 %", and each of its results adds an indented
        // line such as "3) " followed by the passed or failed text.
        for (BaseTest res: results) {
            builder.append("\n");
            int index = results.indexOf(res);
            builder.append(String.valueOf(index + 1) + ") ");
            builder.append(res.getName());
            builder.append(" " + String.valueOf(res.progress()) + " %");
            for (BaseTest.Result current: res.mResults) {
                builder.append("\n   ");
                index = res.mResults.indexOf(current);
                builder.append(String.valueOf(index + 1) + ") ");
                String res_str;
                int color;
                // Any failing result makes the method return false; an empty list returns true.
                if (!current.isPassed()) {
                    allPassed = false;
                    res_str = failed;
                    color = FAILED_COLOR;
                } else {
                    res_str = passed;
                    color = PASSED_COLOR;
                }
                // The color span covers only the status word and details, not the numbering.
                int pos = builder.length();
                builder.append(res_str);
                if (showDetails) {
                    builder.append(" ");
                    // Details for the result at the same position in the test's result list.
                    builder.append(res.result(index));
                }
                builder.setSpan(new ForegroundColorSpan(color), pos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return allPassed;
    }
}
