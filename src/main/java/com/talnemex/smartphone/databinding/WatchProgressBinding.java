/*
 * Binds a progress badge to a WatchProgressItemView. The whole frame is shown only once the item
 * has started. When the item is completed, the image is shown and the donut is hidden; otherwise
 * the donut is shown and its progress is set from progressPercent. Setters and change callbacks
 * set dirty bits under the object's lock, and executeBindings takes and clears them, recomputes
 * only the affected values and re-registers listeners on the nested observables.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bikomobile.donutprogress.DonutProgress;
import com.talnemex.smartphone.R;
import com.talnemex.v3.view.items.WatchProgressItemView;

public class WatchProgressBinding extends ViewDataBinding {

    /**
     * No included layouts or id lookups; all three views come from the indexed slots that
     * mapBindings returns.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout mboundView0;
    /**
     * Visible only when model.completed is true.
     */
    private final ImageView mboundView1;
    /**
     * Visible only when model.completed is false; its value is model.progressPercent.
     */
    private final DonutProgress mboundView2;
    // variables
    private WatchProgressItemView mModel;

    public WatchProgressBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 4 observable slots, matching local field ids 0 to 3; 3 views to map.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.bikomobile.donutprogress.DonutProgress) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 4 is in every mask tested in executeBindings, so this alone recomputes
                // everything.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 47 is accepted; any other id returns false.
        if (47 == variableId) {
            setModel((WatchProgressItemView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(WatchProgressItemView Model) {
        // Slot 1 follows the model itself. Bit 1 is in masks 0x13, 0x16 and 0x1a, so a new model
        // refreshes all three outputs.
        updateRegistration(1, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public WatchProgressItemView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 2 and 3 are the model's completed, progressPercent and started fields; they are
        // registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCompleted((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModel((WatchProgressItemView) object, fieldId);
            case 2 :
                return onChangeModelProgressPercent((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeModelStarted((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the mask; any other id returns false.
     */
    private boolean onChangeModelCompleted(android.databinding.ObservableBoolean ModelCompleted, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModel(WatchProgressItemView Model, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelProgressPercent(android.databinding.ObservableInt ModelProgressPercent, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelStarted(android.databinding.ObservableBoolean ModelStarted, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is swapped out under the lock, so updates arriving mid-pass trigger another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean ModelCompletedGet = false;
        android.databinding.ObservableBoolean modelCompleted = null;
        // Read once so the whole pass uses a single model.
        com.talnemex.v3.view.items.WatchProgressItemView model = mModel;
        boolean booleanTrueJavaLangObjectNo = false;
        int ModelProgressPercentGet = 0;
        android.databinding.ObservableInt modelProgressPercent = null;
        android.databinding.ObservableBoolean modelStarted = null;
        boolean ModelStartedGet = false;

        // 0x1f means any bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 covers bits 0, 1 and 4. The donut flag is the negation of completed, so a null
            // model gives completed false and a shown donut.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (model != null) {
                        // read model.completed
                        modelCompleted = model.isCompleted();
                    }
                // Registering null unhooks the previous model's completed field.
                updateRegistration(0, modelCompleted);
                if (modelCompleted != null) {
                    // read model.completed.get()
                    ModelCompletedGet = modelCompleted.get();
                }


                // read true == !(model.completed.get())
                booleanTrueJavaLangObjectNo = true == !(ModelCompletedGet);
            }
            // 0x16 covers bits 1, 2 and 4. The progress stays 0 when the model or its field is
            // null.
            if ((dirtyFlags & 0x16L) != 0) {

                    if (model != null) {
                        // read model.progressPercent
                        modelProgressPercent = model.getProgressPercent();
                    }
                updateRegistration(2, modelProgressPercent);


                if (modelProgressPercent != null) {
                    // read model.progressPercent.get()
                    ModelProgressPercentGet = modelProgressPercent.get();
                }
            }
            // 0x1a covers bits 1, 3 and 4.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.started
                        modelStarted = model.isStarted();
                    }
                updateRegistration(3, modelStarted);
                if (modelStarted != null) {
                    // read model.started.get()
                    ModelStartedGet = modelStarted.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {

            // The root frame depends on started alone, so a null model hides the whole badge even
            // while the donut flag is true.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView0, ModelStartedGet);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // The image and the donut always take opposite visibility: for example, completed true
            // shows the image and hides the donut.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView1, ModelCompletedGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView2, booleanTrueJavaLangObjectNo);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // The integer is passed through unchanged, with no range check here.
            this.mboundView2.setProgress((ModelProgressPercentGet));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * A parent goes through DataBindingUtil; without one, the layout is inflated detached and
     * passed to bind.
     */
    public static WatchProgressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WatchProgressBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (WatchProgressBinding)DataBindingUtil.inflate(inflater, R.layout.watch_progress, root, attachToRoot, bindingComponent);
    }
    public static WatchProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static WatchProgressBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.watch_progress, null, false), bindingComponent);
    }
    public static WatchProgressBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WatchProgressBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // A root without this exact layout tag raises a RuntimeException instead of being bound.
        if (!"layout/watch_progress_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WatchProgressBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model.completed
        flag 1 (0x2L): model
        flag 2 (0x4L): model.progressPercent
        flag 3 (0x8L): model.started
        flag 4 (0x10L): null
    flag mapping end*/
}
