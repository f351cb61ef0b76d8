/*
 * Shows a list of items in a GridView and, when incremental loading is enabled, fetches more items
 * in pages over local broadcasts. onViewCreated creates the adapter, sets the columns and
 * registers the result receiver. When createItemView is asked for a view near the end of the list,
 * it sends a request broadcast carrying an offset and a limit. The reply's extras go to
 * onFinishIncrementalLoading, which lets the subclass append items through addMoreData and then
 * refreshes the grid. setIncrementalLoadingWithAction must be called before onViewCreated, because
 * the receiver is registered only there.
 */
package com.talnemex.baselib.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talnemex.baselib.R;
import com.talnemex.utils.GridAdapterBase;

import java.util.List;

public abstract class FragmentGridBase<T> extends BaseLibUiFragment implements AdapterView.OnItemClickListener{
    /**
     * This field is static, like the two action strings below, so values set through setLimit,
     * setRequestPositionFromEnd or setIncrementalLoadingWithAction are shared by every instance of
     * every subclass.
     */
    private static int mLimit = 10;
    private static int mRequestMoreOnPositionFromEnd = 5;

    private static String mRequestAction;
    private static String mResultAction;

    /**
     * Set once a load returns no new items; after that createItemView no longer requests more.
     */
    private boolean mIncrementalLoadingComplete = false;

    protected boolean mIncrementalLoadingEnabled = false;

    /**
     * True from the moment a request is sent until onFinishIncrementalLoading ends; it blocks
     * further requests and makes the receiver ignore broadcasts that arrive while no request is
     * pending.
     */
    private boolean mIncrementalLoadingInProgress = false;

    protected BaseAdapter mAdapter;
    protected LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(getLayoutRes(), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GridView gridView = (GridView) view.findViewById(R.id.grid);
        mAdapter = createAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        gridView.setNumColumns(getNumColumns());

        initIncrementalLoadingReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position is used directly as the index into getItemList, so the grid's
        // positions must match the list one to one.
        final T item = getItemList().get(i);
        onItemClick(item);
    }

    protected void onItemClick(T item) {
    }


    protected int getLayoutRes() {
        return R.layout.fragment_grid;
    }


    protected void addMoreData(Bundle data) {
    }

    protected void initIncrementalLoadingReceiver() {
        if (mIncrementalLoadingEnabled) {
            registerLocal(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mIncrementalLoadingInProgress) {
                        final Bundle data = intent.getExtras();
                        if (data != null)
                            onFinishIncrementalLoading(data);
                        intent.setAction("");
                    }
                }
            }, new IntentFilter(mResultAction), 3);
        }
    }


    protected BaseAdapter createAdapter() {
        return new GridAdapterBase<>(this);
    }

    protected int getNumColumns() {
        // Read from a resource integer, so the column count can differ by configuration; it needs
        // the fragment attached to an activity, which holds during onViewCreated.
        return getActivity().getResources().getInteger(R.integer.grid_num_columns);
    }


    protected void setLimit(int limit) {
        mLimit = limit;
    }

    protected void setRequestPositionFromEnd(int pos) {
        mRequestMoreOnPositionFromEnd = pos;
    }

    protected void setIncrementalLoadingWithAction(String action, String resultAction) {
        // Both actions must be non-empty; otherwise the call changes nothing and incremental
        // loading stays off.
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(resultAction)) {
            mIncrementalLoadingEnabled = true;
            mRequestAction = action;
            mResultAction = resultAction;
        }
    }

    public abstract List<T> getItemList();

    protected abstract View createViewForItem(T item, int position, View convertView, ViewGroup parent);

    protected View createViewForHeader(int header, View convertView, ViewGroup parent) {
        return null;
    }

    public View createItemView(T item, int position, View convertView, ViewGroup parent) {
        // Example with 20 items and the default threshold of 5: positions 15 to 19 give
        // positionFromEnd 5 down to 1, so drawing position 15 sends a request with offset 20; a
        // negative threshold turns requests off.
        if (mIncrementalLoadingEnabled && !mIncrementalLoadingInProgress && !mIncrementalLoadingComplete && mRequestMoreOnPositionFromEnd >= 0) {
            int length = getItemList().size();
            int positionFromEnd = length - position;
            if (positionFromEnd <= mRequestMoreOnPositionFromEnd) {
                // Set before sending, so views drawn while the reply is pending don't send
                // duplicate requests.
                mIncrementalLoadingInProgress = true;
                startIncrementalLoading(length);
            }
        }
        return createViewForItem(item, position, convertView, parent);
    }

    public View createHeaderView(int header, View convertView, ViewGroup parent) {
        return createViewForHeader(header, convertView, parent);
    }

    protected void startIncrementalLoading(int length) {
        final Intent intent = new Intent(mRequestAction);
        final Bundle map = new Bundle();
        // The offset is the current list size, so the next page starts right after the last loaded
        // item; limit is the page size, which is 10 unless setLimit changed it.
        map.putInt("offset", length);
        map.putInt("limit", mLimit);
        intent.putExtras(map);
        sendLocalBroadcast(intent);
    }

    public void onFinishIncrementalLoading(Bundle data) {
        int prevSize = getItemList().size();

        addMoreData(data);

        // An unchanged size means nothing more came back, so loading is marked complete for good.
        if (getItemList().size() == prevSize) {
            /**
             * If item count after incremental loading on server side same with old count
             * incremental loading complete
             */
            mIncrementalLoadingComplete = true;
        } else {
            // The adapter is notified on the UI thread; if the fragment is detached the refresh is
            // skipped, though the data has already been added.
            Activity activity = getActivity();
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
        }
        // Cleared in both branches so a later createItemView can request the next page.
        mIncrementalLoadingInProgress = false;
    }

    public int getCountForHeader(int header) {
        return 0;
    }

    public int getNumHeaders() {
        return 0;
    }

}
