/*
 * Binds a title row to two objects: a VodDescription model and a BindableFavoritesView. The
 * model's name and original name fill two text views, and each view is hidden when its text is
 * empty. The favorites object's flags show or hide an add icon and a remove icon, and taps on
 * those icons call its add() or remove(). Setters and change callbacks set bits in a shared dirty
 * mask under the object's lock. executeBindings takes and clears that mask, recomputes only the
 * values whose bits are set, re-registers listeners on the nested observables, and then writes to
 * the views.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.smartphone.R;
import com.talnemex.v3.view.BindableFavoritesView;
import com.talnemex.v3.view.VodDescription;

public class VodDetailsTitleWithBookmarkBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Both are null: the layout has no included layouts and no views looked up by id, so all five
     * bound views come from the indexed slots that mapBindings returns.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    /**
     * Shows model.name; hidden when that string is null or empty.
     */
    private final TextView mboundView1;
    /**
     * Shows model.originalName; hidden when that string is null or empty.
     */
    private final TextView mboundView2;
    /**
     * Add icon: its visibility follows favorites.addActionVisible, and its click listener (source
     * id 1) calls favorites.add().
     */
    private final ImageView mboundView3;
    /**
     * Remove icon: its visibility follows favorites.removeActionVisible, and its click listener
     * (source id 2) calls favorites.remove().
     */
    private final ImageView mboundView4;
    // variables
    private BindableFavoritesView mFavorites;
    /**
     * Either variable may be null; executeBindings then falls back to null text and false
     * visibility for everything derived from it.
     */
    private VodDescription mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Built once in the constructor and attached to the icons only during a full refresh.
     */
    private final android.view.View.OnClickListener mCallback7;

    public VodDetailsTitleWithBookmarkBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 6 is the number of observable slots, matching local field ids 0 to 5 in onFieldChange; 5
        // is the number of views to map.
        super(bindingComponent, root, 6);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // The ids 1 and 2 come back as sourceId in _internalCallbackOnClick and pick add or
        // remove.
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Runs after the callbacks exist, so the first bind can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the mask with bit 6 alone; every mask tested in executeBindings
                // includes 0x40, so this still recomputes every binding.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, that is, until executeBindings has taken and cleared the
            // mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only ids 24 and 47 are accepted; any other id leaves the binding unchanged and returns
        // false.
        if (24 == variableId) {
            setFavorites((BindableFavoritesView) variable);
        }
        else if (47 == variableId) {
            setModel((VodDescription) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFavorites(BindableFavoritesView Favorites) {
        // Ties slot 1 to the new favorites object and moves the listener off any earlier one, so
        // its changes arrive as onFieldChange case 1.
        updateRegistration(1, Favorites);
        this.mFavorites = Favorites;
        synchronized(this) {
            // Bit 1 sits in both the 0x43 and 0x52 masks, so a new favorites object refreshes both
            // icons.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public BindableFavoritesView getFavorites() {
        return mFavorites;
    }
    public void setModel(VodDescription Model) {
        // Slot 2 follows the model object itself; its name and original name use slots 3 and 5,
        // which are registered during executeBindings.
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 2 sits in both the 0x4c and 0x64 masks, so a new model refreshes both text
            // views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public VodDescription getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration. A true return means a
        // dirty bit was set, so a rebind follows; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeFavoritesRemoveActionVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeFavorites((BindableFavoritesView) object, fieldId);
            case 2 :
                return onChangeModel((VodDescription) object, fieldId);
            case 3 :
                return onChangeModelName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeFavoritesAddActionVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModelOriginalName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, the notification for the whole object. Any other
     * property id leaves the mask unchanged and returns false.
     */
    private boolean onChangeFavoritesRemoveActionVisible(android.databinding.ObservableBoolean FavoritesRemoveActionVisible, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * A change reported with a specific property id on the favorites object is ignored here. Only
     * fieldId 0 re-reads both visibility flags.
     */
    private boolean onChangeFavorites(BindableFavoritesView Favorites, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModel(VodDescription Model, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelName(android.databinding.ObservableField<java.lang.String> ModelName, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeFavoritesAddActionVisible(android.databinding.ObservableBoolean FavoritesAddActionVisible, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelOriginalName(android.databinding.ObservableField<java.lang.String> ModelOriginalName, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean FavoritesRemoveActionVisibleGet = false;
        boolean FavoritesAddActionVisibleGet = false;
        // Both fields are read once, so a setter running during the pass cannot mix two objects in
        // one bind.
        com.talnemex.v3.view.BindableFavoritesView favorites = mFavorites;
        com.talnemex.v3.view.VodDescription model = mModel;
        android.databinding.ObservableBoolean favoritesRemoveActionVisible = null;
        java.lang.String javaLangStringModelName = null;
        boolean TextUtilsIsEmptyJavaLangStringModelNameJavaLangObjectNull = false;
        java.lang.String javaLangStringModelOriginalName = null;
        boolean TextUtilsIsEmptyJavaLangStringModelOriginalNameJavaLangObjectNull = false;
        android.databinding.ObservableField<java.lang.String> modelName = null;
        android.databinding.ObservableField<java.lang.String> modelOriginalName = null;
        android.databinding.ObservableBoolean favoritesAddActionVisible = null;

        // 0x53 is the union of the two favorites masks below.
        if ((dirtyFlags & 0x53L) != 0) {


            // 0x43 covers bits 0, 1 and 6: the remove flag changed, the favorites object was
            // replaced, or a full refresh was requested.
            if ((dirtyFlags & 0x43L) != 0) {

                    if (favorites != null) {
                        // read favorites.removeActionVisible
                        favoritesRemoveActionVisible = favorites.getRemoveActionVisible();
                    }
                // Called even with null, which drops the listener from the previous object's flag
                // so stale changes stop marking the mask.
                updateRegistration(0, favoritesRemoveActionVisible);
                if (favoritesRemoveActionVisible != null) {
                    // read favorites.removeActionVisible.get()
                    FavoritesRemoveActionVisibleGet = favoritesRemoveActionVisible.get();
                }
            }
            // 0x52 covers bits 1, 4 and 6: the add flag changed, the favorites object was
            // replaced, or a full refresh was requested.
            if ((dirtyFlags & 0x52L) != 0) {

                    if (favorites != null) {
                        // read favorites.addActionVisible
                        favoritesAddActionVisible = favorites.getAddActionVisible();
                    }
                updateRegistration(4, favoritesAddActionVisible);
                if (favoritesAddActionVisible != null) {
                    // read favorites.addActionVisible.get()
                    FavoritesAddActionVisibleGet = favoritesAddActionVisible.get();
                }
            }
        }
        // 0x6c is the union of the two model masks below.
        if ((dirtyFlags & 0x6cL) != 0) {


            // 0x4c covers bits 2, 3 and 6. A null model, a null field or an empty string each give
            // a visible flag of false; for example, a name of "" leaves the name view hidden.
            if ((dirtyFlags & 0x4cL) != 0) {

                    if (model != null) {
                        // read model.name
                        modelName = model.getName();
                    }
                // Registering null here unhooks the previous model's name field.
                updateRegistration(3, modelName);


                if (modelName != null) {
                    // read model.name.get()
                    javaLangStringModelName = modelName.get();
                }


                // read !TextUtils.isEmpty(model.name.get())
                TextUtilsIsEmptyJavaLangStringModelNameJavaLangObjectNull = !android.text.TextUtils.isEmpty(javaLangStringModelName);
            }
            // 0x64 covers bits 2, 5 and 6, following the same rules as the name.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (model != null) {
                        // read model.originalName
                        modelOriginalName = model.getOriginalName();
                    }
                updateRegistration(5, modelOriginalName);


                if (modelOriginalName != null) {
                    // read model.originalName.get()
                    javaLangStringModelOriginalName = modelOriginalName.get();
                }


                // read !TextUtils.isEmpty(model.originalName.get())
                TextUtilsIsEmptyJavaLangStringModelOriginalNameJavaLangObjectNull = !android.text.TextUtils.isEmpty(javaLangStringModelOriginalName);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4cL) != 0) {

            // The text is set even when the view is being hidden, so the view never keeps stale
            // text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, javaLangStringModelName);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView1, TextUtilsIsEmptyJavaLangStringModelNameJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, javaLangStringModelOriginalName);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView2, TextUtilsIsEmptyJavaLangStringModelOriginalNameJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Runs only on a full refresh; later partial binds leave the listeners in place.
            this.mboundView3.setOnClickListener(mCallback7);
            this.mboundView4.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // A null favorites object or a null flag leaves the value false, which hides the add
            // icon.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView3, FavoritesAddActionVisibleGet);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView4, FavoritesRemoveActionVisibleGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The favorites object is read at tap time, so the current object receives the call. If it
        // is null, the tap does nothing.
        switch (sourceId) {
            case 1: {
                // favorites
                com.talnemex.v3.view.BindableFavoritesView favorites = mFavorites;
                // favorites != null
                boolean favoritesJavaLangObjectNull = false;

                favoritesJavaLangObjectNull = (favorites) != (null);
                if (favoritesJavaLangObjectNull) {

                    favorites.add();
                }
                break;
            }
            case 2: {
                // favorites
                com.talnemex.v3.view.BindableFavoritesView favorites = mFavorites;
                // favorites != null
                boolean favoritesJavaLangObjectNull = false;

                favoritesJavaLangObjectNull = (favorites) != (null);
                if (favoritesJavaLangObjectNull) {

                    favorites.remove();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * With a parent, construction goes through DataBindingUtil. The overloads without a parent
     * inflate a detached view and then call bind.
     */
    public static VodDetailsTitleWithBookmarkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsTitleWithBookmarkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (VodDetailsTitleWithBookmarkBinding)DataBindingUtil.inflate(inflater, R.layout.vod_details_title_with_bookmark, root, attachToRoot, bindingComponent);
    }
    public static VodDetailsTitleWithBookmarkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsTitleWithBookmarkBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.vod_details_title_with_bookmark, null, false), bindingComponent);
    }
    public static VodDetailsTitleWithBookmarkBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VodDetailsTitleWithBookmarkBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag. Any other view, including one with no tag, raises a
        // RuntimeException.
        if (!"layout/vod_details_title_with_bookmark_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VodDetailsTitleWithBookmarkBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): favorites.removeActionVisible
        flag 1 (0x2L): favorites
        flag 2 (0x4L): model
        flag 3 (0x8L): model.name
        flag 4 (0x10L): favorites.addActionVisible
        flag 5 (0x20L): model.originalName
        flag 6 (0x40L): null
    flag mapping end*/
}
