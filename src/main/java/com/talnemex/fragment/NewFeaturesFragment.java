/*
 * Shows a paged walkthrough of new features. The page count and each page's layout come from
 * FeaturesUtil, and a page indicator is tinted per page. One button is shown as "skip" or "start"
 * depending on the page. Page changes go through onPageSelected, which moves the indicator and
 * sets the button's label and visibility, while D-pad left/right on the button steps the pager.
 * Clicking the button marks the features as seen and tells a host activity that implements
 * NewFeaturesCallback. The current page is restored from the saved bundle, and the window is
 * fullscreen from onActivityCreated until onDestroy.
 */
package com.talnemex.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.talnemex.libcommonutils.features.FeaturesUtil;
import com.talnemex.smartphone.R;
import com.talnemex.widgets.PageIndicator;

@SuppressLint("NewApi")
public class NewFeaturesFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key for the pager's current page index in saved state.
     */
    private static final String KEY_PAGE = "page";

    private ViewPager mPager;
    private PageIndicator mPageIndicator;
    private Button mNextLastButton;

    /**
     * Number of feature pages. It is set once in onCreate, used as the adapter count, and compared
     * against to find the last page.
     */
    private int mTotalNewFeatures;
    /**
     * Page to open when the view is built. It stays 0 unless restored from saved state and is not
     * updated on page changes.
     */
    private int mCurrentPage;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Reads the pager rather than mCurrentPage because only the pager tracks the page the user
        // is on.
        outState.putInt(KEY_PAGE, mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The count must be known before onCreateView, which uses it to set up the button and the
        // adapter.
        mTotalNewFeatures = FeaturesUtil.get(getContext()).getNewFeaturesCount();
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(KEY_PAGE, 0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.activity_new_features, container, false);
        mNextLastButton = (Button) root.findViewById(R.id.next_button_last);

        // On key-down, left and right step the pager one page and consume the event. Center/enter
        // is consumed only when the view's id is next_button. Every other key returns false, so
        // normal handling continues.
        final View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        movePrevious();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        moveNext();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (v.getId() == R.id.next_button) {
                            moveNext();
                            return true;
                        }
                    }
                }
                return false;
            }
        };

        mNextLastButton.setOnKeyListener(keyListener);
        mNextLastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stores the seen flag first, then notifies the host. If the activity is gone or
                // lacks the callback, only the flag is stored.
                FeaturesUtil.get(getContext()).setNewFeaturesSeen();
                final FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof NewFeaturesCallback) {
                    ((NewFeaturesCallback) activity).onFeaturesShown();
                }
            }
        });

        final ViewGroup tabLayout = (ViewGroup) root.findViewById(R.id.pager_layout);
        // The gradient is built only when the layout gives no background. darker is applied twice,
        // so each channel ends near 0.49 of the base; red 200 becomes 140, then 98.
        if (tabLayout.getBackground() == null) {
            final int color = getResources().getColor(R.color.new_features_tab_layout_background);
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{color, darker(darker(color))});
            tabLayout.setBackgroundDrawable(gradient);
        }

        // With one page the button is shown at once with its layout text. If
        // skip_welcome_from_screen_id is 0, it shows "skip" from the first page. Otherwise it
        // keeps its layout state until onPageSelected changes it.
        if (mTotalNewFeatures == 1) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.requestFocus();
        } else if (getResources().getInteger(R.integer.skip_welcome_from_screen_id) == 0) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.skip);
            mNextLastButton.requestFocus();
        }

        mPager = (ViewPager) root.findViewById(R.id.pager);

        // The adapter and indicator are set up only when a pager exists and there is at least one
        // page. With zero pages, mPageIndicator stays null.
        if (mPager != null && mTotalNewFeatures != 0) {
            mPageIndicator = (PageIndicator) root.findViewById(R.id.page_indicator);
            mPageIndicator.setPages(mTotalNewFeatures);
            mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return mTotalNewFeatures;
                }

                @Override
                public Fragment getItem(final int position) {
                    // FeaturesUtil takes 1-based page numbers, hence position + 1. Every page is
                    // created with isLast false.
                    return NewFeaturesPageFragment.newInstance(FeaturesUtil.get(getContext()).getNewFeaturesOrderedFragmentLayoutId(getContext(), position + 1));
                }
            });

            // The indicator starts on page 0. A color id of 0 leaves the indicator's current color
            // unchanged.
            final int position = 0;
            final int colorId = FeaturesUtil.get(getContext()).getNewFeaturesOrderedFragmentColorIndicatorId(getContext(), position + 1);
            mPageIndicator.setActivePage(position, false);
            if (colorId != 0) {
                mPageIndicator.setActiveIndicatorColor(ContextCompat.getColor(getContext(), colorId));
            }

            // The listener is added before jumping to the restored page, so any selection callback
            // from that jump reaches onPageSelected.
            mPager.addOnPageChangeListener(this);
            mPager.setCurrentItem(mCurrentPage, false);
        }

        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fullscreen is added here and cleared in onDestroy, so it lasts while this fragment
        // lives.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPager.removeOnPageChangeListener(this);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Same 1-based lookup as when the view was built, so the indicator color follows the
        // selected page.
        final int colorId = FeaturesUtil.get(getContext()).getNewFeaturesOrderedFragmentColorIndicatorId(getContext(), position + 1);
        mPageIndicator.setActivePage(position, false);
        if (colorId != 0) {
            mPageIndicator.setActiveIndicatorColor(ContextCompat.getColor(getContext(), colorId));
        }

        // The last page shows "start"; pages at or past afterWelcomeScreenId show "skip". With 5
        // pages and id 2, pages 0–1 leave the button as is, pages 2–3 show skip and page 4 shows
        // start. Nothing here hides the button again when paging back.
        final int afterWelcomeScreenId = getResources().getInteger(R.integer.skip_welcome_from_screen_id);
        if (position == mTotalNewFeatures - 1) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.start);
            mNextLastButton.requestFocus();
        } else if (position >= afterWelcomeScreenId) {
            mNextLastButton.setVisibility(View.VISIBLE);
            mNextLastButton.setText(R.string.skip);
            mNextLastButton.requestFocus();
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    /**
     * Scales red, green and blue by 0.7 with truncation and keeps alpha. For 0xFF3366CC, red 51
     * becomes 35, green 102 becomes 71 and blue 204 becomes 142.
     */
    public static int darker(final int color) {
        final int a = Color.alpha(color);
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);

        return Color.argb(a,
                Math.max((int) (r * 0.7f), 0),
                Math.max((int) (g * 0.7f), 0),
                Math.max((int) (b * 0.7f), 0));
    }

    /**
     * ViewPager clamps the index to the valid range, so at the last page this leaves the pager
     * where it is.
     */
    private void moveNext() {
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    /**
     * At page 0 the clamped index stays 0, so nothing moves.
     */
    private void movePrevious() {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }

    /**
     * Implemented by the host activity to learn that the walkthrough is finished.
     */
    public interface NewFeaturesCallback {
        void onFeaturesShown();
    }
}
