/*
 * setAdapter wraps a list in a BindingAdapter. For each position, the ItemViewArg picks an
 * ItemView whose layout resource doubles as the view type. onCreateViewHolder inflates that layout
 * through data binding, and onBindViewHolder sets the item, plus the handler when one is given. An
 * ObservableList is watched only while the adapter is attached, and its changes become notify
 * calls. toItemHandlerArg pairs a handler with the BR.handler variable.
 */
package com.talnemex.adapters;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnemex.smartphone.BR;

import java.util.Collections;
import java.util.List;

import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;

/**
 * Binds lists of view models to RecyclerViews: each item is shown in the layout its item view
 * names, bound with the item and, when given, the handler.
 */
public final class AdapterUtils {
    private AdapterUtils() {
    }

    /**
     * Layouts bound this way must declare a handler variable to receive it.
     */
    public static <T> ItemEventHandlerViewArg<T> toItemHandlerArg(T handler) {
        return new ItemEventHandlerViewArg<>(BR.handler, handler);
    }

    /**
     * An observable list keeps the shown items up to date. The idle handler and the divider are
     * added once, with the list's first adapter.
     */
    @SuppressWarnings("unchecked")
    public static void setAdapter(RecyclerView view, ItemEventHandlerViewArg<?> handler, IdleRecyclerViewScrollListener.IdleHandler idleHandler,
                                  ItemViewArg<Object> itemViewArg, List<?> items, Drawable divider) {
        // A view that already has an adapter already carries the listener and divider from its
        // first call, so a new list does not add duplicates; the adapter itself is still replaced
        // on every call.
        if (view.getAdapter() == null) {
            if (idleHandler != null) {
                view.addOnScrollListener(new IdleRecyclerViewScrollListener(idleHandler));
            }
            if (divider != null) {
                DividerItemDecoration decoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
                decoration.setDrawable(divider);
                view.addItemDecoration(decoration);
            }
        }
        // A null list shows as empty; the unchecked cast is harmless because the adapter reads
        // elements only as Object.
        view.setAdapter(new BindingAdapter(itemViewArg, handler, items == null ? Collections.emptyList() : (List<Object>) items));
    }

    private static final class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private static final class BindingAdapter extends RecyclerView.Adapter<BindingHolder> {
        private final ItemViewArg<Object> itemViewArg;
        private final ItemEventHandlerViewArg<?> handler;
        private final List<Object> items;
        private ObservableList.OnListChangedCallback<ObservableList<Object>> callback;

        BindingAdapter(ItemViewArg<Object> itemViewArg, ItemEventHandlerViewArg<?> handler, List<Object> items) {
            this.itemViewArg = itemViewArg;
            this.handler = handler;
            this.items = items;
            // Only an ObservableList is followed; changes to a plain list appear only after
            // setAdapter is called again.
            if (items instanceof ObservableList) {
                callback = new ObservableList.OnListChangedCallback<ObservableList<Object>>() {
                    @Override
                    public void onChanged(ObservableList<Object> sender) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList<Object> sender, int start, int count) {
                        notifyItemRangeChanged(start, count);
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList<Object> sender, int start, int count) {
                        notifyItemRangeInserted(start, count);
                    }

                    // RecyclerView offers only single-item move notices, not range moves, so a
                    // moved range refreshes everything.
                    @Override
                    public void onItemRangeMoved(ObservableList<Object> sender, int from, int to, int count) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList<Object> sender, int start, int count) {
                        notifyItemRangeRemoved(start, count);
                    }
                };
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Subscribing on attach and unsubscribing on detach means the list holds the adapter
            // only while a RecyclerView shows it.
            if (callback != null) {
                ((ObservableList<Object>) items).addOnListChangedCallback(callback);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (callback != null) {
                ((ObservableList<Object>) items).removeOnListChangedCallback(callback);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The layout id serves as the view type. An item whose ItemView names layout L gets
            // type L, and onCreateViewHolder receives L as layoutRes.
            return itemViewArg.select(position, items.get(position)).layoutRes();
        }

        @Override
        public BindingHolder onCreateViewHolder(ViewGroup parent, int layoutRes) {
            // attachToParent is false because RecyclerView adds the item view itself.
            return new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false));
        }

        @Override
        public void onBindViewHolder(BindingHolder holder, int position) {
            Object item = items.get(position);
            ItemView itemView = itemViewArg.select(position, item);
            // The item goes into the variable its ItemView names, and the handler into its own
            // variable, for a recycled holder as well.
            holder.binding.setVariable(itemView.bindingVariable(), item);
            if (handler != null) {
                holder.binding.setVariable(handler.bindingVariable, handler.handler);
            }
            // Applies the new values right away instead of at the next frame, so a recycled holder
            // never shows its previous item.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
