package com.talnemex.viewmodel.item;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.talnemex.smartphone.BR;

/**
 * The summary row of one filter: its title and the chosen options, shown once the filter has
 * options to choose from. A click on the row opens the filter's dialog; its clear button drops the
 * choice.
 */
public class FilterDisplayItem extends BaseObservable {
    private final String mTitle;
    private String mContent;
    private boolean mShown;
    public final View.OnClickListener onClickListener;
    public final View.OnClickListener onClearClickListener;

    public FilterDisplayItem(String title, View.OnClickListener onClickListener, View.OnClickListener onClearClickListener) {
        mTitle = title;
        this.onClickListener = onClickListener;
        this.onClearClickListener = onClearClickListener;
    }

    public String getTitle() {
        return mTitle;
    }

    @Bindable
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
        notifyPropertyChanged(BR.content);
    }

    public void setShown(boolean shown) {
        mShown = shown;
        notifyPropertyChanged(BR.itemVisibility);
    }

    @Bindable
    public int getItemVisibility() {
        return mShown ? View.VISIBLE : View.GONE;
    }
}
