/*
 * Stand-in for bindingcollectionadapter v1 (me.tatarka), which no registry here serves: a
 * ViewPager adapter that shows each item in its bound layout. Only what the project calls.
 */
package me.tatarka.bindingcollectionadapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each page on demand: the selector picks the item's layout and variable, then the layout
 * is inflated and bound through onBindBinding. Its root view is added to the pager and also serves
 * as the page's key.
 */
public class BindingViewPagerAdapter<T> extends PagerAdapter {
    public interface PageTitles<T> {
        CharSequence getPageTitle(int position, T item);
    }

    private final ItemViewArg<T> itemViewArg;
    private List<T> items = new ArrayList<>();
    private PageTitles<T> pageTitles;

    public BindingViewPagerAdapter(ItemViewArg<T> itemViewArg) {
        this.itemViewArg = itemViewArg;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setPageTitles(PageTitles<T> pageTitles) {
        this.pageTitles = pageTitles;
    }

    /**
     * Sets the item on its page's binding.
     */
    protected void onBindBinding(ViewDataBinding binding, int bindingVariable, int layoutRes, int position, T item) {
        binding.setVariable(bindingVariable, item);
        binding.executePendingBindings();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        ItemView itemView = itemViewArg.select(position, item);
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), itemView.layoutRes(), container, false);
        onBindBinding(binding, itemView.bindingVariable(), itemView.layoutRes(), position, item);
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles == null ? null : pageTitles.getPageTitle(position, items.get(position));
    }
}
