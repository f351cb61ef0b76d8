/*
 * Connects the about_activity layout to an AboutView model. It shows the model's observable labels
 * as text, uses each command's enabled flag for the visibility of a row and its separator, and
 * sends clicks on three rows to the model's commands. setModel and onFieldChange OR bits into
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under a lock
 * and refreshes only the views whose masks meet them. Each pass re-registers listeners on whatever
 * nested observables are reachable at that moment. Instances are built through inflate or bind,
 * which checks the root view's tag.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.lib.R;
import com.talnemex.v3.view.AboutView;
import com.talnemex.v3.view.CommandView;

/**
 * Implementing the generated click Listener lets the three OnClickListener objects built in the
 * constructor call back into _internalCallbackOnClick with their own source id.
 */
public class AboutActivityBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the resource ids of views that have an id but no binding expression to their slots in
     * the bindings array. These are slots 11 to 14, after slots 0 to 10 used by the tagged views.
     * The ids come from three different R classes.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(com.talnemex.smartphone.R.id.logo_panel, 12);
        sViewsWithIds.put(com.talnemex.tva.R.id.logo, 13);
        sViewsWithIds.put(com.talnemex.smartphone.R.id.separator4, 14);
    }
    // views
    @NonNull
    public final android.widget.TextView build;
    @NonNull
    public final android.widget.TextView copyright;
    @NonNull
    public final android.widget.TextView goToWebVersion;
    @NonNull
    public final android.widget.ImageView logo;
    @NonNull
    public final android.widget.LinearLayout logoPanel;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.widget.TextView privacyPolicy;
    @NonNull
    public final android.view.View separator1;
    @NonNull
    public final android.view.View separator2;
    @NonNull
    public final android.view.View separator3;
    @NonNull
    public final android.view.View separator4;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView userAgreement;
    @NonNull
    public final android.widget.TextView version;
    /**
     * The root LinearLayout in slot 0 is kept only so that its mapping tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mCallback26 carries source id 1 (userAgreement), mCallback27 id 2 (privacyPolicy) and
     * mCallback28 id 3 (goToWebVersion). They are attached only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    // variables
    @Nullable
    private AboutView mModel;
    /**
     * Holds one bit per observable slot (bits 0 to 10) plus bit 11 (0x800) for a full rebind, and
     * is guarded by this. It starts as -1, with every bit set, until the constructor's
     * invalidateAll replaces it with 0x800.
     */
    private long mDirtyFlags = -1L;

    public AboutActivityBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 passed to super is the number of observable registration slots. These are local
        // field ids 0 to 10, shared by updateRegistration and onFieldChange.
        super(bindingComponent, root, 11);
        // mapBindings walks the view tree and fills 15 slots: tagged views at 0 to 10 and the
        // views listed in sViewsWithIds at 11 to 14.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.build = (android.widget.TextView) bindings[3];
        // Tagged views had their tag used to find their slot, so it is cleared once the view is
        // captured. The id-only views at slots 11 to 14 keep their tags.
        this.build.setTag(null);
        this.copyright = (android.widget.TextView) bindings[10];
        this.copyright.setTag(null);
        this.goToWebVersion = (android.widget.TextView) bindings[9];
        this.goToWebVersion.setTag(null);
        this.logo = (android.widget.ImageView) bindings[13];
        this.logoPanel = (android.widget.LinearLayout) bindings[12];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name = (android.widget.TextView) bindings[1];
        this.name.setTag(null);
        this.privacyPolicy = (android.widget.TextView) bindings[7];
        this.privacyPolicy.setTag(null);
        this.separator1 = (android.view.View) bindings[4];
        this.separator1.setTag(null);
        this.separator2 = (android.view.View) bindings[6];
        this.separator2.setTag(null);
        this.separator3 = (android.view.View) bindings[8];
        this.separator3.setTag(null);
        this.separator4 = (android.view.View) bindings[14];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[11];
        this.userAgreement = (android.widget.TextView) bindings[5];
        this.userAgreement.setTag(null);
        this.version = (android.widget.TextView) bindings[2];
        this.version.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        // listeners
        mCallback27 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback28 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback26 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced by bit 11 alone.
                // Every mask in executeBindings includes 0x800, so that one bit refreshes every
                // view and re-attaches the click listeners.
                mDirtyFlags = 0x800L;
        }
        // Schedules a later executeBindings pass instead of binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until a pass consumes the flags. There are no
            // included bindings to check as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 18 is the model. Any other id returns false, telling the caller
            // that this layout does not hold that variable.
            if (18 == variableId) {
                setModel((AboutView) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setModel(@Nullable AboutView model) {
        // Registration slot 5 watches the model itself, so a change it reports arrives as
        // onFieldChange case 5. This call replaces the listener on any previous model.
        updateRegistration(5, model);
        this.mModel = model;
        synchronized(this) {
            // Bit 5 (0x20) is in every property mask of executeBindings, so a new model refreshes
            // all text and visibility. It does not re-attach the click listeners, which read
            // mModel at click time.
            mDirtyFlags |= 0x20L;
        }
        // Reports property 18 to anyone observing this binding.
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Nullable
    public AboutView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. Each cast relies on that slot
        // only ever being registered with the type it is cast to here.
        switch (localFieldId) {
            case 0 :
                return onChangeModelPrivacyPolicyView(((CommandView) object), fieldId);
            case 1 :
                return onChangeModelGoToWebVersionViewEnabled(((ObservableBoolean) object), fieldId);
            case 2 :
                return onChangeModelGoToWebVersionView(((CommandView) object), fieldId);
            case 3 :
                return onChangeModelAppBuildLabel(((ObservableField<String>) object), fieldId);
            case 4 :
                return onChangeModelPrivacyPolicyViewEnabled(((ObservableBoolean) object), fieldId);
            case 5 :
                return onChangeModel(((AboutView) object), fieldId);
            case 6 :
                return onChangeModelUserAgreementViewEnabled(((ObservableBoolean) object), fieldId);
            case 7 :
                return onChangeModelAppVersionLabel(((ObservableField<String>) object), fieldId);
            case 8 :
                return onChangeModelCopyrightLabel(((ObservableField<String>) object), fieldId);
            case 9 :
                return onChangeModelUserAgreementView(((CommandView) object), fieldId);
            case 10 :
                return onChangeModelAppNameLabel(((ObservableField<String>) object), fieldId);
        }
        return false;
    }
    private boolean onChangeModelPrivacyPolicyView(CommandView ModelPrivacyPolicyView, int fieldId) {
        // Only field id 0 marks the bit; any other property id returns false and causes no rebind.
        // A true result makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGoToWebVersionViewEnabled(ObservableBoolean ModelGoToWebVersionViewEnabled, int fieldId) {
        // Same rule as the handler above, for slot 1 and bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGoToWebVersionView(CommandView ModelGoToWebVersionView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAppBuildLabel(ObservableField<String> ModelAppBuildLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPrivacyPolicyViewEnabled(ObservableBoolean ModelPrivacyPolicyViewEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModel(AboutView Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUserAgreementViewEnabled(ObservableBoolean ModelUserAgreementViewEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAppVersionLabel(ObservableField<String> ModelAppVersionLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCopyrightLabel(ObservableField<String> ModelCopyrightLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUserAgreementView(CommandView ModelUserAgreementView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAppNameLabel(ObservableField<String> ModelAppNameLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared in one locked step. A change that arrives during this
            // pass then sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelAppBuildLabelModelGet = null;
        boolean modelUserAgreementViewEnabledGet = false;
        android.databinding.ObservableField<java.lang.String> modelAppVersionLabel = null;
        com.talnemex.v3.view.CommandView modelPrivacyPolicyView = null;
        android.databinding.ObservableField<java.lang.String> modelCopyrightLabel = null;
        android.databinding.ObservableBoolean modelPrivacyPolicyViewEnabled = null;
        android.databinding.ObservableField<java.lang.String> modelAppBuildLabel = null;
        boolean modelGoToWebVersionViewEnabledGet = false;
        // mModel is read once for the whole pass. If it is null, every derived value keeps its
        // default of null or false.
        com.talnemex.v3.view.AboutView model = mModel;
        com.talnemex.v3.view.CommandView modelUserAgreementView = null;
        java.lang.String modelAppVersionLabelModelGet = null;
        java.lang.String modelCopyrightLabelModelGet = null;
        boolean modelPrivacyPolicyViewEnabledGet = false;
        android.databinding.ObservableBoolean modelUserAgreementViewEnabled = null;
        android.databinding.ObservableBoolean modelGoToWebVersionViewEnabled = null;
        com.talnemex.v3.view.CommandView modelGoToWebVersionView = null;
        android.databinding.ObservableField<java.lang.String> modelAppNameLabel = null;
        java.lang.String modelAppNameLabelModelGet = null;

        // 0xfff covers all twelve bits, so any pending change enters the read phase.
        if ((dirtyFlags & 0xfffL) != 0) {


            // 0x831 is bits 0, 4, 5 and 11: the privacyPolicyView, its enabled flag, the model, or
            // a full rebind. For example, setModel sets 0x20, and 0x20 & 0x831 = 0x20, so this
            // block runs.
            if ((dirtyFlags & 0x831L) != 0) {

                    if (model != null) {
                        // read model.privacyPolicyView
                        modelPrivacyPolicyView = model.getPrivacyPolicyView();
                    }
                // This re-points slot 0 at the current CommandView, or drops it when that view is
                // null. It runs before the enabled flag is read, so a later swap of the
                // CommandView is noticed.
                updateRegistration(0, modelPrivacyPolicyView);


                if (modelPrivacyPolicyView != null) {
                    // read model.privacyPolicyViewEnabled
                    modelPrivacyPolicyViewEnabled = modelPrivacyPolicyView.isEnabled();
                }
                // Slot 4 listens to the ObservableBoolean itself. Toggling it sets bit 0x10, which
                // appears only in mask 0x831, so only this group is rebound.
                updateRegistration(4, modelPrivacyPolicyViewEnabled);


                if (modelPrivacyPolicyViewEnabled != null) {
                    // read model.privacyPolicyViewEnabled.get()
                    modelPrivacyPolicyViewEnabledGet = modelPrivacyPolicyViewEnabled.get();
                }
            }
            // 0x826 is bits 1, 2, 5 and 11. It uses the same three-step chain as above for
            // goToWebVersionView.
            if ((dirtyFlags & 0x826L) != 0) {

                    if (model != null) {
                        // read model.goToWebVersionView
                        modelGoToWebVersionView = model.getGoToWebVersionView();
                    }
                updateRegistration(2, modelGoToWebVersionView);


                if (modelGoToWebVersionView != null) {
                    // read model.goToWebVersionViewEnabled
                    modelGoToWebVersionViewEnabled = modelGoToWebVersionView.isEnabled();
                }
                updateRegistration(1, modelGoToWebVersionViewEnabled);


                if (modelGoToWebVersionViewEnabled != null) {
                    // read model.goToWebVersionViewEnabled.get()
                    modelGoToWebVersionViewEnabledGet = modelGoToWebVersionViewEnabled.get();
                }
            }
            // 0x828 is bits 3, 5 and 11. Only the build label is observed, with no nested
            // CommandView.
            if ((dirtyFlags & 0x828L) != 0) {

                    if (model != null) {
                        // read model.appBuildLabel
                        modelAppBuildLabel = model.getAppBuildLabel();
                    }
                updateRegistration(3, modelAppBuildLabel);


                if (modelAppBuildLabel != null) {
                    // read model.appBuildLabel.get()
                    modelAppBuildLabelModelGet = modelAppBuildLabel.get();
                }
            }
            // 0x8a0 is bits 5, 7 and 11, for the version label.
            if ((dirtyFlags & 0x8a0L) != 0) {

                    if (model != null) {
                        // read model.appVersionLabel
                        modelAppVersionLabel = model.getAppVersionLabel();
                    }
                updateRegistration(7, modelAppVersionLabel);


                if (modelAppVersionLabel != null) {
                    // read model.appVersionLabel.get()
                    modelAppVersionLabelModelGet = modelAppVersionLabel.get();
                }
            }
            if ((dirtyFlags & 0x920L) != 0) {

                    if (model != null) {
                        // read model.copyrightLabel
                        modelCopyrightLabel = model.getCopyrightLabel();
                    }
                updateRegistration(8, modelCopyrightLabel);


                if (modelCopyrightLabel != null) {
                    // read model.copyrightLabel.get()
                    modelCopyrightLabelModelGet = modelCopyrightLabel.get();
                }
            }
            // 0xa60 is bits 5, 6, 9 and 11, for the userAgreementView chain.
            if ((dirtyFlags & 0xa60L) != 0) {

                    if (model != null) {
                        // read model.userAgreementView
                        modelUserAgreementView = model.getUserAgreementView();
                    }
                updateRegistration(9, modelUserAgreementView);


                if (modelUserAgreementView != null) {
                    // read model.userAgreementViewEnabled
                    modelUserAgreementViewEnabled = modelUserAgreementView.isEnabled();
                }
                updateRegistration(6, modelUserAgreementViewEnabled);


                if (modelUserAgreementViewEnabled != null) {
                    // read model.userAgreementViewEnabled.get()
                    modelUserAgreementViewEnabledGet = modelUserAgreementViewEnabled.get();
                }
            }
            // 0xc20 is bits 5, 10 and 11, for the app name label.
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (model != null) {
                        // read model.appNameLabel
                        modelAppNameLabel = model.getAppNameLabel();
                    }
                updateRegistration(10, modelAppNameLabel);


                if (modelAppNameLabel != null) {
                    // read model.appNameLabel.get()
                    modelAppNameLabelModelGet = modelAppNameLabel.get();
                }
            }
        }
        if ((dirtyFlags & 0x828L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.build, modelAppBuildLabelModelGet);
        }
        if ((dirtyFlags & 0x920L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.copyright, modelCopyrightLabelModelGet);
        }
        // Listeners are attached only on a full rebind, meaning the first pass or a pass after
        // invalidateAll. Model changes need no re-attach because each click fetches mModel again.
        if ((dirtyFlags & 0x800L) != 0) {

            this.goToWebVersion.setOnClickListener(mCallback28);
            this.privacyPolicy.setOnClickListener(mCallback27);
            this.userAgreement.setOnClickListener(mCallback26);
        }
        if ((dirtyFlags & 0x826L) != 0) {

            // The same boolean drives a row and its separator so they change together. What the
            // boolean does to visibility is decided by ModelUtils.setVisibility.
            com.talnemex.utils.ModelUtils.setVisibility(this.goToWebVersion, modelGoToWebVersionViewEnabledGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.separator3, modelGoToWebVersionViewEnabledGet);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelAppNameLabelModelGet);
        }
        if ((dirtyFlags & 0x831L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.privacyPolicy, modelPrivacyPolicyViewEnabledGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.separator2, modelPrivacyPolicyViewEnabledGet);
        }
        if ((dirtyFlags & 0xa60L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.separator1, modelUserAgreementViewEnabledGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.userAgreement, modelUserAgreementViewEnabledGet);
        }
        if ((dirtyFlags & 0x8a0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.version, modelAppVersionLabelModelGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.talnemex.v3.view.AboutView model = mModel;
        // model.privacyPolicyView
        com.talnemex.v3.view.CommandView modelPrivacyPolicyView = null;
        // model
        com.talnemex.v3.view.AboutView model1 = mModel;
        // model.goToWebVersionView
        com.talnemex.v3.view.CommandView modelGoToWebVersionView = null;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.talnemex.v3.view.AboutView model2 = mModel;
        // model != null
        boolean modelJavaLangObjectNull1 = false;
        // model !=null
        boolean modelJavaLangObjectNull2 = false;
        // model.userAgreementView
        com.talnemex.v3.view.CommandView modelUserAgreementView = null;


        // sourceId is the id given to each OnClickListener in the constructor: 1 is userAgreement,
        // 2 is privacyPolicy and 3 is goToWebVersion. The click does nothing when the model or the
        // command view is null.
        switch(sourceId) {
            case 3: {
                // model != null
                modelJavaLangObjectNull1 = (model2) != (null);
                if (modelJavaLangObjectNull1) {



                    modelGoToWebVersionView = model1.getGoToWebVersionView();

                    modelJavaLangObjectNull = (modelGoToWebVersionView) != (null);
                    if (modelJavaLangObjectNull) {


                        // The command view is looked up from the model at click time, so a
                        // replaced command view is used without re-attaching listeners.
                        modelGoToWebVersionView.onClick();
                    }
                }
                break;
            }
            case 2: {
                // model !=null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    modelPrivacyPolicyView = model.getPrivacyPolicyView();

                    modelJavaLangObjectNull2 = (modelPrivacyPolicyView) != (null);
                    if (modelJavaLangObjectNull2) {


                        modelPrivacyPolicyView.onClick();
                    }
                }
                break;
            }
            case 1: {
                // model != null
                modelJavaLangObjectNull1 = (model2) != (null);
                if (modelJavaLangObjectNull1) {



                    modelUserAgreementView = model2.getUserAgreementView();

                    modelJavaLangObjectNull = (modelUserAgreementView) != (null);
                    if (modelJavaLangObjectNull) {


                        modelUserAgreementView.onClick();
                    }
                }
                break;
            }
        }
    }

    @NonNull
    public static AboutActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AboutActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates about_activity into root, optionally attaches it, and returns
        // the binding it created for that view.
        return (AboutActivityBinding)android.databinding.DataBindingUtil.<AboutActivityBinding>inflate(inflater, com.talnemex.tva.R.layout.about_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AboutActivityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AboutActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then hands the view to bind for the tag
        // check.
        return bind(inflater.inflate(com.talnemex.tva.R.layout.about_activity, null, false), bindingComponent);
    }
    @NonNull
    public static AboutActivityBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AboutActivityBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag must equal this layout's tag exactly. A view from another layout, or a view
        // with no tag, throws RuntimeException before any field is mapped.
        if (!"layout/about_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AboutActivityBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model.privacyPolicyView
        flag 1 (0x2L): model.goToWebVersionViewEnabled
        flag 2 (0x4L): model.goToWebVersionView
        flag 3 (0x8L): model.appBuildLabel
        flag 4 (0x10L): model.privacyPolicyViewEnabled
        flag 5 (0x20L): model
        flag 6 (0x40L): model.userAgreementViewEnabled
        flag 7 (0x80L): model.appVersionLabel
        flag 8 (0x100L): model.copyrightLabel
        flag 9 (0x200L): model.userAgreementView
        flag 10 (0x400L): model.appNameLabel
        flag 11 (0x800L): null
    flag mapping end*/
}
