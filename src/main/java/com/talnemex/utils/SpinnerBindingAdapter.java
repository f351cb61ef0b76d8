package com.talnemex.utils;

import android.databinding.InverseBindingListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner bound to a list of option texts and a chosen index, both ways.
 */
public final class SpinnerBindingAdapter {
    private SpinnerBindingAdapter() {
    }

    public static int getSelectedIndex(Spinner spinner) {
        return spinner.getSelectedItemPosition();
    }

    /**
     * What the spinner shows; a spinner always selects its first option on its own, which is no
     * pick while nothing is chosen.
     */
    private static final class Bound {
        final List<String> options;
        boolean skipOwnSelection;

        Bound(List<String> options) {
            this.options = options;
        }
    }

    /**
     * The listener hears each pick.
     */
    public static void setTextWatcher(final Spinner spinner, final InverseBindingListener listener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object bound = spinner.getTag();
                if (bound instanceof Bound && ((Bound) bound).skipOwnSelection) {
                    ((Bound) bound).skipOwnSelection = false;
                    return;
                }
                listener.onChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The options are replaced only when they changed; an index out of the options is not shown.
     */
    public static void bindSpinner(Spinner spinner, List<String> options, int index) {
        List<String> texts = options == null ? new ArrayList<String>() : new ArrayList<>(options);
        Object tag = spinner.getTag();
        Bound bound = tag instanceof Bound ? (Bound) tag : null;
        if (bound == null || !texts.equals(bound.options)) {
            bound = new Bound(texts);
            bound.skipOwnSelection = !texts.isEmpty() && (index < 0 || index >= texts.size());
            spinner.setTag(bound);
            spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_dropdown_item, texts));
        }
        if (index >= 0 && index < texts.size() && index != spinner.getSelectedItemPosition()) {
            bound.skipOwnSelection = false;
            spinner.setSelection(index);
        }
    }
}
