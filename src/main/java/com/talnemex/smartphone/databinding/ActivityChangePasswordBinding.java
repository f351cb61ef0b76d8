/*
 * Binds the activity_change_password layout, which has no variables or expressions: it only finds
 * the root and six views by resource id and exposes them as fields. The dirty-flag state holds a
 * single full-rebind bit, and executeBindings clears it without writing to any view. Instances are
 * built through inflate or bind, which checks the root view's tag.
 */
package com.talnemex.smartphone.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.lib.R;

public class ActivityChangePasswordBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each of the six id-only views maps to slots 1 to 6, and slot 0 is left for the tagged
        // root. The ids come from two different R classes.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(com.talnemex.tva.R.id.oldPassword, 2);
        sViewsWithIds.put(com.talnemex.tva.R.id.newPassword, 3);
        sViewsWithIds.put(com.talnemex.tva.R.id.changePassword, 4);
        sViewsWithIds.put(com.talnemex.tva.R.id.loading, 5);
        sViewsWithIds.put(com.talnemex.tva.R.id.passwordChanged, 6);
    }
    // views
    @NonNull
    public final android.widget.Button changePassword;
    @NonNull
    public final android.widget.FrameLayout loading;
    @NonNull
    public final android.support.design.widget.TextInputLayout newPassword;
    @NonNull
    public final android.support.design.widget.TextInputLayout oldPassword;
    @NonNull
    public final android.widget.FrameLayout passwordChanged;
    @NonNull
    public final android.widget.LinearLayout rootContainer;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Holds a single bit, 0x1, meaning a full rebind. It starts as -1 until the constructor's
     * invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public ActivityChangePasswordBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero registration slots means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 and the id-only views at 1 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.changePassword = (android.widget.Button) bindings[4];
        this.loading = (android.widget.FrameLayout) bindings[5];
        this.newPassword = (android.support.design.widget.TextInputLayout) bindings[3];
        this.oldPassword = (android.support.design.widget.TextInputLayout) bindings[2];
        this.passwordChanged = (android.widget.FrameLayout) bindings[6];
        this.rootContainer = (android.widget.LinearLayout) bindings[0];
        // Only the root carried a mapping tag, so it is the only view whose tag is cleared.
        this.rootContainer.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the single full-rebind bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored, and true is returned whatever id
        // is passed.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags lets hasPendingBindings report false after the pass. No view is
        // written.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityChangePasswordBinding)android.databinding.DataBindingUtil.<ActivityChangePasswordBinding>inflate(inflater, com.talnemex.tva.R.layout.activity_change_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then lets bind check the tag.
        return bind(inflater.inflate(com.talnemex.tva.R.layout.activity_change_password, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityChangePasswordBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChangePasswordBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag differs from this layout's tag throws RuntimeException before any field
        // is mapped.
        if (!"layout/activity_change_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChangePasswordBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
