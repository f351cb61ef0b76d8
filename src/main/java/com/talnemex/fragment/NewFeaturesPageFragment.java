/*
 * Shows one walkthrough page whose layout resource id is passed in the arguments; it inflates that
 * layout and wires its buttons. A next_button uses the parent fragment as its click or key
 * listener when the parent implements those interfaces. A next_button_last ends the walkthrough
 * through setNewFeaturesShown, which calls the host activity's NewFeaturesCallback. A layout id of
 * 0 ends it at once and gives no view. The isLast flag, set from the arguments and kept across
 * recreation, hides the next button and shows the last one.
 */
package com.talnemex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talnemex.smartphone.R;

/**
 * Fragment basic class for first load application fragments
 */
public class NewFeaturesPageFragment extends Fragment {

    /**
     * Key for the isLast flag, used both in the arguments and in saved state.
     */
    private final static String LAST = "last";

    /**
     * Each listener is created once per fragment; as inner classes they reach the host through
     * this fragment's getActivity.
     */
    protected final SkipClickListener mSkipClickListener = new SkipClickListener();
    protected final SkipKeyListener mSkipKeyListener = new SkipKeyListener();

    protected boolean mIsLast;

    public static NewFeaturesPageFragment newInstance(final int layout) {
        return newInstance(layout, false);
    }

    public static NewFeaturesPageFragment newInstance(final int layout, final boolean isLast) {
        final NewFeaturesPageFragment fragment = new NewFeaturesPageFragment();
        final Bundle args = new Bundle();
        // The layout id is stored under the Intent.EXTRA_TEXT key and read back under the same key
        // in onCreateView.
        args.putInt(Intent.EXTRA_TEXT, layout);
        args.putBoolean(LAST, isLast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        // Setting mIsLast as soon as the arguments are attached makes the flag usable before
        // onCreate runs.
        mIsLast = args.getBoolean(LAST, false);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When saved state exists, its value replaces the one taken from the arguments.
        if (savedInstanceState != null) {
            mIsLast = savedInstanceState.getBoolean(LAST, false);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(LAST, mIsLast);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final int mLayout = getArguments().getInt(Intent.EXTRA_TEXT);

        // A layout id of 0 signals the host that the walkthrough is finished, and returning null
        // gives this page no view.
        if (mLayout == 0) {
            setNewFeaturesShown(getActivity());
            return null;
        }
        final View root = inflater.inflate(mLayout, container, false);

        final Button nextButton = (Button) root.findViewById(R.id.next_button);
        if (nextButton != null) {
            // Only interfaces the parent implements are attached. NewFeaturesFragment implements
            // neither of them, so under that parent next_button gets no listeners here.
            final Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                if (parentFragment instanceof View.OnClickListener) {
                    nextButton.setOnClickListener((View.OnClickListener) parentFragment);
                }
                if (parentFragment instanceof View.OnKeyListener) {
                    nextButton.setOnKeyListener((View.OnKeyListener) parentFragment);
                }
            }
            if (mIsLast) {
                nextButton.setVisibility(View.GONE);
            }
        }

        final Button nextButtonLast = (Button) root.findViewById(R.id.next_button_last);
        if (nextButtonLast != null) {
            nextButtonLast.setOnKeyListener(mSkipKeyListener);
            nextButtonLast.setOnClickListener(mSkipClickListener);
            if (mIsLast) {
                nextButtonLast.setVisibility(View.VISIBLE);
            }
        }
        return root;
    }

    /**
     * Does nothing when the fragment is detached (null activity) or the activity lacks the
     * callback.
     */
    protected static void setNewFeaturesShown(@Nullable final Activity activity) {
        if (activity != null && activity instanceof NewFeaturesFragment.NewFeaturesCallback) {
            ((NewFeaturesFragment.NewFeaturesCallback) activity).onFeaturesShown();
        }
    }

    /**
     * Center or enter on key-down ends the walkthrough and consumes the event; any other key is
     * left for normal handling.
     */
    protected class SkipKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                setNewFeaturesShown(getActivity());
                return true;
            }
            return false;
        }
    }

    protected class SkipClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            setNewFeaturesShown(getActivity());
        }
    }
}
