/*
 * Collects list filters as API query parameters in a Bundle, here only the genre filter, and backs
 * its summary row and selection dialog. loadOptions fetches all channels and fills the option list
 * with distinct genres, which shows the row. Tapping the row builds dialog rows from those
 * options, checked when their id is among the stored ones. The dialog's OK and the row's clear
 * button both go through choose, which stores or removes the ids, updates the row's text and
 * notifies all bound properties.
 */
package com.talnemex.viewmodel.page;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.talnemex.api.Api;
import com.talnemex.api.util.ApiQuery;
import com.talnemex.data.ChannelData;
import com.talnemex.data.GenreData;
import com.talnemex.smartphone.databinding.FilterDialogBinding;
import com.talnemex.utils.LogTv;
import com.talnemex.v3.items.FilterOptionItem;
import com.talnemex.viewmodel.item.DialogFilterItem;
import com.talnemex.viewmodel.item.DialogFilterItemsList;
import com.talnemex.viewmodel.item.FilterDisplayItem;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The filters chosen for a list (API query parameters by name), with the summary row of its genre
 * filter. The row's dialog lists the channels' genres; a choice goes into the filters under
 * "genre", and the dashboard's callbacks are told of it.
 */
public class FilterDashboard extends BaseObservable {
    private static final String GENRE = "genre";
    /**
     * Holds the chosen genre ids as a string array list under "genre"; the key is removed rather
     * than left empty when nothing is chosen.
     */
    private final Bundle mFilters = new Bundle();
    private final List<FilterOptionItem> mGenres = new ArrayList<>();
    private final FilterDisplayItem mGenresFilter;

    public FilterDashboard(String genresTitle) {
        // The clear button passes an empty list to choose, which removes the genre key and sets
        // the row text to the empty string.
        mGenresFilter = new FilterDisplayItem(genresTitle, v -> showDialog(v.getContext()), v -> choose(new ArrayList<>()));
    }

    public Bundle getFilterBundle() {
        return mFilters;
    }

    @Bindable
    public FilterDisplayItem getGenresFilter() {
        return mGenresFilter;
    }

    /**
     * The genres of all the channels, each once; the row shows when there are any.
     */
    public void loadOptions() {
        new Api().getAllChannels(new ApiQuery())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channels -> {
                    for (ChannelData channel : channels) {
                        GenreData genre = channel.getGenre();
                        // Channels whose genre lacks an id or a name are skipped, and duplicates
                        // are dropped through FilterOptionItem's equality, so options keep the
                        // order in which they were first seen.
                        if (genre.getId() == null || genre.getName() == null)
                            continue;
                        FilterOptionItem option = new FilterOptionItem(genre.getId(), genre.getName());
                        if (!mGenres.contains(option))
                            mGenres.add(option);
                    }
                    // Runs on the main thread once the whole channel list has been processed; with
                    // no usable genre the row is hidden.
                    mGenresFilter.setShown(!mGenres.isEmpty());
                }, error -> LogTv.e(this, error));
    }

    private void showDialog(Context context) {
        List<String> chosen = mFilters.getStringArrayList(GENRE);
        final List<DialogFilterItem> items = new ArrayList<>();
        for (FilterOptionItem genre : mGenres)
            items.add(new DialogFilterItem(genre, chosen != null && chosen.contains(genre.getId())));
        FilterDialogBinding binding = FilterDialogBinding.inflate(LayoutInflater.from(context));
        binding.setModel(new DialogFilterItemsList(items));
        new AlertDialog.Builder(context)
                .setTitle(mGenresFilter.getTitle())
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<FilterOptionItem> checked = new ArrayList<>();
                    for (DialogFilterItem item : items)
                        if (item.getChecked())
                            checked.add(item.option);
                    choose(checked);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void choose(List<FilterOptionItem> genres) {
        ArrayList<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (FilterOptionItem genre : genres) {
            ids.add(genre.getId());
            names.add(genre.getName());
        }
        if (ids.isEmpty())
            mFilters.remove(GENRE);
        else
            mFilters.putStringArrayList(GENRE, ids);
        // With genres A and B chosen the row reads "A, B"; with none it reads the empty string.
        mGenresFilter.setContent(TextUtils.join(", ", names));
        notifyChange();
    }
}
