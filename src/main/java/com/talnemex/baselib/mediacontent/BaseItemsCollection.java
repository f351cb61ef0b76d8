/*
 * Base for a parcelable page of items, kept together with the arguments used to load it, a loader
 * id and the total number of items available. Subclasses supply the title, sort and filter values
 * and the loader arguments. The base handles parceling, equality and deciding whether another page
 * is needed.
 */
package com.talnemex.baselib.mediacontent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.baselib.parcelables.ParcelableCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BaseItemsCollection<T extends Parcelable> extends BaseParcelable {
    public static final int COLLECTIONS_LIMIT = 20;
    protected Bundle taskArgs = new Bundle();
    protected int loaderId;
    protected ArrayList<T> items;
    protected int total;

    public BaseItemsCollection(Parcel in) {
        // Fields are read in the order writeToParcel writes them: bundle, loader id, total, then
        // the wrapped item list; a change on one side needs the same change on the other.
        taskArgs = in.readBundle(getClass().getClassLoader());
        loaderId = in.readInt();
        total = in.readInt();
        items = ((ParcelableCollection)in.readParcelable(getClass().getClassLoader())).getList();
    }

    public BaseItemsCollection() {
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        if(items != null) {
            // Copies into a new list, so later changes to the caller's list don't affect this
            // collection.
            this.items = new ArrayList<T>(items.size());
            this.items.addAll(items);
        } else {
            this.items = null;
        }
    }

    public Bundle getTaskArgs() {
        return taskArgs;
    }

    public abstract Bundle getLoaderArgs();

    @Override
    public int describeContents() {
        return 106;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(taskArgs);
        dest.writeInt(loaderId);
        dest.writeInt(total);
        // A null list is written as an empty collection rather than as null.
        dest.writeParcelable(new ParcelableCollection(items == null ? Collections.emptyList() : items), flags);
    }

    public int getLoaderId() {
        return loaderId;
    }

    public void removeItem(Object item) {
        // total drops only when an item was actually removed, which keeps the gap between
        // items.size() and total correct.
        if(getItems().remove(item))
            total--;
    }

    public abstract String getTitle();

    public abstract String getSortBy();

    @NonNull
    public abstract String getFilterFlag();

    public int getTotal() {
        return total;
    }

    public abstract void setTitleAndFilterFlag(String filter);

    /**
     * Return true if we should load more data
     */
    public boolean shouldLoadNextPage() {
        // Example: 20 loaded items and a total of 45 give true; once 45 are loaded it gives false.
        return items.size() < total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseItemsCollection)) return false;

        BaseItemsCollection that = (BaseItemsCollection) o;

        // total is not compared, so two collections with the same loader id, arguments and items
        // are equal even if their totals differ.
        if (loaderId != that.loaderId) return false;
        if (!bundlesEqual(taskArgs, that.taskArgs))
            return false;
        return !(items != null ? !items.equals(that.items) : that.items != null);

    }

    @Override
    public int hashCode() {
        // Only the bundle's key set is hashed; this stays consistent with equals because equal
        // bundles always have equal key sets.
        int result = taskArgs != null ? taskArgs.keySet().hashCode() : 0;
        result = 31 * result + loaderId;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    private static boolean bundlesEqual(Bundle a, Bundle b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (!a.keySet().equals(b.keySet())) return false;
        for (String key : a.keySet()) {
            Object va = a.get(key);
            Object vb = b.get(key);
            if (va instanceof Bundle && vb instanceof Bundle) {
                if (!bundlesEqual((Bundle) va, (Bundle) vb)) return false;
            } else if (!Arrays.deepEquals(new Object[]{va}, new Object[]{vb})) {
                return false;
            }
        }
        return true;
    }
}
