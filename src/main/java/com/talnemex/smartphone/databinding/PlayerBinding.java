/*
 * Puts a PlayerController's local player onto a SurfaceView and sets the root's system-UI flags
 * from the controls' fullscreen state. There are two dirty bits: setModel sets 0x1 and
 * invalidateAll sets 0x2. executeBindings reads both values only when one of these bits is set. No
 * field is observed, so later changes inside the controller reach the views only through another
 * setModel or invalidateAll.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.talnemex.smartphone.R;

/**
 * Binds a PlayerController to the player layout: its local player shows on the surface, and the
 * layout hides the system bars while the controls are fullscreen.
 */
public class PlayerBinding extends ViewDataBinding {
    /**
     * There are no included layouts and no id-only views, so mapBindings below finds just the two
     * tagged views, root and surface.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout mboundView0;
    public final android.view.SurfaceView playerSurface;
    // variables
    private com.talnemex.viewmodel.player.PlayerController mModel;
    // values
    // listeners
    // Inverse Binding Event Handlers
    // dirty flag
    private long mDirtyFlags = -1L;

    public PlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed slots; onFieldChange below reports no change for any input.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playerSurface = (android.view.SurfaceView) bindings[1];
        this.playerSurface.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending 0x1 without loss, because 0x2 alone passes the 0x3
                // mask and the model is read again.
                mDirtyFlags = 0x2L;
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

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                // 47 is the model variable; any other id is refused with false.
                case 47 :
                    setModel((com.talnemex.viewmodel.player.PlayerController) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    public void setModel(com.talnemex.viewmodel.player.PlayerController Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public com.talnemex.viewmodel.player.PlayerController getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, so a setModel during the pass marks a new
        // bind rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.viewmodel.player.PlayerController model = mModel;
        com.talnemex.viewmodel.player.LocalPlayer modelLocalPlayer = null;
        boolean modelControlsFullscreen = false;

        // Either bit passes 0x3; with flags at 0, as in a second executeBindings with nothing new,
        // no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null model leaves the player null and fullscreen false, and false gives the
                // root flags 0, which clears fullscreen, hidden navigation and sticky immersive
                // mode.
                if (model != null) {
                    // read model.localPlayer
                    modelLocalPlayer = model.getLocalPlayer();
                    // read model.controls.fullscreen
                    modelControlsFullscreen = model.getControls().getFullscreen();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.mboundView0.setSystemUiVisibility(modelControlsFullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
            // BaseLocalPlayer.setPlayer gets the surface and the player read above, which is null
            // when there is no model.
            com.talnemex.viewmodel.player.BaseLocalPlayer.setPlayer(this.playerSurface, modelLocalPlayer);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    public static PlayerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PlayerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.player into the given parent and returns its binding.
        return android.databinding.DataBindingUtil.<PlayerBinding>inflate(inflater, R.layout.player, root, attachToRoot, bindingComponent);
    }
    public static PlayerBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PlayerBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, then run through bind's tag check.
        return bind(inflater.inflate(R.layout.player, null, false), bindingComponent);
    }
    public static PlayerBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PlayerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; other views throw.
        if (!"layout/player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
