/*
 * Rebuilds a season's episode column from scratch whenever the binding is marked dirty. A single
 * flag does all change tracking: the constructor, setModel and invalidateAll set it, and
 * executeBindings clears it before drawing. Each entry is a TextView from
 * item_season_episode_entry showing the episode's name, and its click listener looks up the
 * handler only at tap time.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.smartphone.R;
import com.talnemex.v3.dto.EpisodeDto;
import com.talnemex.v3.items.SeasonItem;
import com.talnemex.v3.view.SeriesDetailsView;

/**
 * Binds a SeasonItem to item_season_episodes_list, a season's page: one entry per episode, which the
 * handler (the series details view) plays when tapped. Slots: 0 the root, 1 the column of episodes.
 * The model is a plain item, so nothing is observed.
 */
public class ItemSeasonEpisodesListBinding extends ViewDataBinding {
    private final View mboundView0;
    private final LinearLayout mboundView1;
    private SeasonItem mModel;
    private SeriesDetailsView mHandler;
    private boolean mDirty = true;

    public ItemSeasonEpisodesListBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots: nothing inside the SeasonItem is registered, so a new list of
        // episodes shows only after setModel or invalidateAll.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, null, null);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 47) {
            setModel((SeasonItem) variable);
            return true;
        }
        if (variableId == 30) {
            // The handler is stored without requesting a rebind; entries already built still pick
            // it up, because their listeners read mHandler when tapped.
            mHandler = (SeriesDetailsView) variable;
            return true;
        }
        return false;
    }

    public void setModel(SeasonItem Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirty = true;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public SeasonItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Returning early makes a second executeBindings with nothing new a no-op, and the
            // column's views stay as they are.
            if (!mDirty) {
                return;
            }
            mDirty = false;
        }
        // Every entry is dropped and re-inflated on each pass, so a null model leaves the column
        // empty.
        mboundView1.removeAllViews();
        if (mModel != null) {
            LayoutInflater inflater = LayoutInflater.from(mboundView1.getContext());
            for (final EpisodeDto episode : mModel.getEpisodes()) {
                // Inflating against the column with attachToRoot false gives the entry the
                // column's layout parameters without adding it; addView below adds it once its
                // text and listener are set.
                TextView entry = (TextView) inflater.inflate(R.layout.item_season_episode_entry, mboundView1, false);
                entry.setText(episode.getName());
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap that comes before any handler is set does nothing.
                        if (mHandler != null) {
                            mHandler.playEpisode(episode);
                        }
                    }
                });
                mboundView1.addView(entry);
            }
        }
    }

    public static ItemSeasonEpisodesListBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_season_episodes_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSeasonEpisodesListBinding(bindingComponent, view);
    }

    public static ItemSeasonEpisodesListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
