package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * The binding of the landscape activity_event_details layout, which holds the same bound views as
 * the portrait one.
 */
public class ActivityEventDetailsBindingLandImpl extends ActivityEventDetailsBindingImpl {
    public ActivityEventDetailsBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
