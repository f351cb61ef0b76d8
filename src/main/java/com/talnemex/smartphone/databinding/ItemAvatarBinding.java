/*
 * Binds one avatar list item. The root frame gets a click listener, and the inner AvatarView is
 * given the AvatarItem through setAvatar. There are two variables: the handler is watched in
 * observable slot 0, while the model is only stored. A click passes the model as it is at click
 * time to the handler's selectAvatar.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.talnemex.smartphone.R;

public class ItemAvatarBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Both tables are null, so mapBindings finds the two slots by tag alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final com.talnemex.widgets.AspectFrameLayout mboundView0;
    private final com.talnemex.widgets.AvatarView mboundView1;
    // variables
    private com.talnemex.v3.view.AvatarSelectionView mHandler;
    private com.talnemex.v3.items.AvatarItem mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemAvatarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // There is one observable slot, slot 0, and it is used only by the handler.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.talnemex.widgets.AspectFrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.talnemex.widgets.AvatarView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the starting -1L flags with the full-pass bit 0x4 and schedules the first pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                // Ids 30 (handler) and 47 (model) are accepted. Any other id returns false and
                // changes nothing.
                case 30 :
                    setHandler((com.talnemex.v3.view.AvatarSelectionView) variable);
                    break;
                case 47 :
                    setModel((com.talnemex.v3.items.AvatarItem) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
            return variableSet;
    }
    /**
     * A change reported on the handler sets 0x1 and returns true for field id 0. No mask in
     * executeBindings tests 0x1, so the pass it causes updates no view, because the handler is
     * only read when a click happens.
     */
    private boolean onChangeHandler(com.talnemex.v3.view.AvatarSelectionView Handler, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHandler((com.talnemex.v3.view.AvatarSelectionView) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.v3.view.AvatarSelectionView Handler = mHandler;
        com.talnemex.v3.items.AvatarItem Model = mModel;
        // Bit 0x4 is set only by invalidateAll, so the click listener is attached once per full
        // pass.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback3);
        }
        // Mask 0x6 is model (0x2) plus the full pass (0x4). For example, setModel sets 0x2, and
        // 0x2 & 0x6 is not zero, so setAvatar runs. A handler change alone sets 0x1, and 0x1 & 0x6
        // is zero, so this block is skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setAvatar(Model);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Model
        com.talnemex.v3.items.AvatarItem Model = mModel;
        // Handler != null
        boolean HandlerJavaLangObjectNull = false;
        // Handler
        com.talnemex.v3.view.AvatarSelectionView Handler = mHandler;



        // Handler and model are both read at click time. With no handler the click does nothing,
        // while a null model is passed to selectAvatar as it is.
        HandlerJavaLangObjectNull = (Handler) != (null);
        if (HandlerJavaLangObjectNull) {



            Handler.selectAvatar(Model);
        }
    }

    /**
     * Setter for <code>handler</code> variable.
     */
    public void setHandler(com.talnemex.v3.view.AvatarSelectionView handler) {
        // Moves the slot 0 listener from the previous handler to this one, so later changes
        // reported on the handler reach onChangeHandler.
        updateRegistration(0, handler);
        this.mHandler = handler;
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * Setter for <code>model</code> variable.
     */
    public void setModel(com.talnemex.v3.items.AvatarItem model) {
        // The model is not registered in any slot. Changes inside an AvatarItem do not trigger a
        // rebind; only another setModel call updates the AvatarView.
        this.mModel = model;
        synchronized(this) {
                mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    /**
     * Getter for <code>handler</code> variable.
     */
    public com.talnemex.v3.view.AvatarSelectionView getHandler() {
        return this.mHandler;
    }

    /**
     * Getter for <code>model</code> variable.
     */
    public com.talnemex.v3.items.AvatarItem getModel() {
        return this.mModel;
    }

    public static ItemAvatarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemAvatarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemAvatarBinding)android.databinding.DataBindingUtil.<ItemAvatarBinding>inflate(inflater, R.layout.item_avatar, root, attachToRoot, bindingComponent);
    }
    public static ItemAvatarBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemAvatarBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_avatar, null, false), bindingComponent);
    }
    public static ItemAvatarBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemAvatarBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/item_avatar_0" is accepted. Any other tag, including null,
        // throws a RuntimeException that shows the tag.
        if (!"layout/item_avatar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAvatarBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
