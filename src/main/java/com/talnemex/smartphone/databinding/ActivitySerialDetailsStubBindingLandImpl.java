package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * The landscape form of the series details stub: the same views in another arrangement.
 */
public class ActivitySerialDetailsStubBindingLandImpl extends ActivitySerialDetailsStubBindingImpl {
    public ActivitySerialDetailsStubBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
