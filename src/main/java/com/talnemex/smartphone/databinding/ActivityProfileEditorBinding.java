/*
 * Keeps the profile editor screen's views in step with a ProfileEditorView model and writes user
 * edits back into it. Model-to-view updates run through one dirty bitmask: setModel, invalidateAll
 * and the per-observable change handlers set bits under the object's lock. executeBindings then
 * takes and clears the mask, re-reads only the model chains whose bits are set, re-registers
 * observers on what it read, and pushes the values to the views. View-to-model updates run through
 * the InverseBindingListener fields, which copy a spinner index, the switch state or the name text
 * into the matching observable; that change then comes back as a dirty bit. Button and avatar
 * clicks reach the model's command views through small listener holders and
 * _internalCallbackOnClick.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.talnemex.smartphone.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.utils.SpinnerBindingAdapter;
import com.talnemex.utils.binding.EditTextBindingAdapter;
import com.talnemex.v3.items.AvatarItem;
import com.talnemex.v3.items.ProfileItem;
import com.talnemex.v3.view.AgeRestrictionSelectionView;
import com.talnemex.v3.view.AvatarSelectionView;
import com.talnemex.v3.view.BooleanPropertyView;
import com.talnemex.v3.view.CommandView;
import com.talnemex.v3.view.GenderSelectionView;
import com.talnemex.v3.view.LoadingIndicatorView;
import com.talnemex.v3.view.ProfileEditorView;
import com.talnemex.v3.view.TextInputView;
import com.talnemex.v3.view.YearSelectionView;

/**
 * Local observable ids 0 to 26 each stand for one observable in the model graph. Implementing the
 * callback Listener lets mCallback22 route avatar clicks back into _internalCallbackOnClick.
 */
public class ActivityProfileEditorBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    /**
     * No included sub-layouts are mapped, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by resource id rather than by tag, keyed from id to their slot in the array
     * that mapBindings fills.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 19 and 20 follow the tagged slots 0 to 18. The constructor reads drawerHeader and
        // toolbar from them and, unlike the tagged views, does not clear their tags.
        sViewsWithIds.put(R.id.drawer_header, 19);
        sViewsWithIds.put(com.talnemex.lib.R.id.toolbar, 20);
    }
    // views
    public final android.widget.Spinner ageRestrictionSpinner;
    /**
     * The public view fields let callers reach these views directly. The three spinners and the
     * name field are written both ways: by executeBindings and by the inverse listeners below.
     */
    public final android.widget.Spinner birthYearSpinner;
    /**
     * Filled only from the id map; nothing in this class binds data to it.
     */
    public final android.widget.FrameLayout drawerHeader;
    public final android.widget.Spinner genderSpinner;
    /**
     * Each mboundViewN field holds bindings[N]. They are final, assigned once in the constructor,
     * and no accessor exposes them.
     */
    @Nullable
    private final android.widget.FrameLayout mboundView18;
    @Nullable
    private final android.widget.Button mboundView16;
    @Nullable
    private final android.widget.Switch mboundView11;
    @Nullable
    private final android.widget.TextView mboundView13;
    @Nullable
    private final android.widget.TextView mboundView9;
    @Nullable
    private final android.widget.TextView mboundView12;
    @Nullable
    private final android.widget.TextView mboundView6;
    @Nullable
    private final com.talnemex.widgets.AvatarView mboundView1;
    @Nullable
    private final android.widget.TextView mboundView8;
    @Nullable
    private final android.widget.TextView mboundView5;
    @Nullable
    private final android.widget.ScrollView mboundView0;
    @Nullable
    private final android.widget.Button mboundView17;
    @Nullable
    private final android.widget.TextView mboundView2;
    @Nullable
    private final android.widget.Button mboundView15;
    /**
     * Two-way: executeBindings writes the model text through EditTextBindingAdapter.setText, and
     * nameandroidTextAttrChanged copies edits back into the model.
     */
    public final android.widget.EditText name;
    /**
     * Shows model.getNameInputView().getError() through setError; a null error string is passed
     * through unchanged.
     */
    public final android.support.design.widget.TextInputLayout nameLayout;
    /**
     * Filled from slot 20 of the id map; no model value is bound to it here.
     */
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    @Nullable
    private com.talnemex.v3.view.ProfileEditorView mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback22;
    /**
     * Click holders kept across passes. Each is created on the first pass that finds its command
     * view; later passes only swap the CommandView inside through setValue.
     */
    private OnClickListenerImpl2 mModelCreateNewProfileCommandViewOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl mModelDeleteCommandViewOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModelSaveCommandViewOnClickAndroidViewViewOnClickListener;
    /**
     * Runs when the age restriction spinner's selection changes. It reads the index through
     * SpinnerBindingAdapter, then walks the model, its age restriction view and that view's index
     * holder. It stops silently at the first null, so a change made before setModel, or while a
     * sub-view is missing, is dropped.
     */
    private InverseBindingListener ageRestrictionSpinnerselectedIndexChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getAgeRestrictionView().getSelectedIndex()
            //         is model.getAgeRestrictionView().getSelectedIndex().set((int) callbackArg_0)
            int callbackArg_0 = SpinnerBindingAdapter.getSelectedIndex(ageRestrictionSpinner);
            // localize variables for thread safety
            // model
            com.talnemex.v3.view.ProfileEditorView model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getAgeRestrictionView()
            com.talnemex.v3.view.AgeRestrictionSelectionView modelAgeRestrictionView = null;
            // model.getAgeRestrictionView() != null
            boolean modelAgeRestrictionViewJavaLangObjectNull = false;
            // model.getAgeRestrictionView().getSelectedIndex()
            android.databinding.ObservableInt modelAgeRestrictionViewSelectedIndex = null;
            // model.getAgeRestrictionView().getSelectedIndex() != null
            boolean modelAgeRestrictionViewSelectedIndexJavaLangObjectNull = false;



            // Each link is tested before the next getter is called, so a partly built model cannot
            // cause a NullPointerException here.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelAgeRestrictionView = model.getAgeRestrictionView();

                modelAgeRestrictionViewJavaLangObjectNull = (modelAgeRestrictionView) != (null);
                if (modelAgeRestrictionViewJavaLangObjectNull) {


                    modelAgeRestrictionViewSelectedIndex = modelAgeRestrictionView.getSelectedIndex();

                    modelAgeRestrictionViewSelectedIndexJavaLangObjectNull = (modelAgeRestrictionViewSelectedIndex) != (null);
                    if (modelAgeRestrictionViewSelectedIndexJavaLangObjectNull) {




                        // Setting the ObservableInt raises change id 0 on local field 15.
                        // onChangeModelAgeRestrictionViewSelectedIndex then marks bit 0x8000, and
                        // the next pass re-runs bindSpinner and the mboundView12/13 visibility
                        // pair with the new index.
                        modelAgeRestrictionViewSelectedIndex.set(((int) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Uses the same null-guarded walk as the age restriction listener, for the birth year spinner.
     * The locals are declared in a different order, but the checks still run model first, then
     * view, then index holder.
     */
    private InverseBindingListener birthYearSpinnerselectedIndexChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getBirthYearView().getSelectedIndex()
            //         is model.getBirthYearView().getSelectedIndex().set((int) callbackArg_0)
            int callbackArg_0 = SpinnerBindingAdapter.getSelectedIndex(birthYearSpinner);
            // localize variables for thread safety
            // model.getBirthYearView()
            com.talnemex.v3.view.YearSelectionView modelBirthYearView = null;
            // model.getBirthYearView().getSelectedIndex()
            android.databinding.ObservableInt modelBirthYearViewSelectedIndex = null;
            // model.getBirthYearView().getSelectedIndex() != null
            boolean modelBirthYearViewSelectedIndexJavaLangObjectNull = false;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getBirthYearView() != null
            boolean modelBirthYearViewJavaLangObjectNull = false;
            // model
            com.talnemex.v3.view.ProfileEditorView model = mModel;




            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelBirthYearView = model.getBirthYearView();

                modelBirthYearViewJavaLangObjectNull = (modelBirthYearView) != (null);
                if (modelBirthYearViewJavaLangObjectNull) {


                    modelBirthYearViewSelectedIndex = modelBirthYearView.getSelectedIndex();

                    modelBirthYearViewSelectedIndexJavaLangObjectNull = (modelBirthYearViewSelectedIndex) != (null);
                    if (modelBirthYearViewSelectedIndexJavaLangObjectNull) {




                        // Feeds local field 14. Bit 0x4000 re-runs bindSpinner on birthYearSpinner
                        // and the mboundView5/6 visibility pair.
                        modelBirthYearViewSelectedIndex.set(((int) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies the gender spinner's selected index into model.getGenderView().getSelectedIndex(),
     * giving up at the first null link like the other spinner listeners.
     */
    private InverseBindingListener genderSpinnerselectedIndexChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getGenderView().getSelectedIndex()
            //         is model.getGenderView().getSelectedIndex().set((int) callbackArg_0)
            int callbackArg_0 = SpinnerBindingAdapter.getSelectedIndex(genderSpinner);
            // localize variables for thread safety
            // model.getGenderView()
            com.talnemex.v3.view.GenderSelectionView modelGenderView = null;
            // model.getGenderView() != null
            boolean modelGenderViewJavaLangObjectNull = false;
            // model
            com.talnemex.v3.view.ProfileEditorView model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getGenderView().getSelectedIndex()
            android.databinding.ObservableInt modelGenderViewSelectedIndex = null;
            // model.getGenderView().getSelectedIndex() != null
            boolean modelGenderViewSelectedIndexJavaLangObjectNull = false;




            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelGenderView = model.getGenderView();

                modelGenderViewJavaLangObjectNull = (modelGenderView) != (null);
                if (modelGenderViewJavaLangObjectNull) {


                    modelGenderViewSelectedIndex = modelGenderView.getSelectedIndex();

                    modelGenderViewSelectedIndexJavaLangObjectNull = (modelGenderViewSelectedIndex) != (null);
                    if (modelGenderViewSelectedIndexJavaLangObjectNull) {




                        // Worked case: picking the third entry gives index 2. set(2) marks bit
                        // 0x400, so the next pass reads 2, the -1 test is false, bindSpinner gets
                        // 2, and ModelUtils.setInvisibleWhen receives false for mboundView8 and
                        // true for mboundView9.
                        modelGenderViewSelectedIndex.set(((int) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies the switch's checked state into model.getKidProfilePropertyView().getValue(). It is
     * attached through CompoundButtonBindingAdapter.setListeners with no plain check listener
     * beside it.
     */
    private InverseBindingListener mboundView11androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getKidProfilePropertyView().getValue()
            //         is model.getKidProfilePropertyView().getValue().set((boolean) callbackArg_0)
            boolean callbackArg_0 = mboundView11.isChecked();
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getKidProfilePropertyView().getValue()
            android.databinding.ObservableBoolean modelKidProfilePropertyViewValue = null;
            // model.getKidProfilePropertyView().getValue() != null
            boolean modelKidProfilePropertyViewValueJavaLangObjectNull = false;
            // model
            com.talnemex.v3.view.ProfileEditorView model = mModel;
            // model.getKidProfilePropertyView()
            com.talnemex.v3.view.BooleanPropertyView modelKidProfilePropertyView = null;
            // model.getKidProfilePropertyView() != null
            boolean modelKidProfilePropertyViewJavaLangObjectNull = false;




            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelKidProfilePropertyView = model.getKidProfilePropertyView();

                modelKidProfilePropertyViewJavaLangObjectNull = (modelKidProfilePropertyView) != (null);
                if (modelKidProfilePropertyViewJavaLangObjectNull) {


                    modelKidProfilePropertyViewValue = modelKidProfilePropertyView.getValue();

                    modelKidProfilePropertyViewValueJavaLangObjectNull = (modelKidProfilePropertyViewValue) != (null);
                    if (modelKidProfilePropertyViewValueJavaLangObjectNull) {




                        // Marks bit 0x800000 through local field 23, which reaches only the
                        // setChecked block. The switch's visibility block, gated by bit 0x100, is
                        // left alone.
                        modelKidProfilePropertyViewValue.set(((boolean) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Reads the name field as a String through EditTextBindingAdapter.getTextString and stores it
     * in the name input view's text holder, giving up at the first null link.
     */
    private InverseBindingListener nameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getNameInputView().getText()
            //         is model.getNameInputView().getText().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.talnemex.utils.binding.EditTextBindingAdapter.getTextString(name);
            // localize variables for thread safety
            // model.getNameInputView()
            com.talnemex.v3.view.TextInputView modelNameInputView = null;
            // model.getNameInputView().getText()
            android.databinding.ObservableField<java.lang.String> modelNameInputViewText = null;
            // model.getNameInputView().getText() != null
            boolean modelNameInputViewTextJavaLangObjectNull = false;
            // model.getNameInputView() != null
            boolean modelNameInputViewJavaLangObjectNull = false;
            // model
            com.talnemex.v3.view.ProfileEditorView model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;




            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelNameInputView = model.getNameInputView();

                modelNameInputViewJavaLangObjectNull = (modelNameInputView) != (null);
                if (modelNameInputViewJavaLangObjectNull) {


                    modelNameInputViewText = modelNameInputView.getText();

                    modelNameInputViewTextJavaLangObjectNull = (modelNameInputViewText) != (null);
                    if (modelNameInputViewTextJavaLangObjectNull) {




                        // Marks bit 0x2000000 through local field 25. That bit opens the 0xa030008
                        // section and the 0xa010008 text block but not the 0x8030008 error block,
                        // so only the text is pushed back and the error keeps its value.
                        modelNameInputViewText.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * Copies every view out of the inflated tree from its slot, clears the tag on each tagged
     * view, records the root, and creates the avatar click callback before requesting the first
     * full rebind. The root must come from the layout that bind checks; a slot holding another
     * view type makes the cast throw ClassCastException.
     */
    public ActivityProfileEditorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the number of local observable ids, 0 through 26, that onFieldChange dispatches on
        // and updateRegistration uses.
        super(bindingComponent, root, 27);
        // 21 slots: 0 to 18 come from tagged views, and 19 and 20 from sViewsWithIds. The indices
        // read below must match these.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        // For the mboundViewN fields the slot equals N. The public fields sit at their own slots:
        // name 4, nameLayout 3, birthYearSpinner 7, genderSpinner 10, this spinner 14.
        this.ageRestrictionSpinner = (android.widget.Spinner) bindings[14];
        this.ageRestrictionSpinner.setTag(null);
        this.birthYearSpinner = (android.widget.Spinner) bindings[7];
        this.birthYearSpinner.setTag(null);
        // Located by id, so no tag is cleared here.
        this.drawerHeader = (android.widget.FrameLayout) bindings[19];
        this.genderSpinner = (android.widget.Spinner) bindings[10];
        this.genderSpinner.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.talnemex.widgets.AvatarView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (android.widget.Switch) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.widget.Button) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.Button) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.Button) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.FrameLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.name = (android.widget.EditText) bindings[4];
        this.name.setTag(null);
        this.nameLayout = (android.support.design.widget.TextInputLayout) bindings[3];
        this.nameLayout.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[20];
        // Records this binding on the root view through the base class.
        setRootTag(root);
        // listeners
        mCallback22 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Kept last because it sets bit 0x8000000, which opens every section of executeBindings
        // and attaches the view listeners; every field above must already be assigned by then.
        invalidateAll();
    }

    /**
     * Replaces the mask with bit 0x8000000 alone rather than ORing it in. Every section mask in
     * executeBindings contains that bit, so the next pass re-reads the whole model and re-attaches
     * the view listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8000000L;
        }
        // Requested after the flag write, so the pass that follows sees bit 0x8000000.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. executeBindings clears the whole mask when it takes
            // its snapshot, so this returns false from then on until something new is flagged.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets a layout variable by id. Only id 47, the model, is accepted; any other id leaves the
     * binding unchanged and returns false so the caller knows it was not taken. An object of the
     * wrong type for 47 fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            // 47 is the same id that setModel announces through notifyPropertyChanged.
            case 47 :
                setModel((com.talnemex.v3.view.ProfileEditorView) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    /**
     * Passing null is allowed. The next pass then leaves every local at its default: the spinner
     * indices are 0, so each -1 test is false and each "some" flag true, the visibility flags are
     * false, and the three buttons get null click listeners.
     */
    public void setModel(@Nullable com.talnemex.v3.view.ProfileEditorView Model) {
        // Moves the observer for local id 16 to the new model, so its own change notifications
        // arrive as onChangeModel.
        updateRegistration(16, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x10000 lies in every section mask, so a new model refreshes every chain. It
            // does not re-attach the inverse listeners; only bit 0x8000000 does that.
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Nullable
    public com.talnemex.v3.view.ProfileEditorView getModel() {
        return mModel;
    }

    /**
     * Called with the local id an observable was registered under in executeBindings or setModel.
     * Each case casts the object to the type registered at that id and lets its handler set one
     * bit; returning true tells the base class a rebind is needed. These ids must stay in step
     * with the updateRegistration calls and the flag mapping at the end of the class.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelGenderView((com.talnemex.v3.view.GenderSelectionView) object, fieldId);
            case 1 :
                return onChangeModelDeleteCommandViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelProfile((android.databinding.ObservableField<com.talnemex.v3.items.ProfileItem>) object, fieldId);
            case 3 :
                return onChangeModelNameInputView((com.talnemex.v3.view.TextInputView) object, fieldId);
            case 4 :
                return onChangeModelLoadingIndicatorView((com.talnemex.v3.view.LoadingIndicatorView) object, fieldId);
            case 5 :
                return onChangeModelAgeRestrictionViewOptionViews((android.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelCreateNewProfileCommandView((com.talnemex.v3.view.CommandView) object, fieldId);
            case 7 :
                return onChangeModelSaveCommandView((com.talnemex.v3.view.CommandView) object, fieldId);
            case 8 :
                return onChangeModelKidProfilePropertyViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeModelAgeRestrictionView((com.talnemex.v3.view.AgeRestrictionSelectionView) object, fieldId);
            case 10 :
                return onChangeModelGenderViewSelectedIndex((android.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeModelCreateNewProfileCommandViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeModelBirthYearViewOptionViews((android.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeModelAvatarSelectionView((com.talnemex.v3.view.AvatarSelectionView) object, fieldId);
            case 14 :
                return onChangeModelBirthYearViewSelectedIndex((android.databinding.ObservableInt) object, fieldId);
            case 15 :
                return onChangeModelAgeRestrictionViewSelectedIndex((android.databinding.ObservableInt) object, fieldId);
            case 16 :
                return onChangeModel((com.talnemex.v3.view.ProfileEditorView) object, fieldId);
            case 17 :
                return onChangeModelNameInputViewError((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeModelGenderViewOptionViews((android.databinding.ObservableArrayList<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeModelSaveCommandViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeModelLoadingIndicatorViewVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeModelBirthYearView((com.talnemex.v3.view.YearSelectionView) object, fieldId);
            case 22 :
                return onChangeModelDeleteCommandView((com.talnemex.v3.view.CommandView) object, fieldId);
            case 23 :
                return onChangeModelKidProfilePropertyViewValue((android.databinding.ObservableBoolean) object, fieldId);
            case 24 :
                return onChangeModelKidProfilePropertyView((com.talnemex.v3.view.BooleanPropertyView) object, fieldId);
            case 25 :
                return onChangeModelNameInputViewText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 26 :
                return onChangeModelAvatarSelectionViewSelected((android.databinding.ObservableField<com.talnemex.v3.items.AvatarItem>) object, fieldId);
        }
        // Ids outside 0 to 26 are ignored.
        return false;
    }
    /**
     * Local id 0, bit 0x1. Only change id 0 is acted on; any other fieldId returns false and sets
     * nothing, as in every handler below. This bit reaches the gender spinner block (0x8050401)
     * and the mboundView8/9 pair (0x8010401).
     */
    private boolean onChangeModelGenderView(com.talnemex.v3.view.GenderSelectionView ModelGenderView, int fieldId) {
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
    /**
     * Local id 1, bit 0x2. It appears only in 0x8410002, so it refreshes mboundView15's visibility
     * but not its click listener, whose block needs 0x8410000.
     */
    private boolean onChangeModelDeleteCommandViewEnabled(android.databinding.ObservableBoolean ModelDeleteCommandViewEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 2, bit 0x4. Reaches only 0x8010004: mboundView1.setProfile and the profile name
     * written to mboundView2.
     */
    private boolean onChangeModelProfile(android.databinding.ObservableField<com.talnemex.v3.items.ProfileItem> ModelProfile, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 3, bit 0x8. A replaced name input view reopens both the text block (0xa010008) and
     * the error block (0x8030008).
     */
    private boolean onChangeModelNameInputView(com.talnemex.v3.view.TextInputView ModelNameInputView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 4, bit 0x10. Reaches only 0x8110010, the visibility of mboundView18.
     */
    private boolean onChangeModelLoadingIndicatorView(com.talnemex.v3.view.LoadingIndicatorView ModelLoadingIndicatorView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 5, bit 0x20. Reaches only the age spinner block 0x8018220, not 0x8018200, so a new
     * option list leaves the mboundView12/13 pair untouched.
     */
    private boolean onChangeModelAgeRestrictionViewOptionViews(android.databinding.ObservableArrayList<java.lang.String> ModelAgeRestrictionViewOptionViews, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 6, bit 0x40. Refreshes both the click holder (0x8010040) and the visibility
     * (0x8010840) of mboundView17.
     */
    private boolean onChangeModelCreateNewProfileCommandView(com.talnemex.v3.view.CommandView ModelCreateNewProfileCommandView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 7, bit 0x80. Refreshes both the click holder (0x8010080) and the visibility
     * (0x8090080) of mboundView16.
     */
    private boolean onChangeModelSaveCommandView(com.talnemex.v3.view.CommandView ModelSaveCommandView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 8, bit 0x100. Reaches only 0x9010100, the switch's visibility.
     */
    private boolean onChangeModelKidProfilePropertyViewEnabled(android.databinding.ObservableBoolean ModelKidProfilePropertyViewEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 9, bit 0x200. A replaced age restriction view re-runs both the spinner block and
     * the mboundView12/13 pair.
     */
    private boolean onChangeModelAgeRestrictionView(com.talnemex.v3.view.AgeRestrictionSelectionView ModelAgeRestrictionView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 10, bit 0x400. Re-runs the gender spinner block and the mboundView8/9 pair.
     */
    private boolean onChangeModelGenderViewSelectedIndex(android.databinding.ObservableInt ModelGenderViewSelectedIndex, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 11, bit 0x800. Reaches only 0x8010840, so mboundView17's visibility changes while
     * its click holder stays.
     */
    private boolean onChangeModelCreateNewProfileCommandViewEnabled(android.databinding.ObservableBoolean ModelCreateNewProfileCommandViewEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 12, bit 0x1000. Reaches only the birth year spinner block 0x8215000, not the
     * mboundView5/6 pair.
     */
    private boolean onChangeModelBirthYearViewOptionViews(android.databinding.ObservableArrayList<java.lang.String> ModelBirthYearViewOptionViews, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 13, bit 0x2000. Reaches only 0xc012000, mboundView1.setAvatar.
     */
    private boolean onChangeModelAvatarSelectionView(com.talnemex.v3.view.AvatarSelectionView ModelAvatarSelectionView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 14, bit 0x4000. Re-runs the birth year spinner block and the mboundView5/6 pair.
     */
    private boolean onChangeModelBirthYearViewSelectedIndex(android.databinding.ObservableInt ModelBirthYearViewSelectedIndex, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 15, bit 0x8000. Re-runs the age spinner block and the mboundView12/13 pair.
     */
    private boolean onChangeModelAgeRestrictionViewSelectedIndex(android.databinding.ObservableInt ModelAgeRestrictionViewSelectedIndex, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 16, bit 0x10000, the same bit setModel sets, so a change reported by the model
     * itself refreshes every chain.
     */
    private boolean onChangeModel(com.talnemex.v3.view.ProfileEditorView Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 17, bit 0x20000. Reaches only 0x8030008, the nameLayout error.
     */
    private boolean onChangeModelNameInputViewError(android.databinding.ObservableField<java.lang.String> ModelNameInputViewError, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 18, bit 0x40000. Reaches the gender spinner block but not 0x8010401, so
     * mboundView8/9 keep their state.
     */
    private boolean onChangeModelGenderViewOptionViews(android.databinding.ObservableArrayList<java.lang.String> ModelGenderViewOptionViews, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 19, bit 0x80000. Reaches only 0x8090080, the visibility of mboundView16.
     */
    private boolean onChangeModelSaveCommandViewEnabled(android.databinding.ObservableBoolean ModelSaveCommandViewEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 20, bit 0x100000. Reaches only 0x8110010, the visibility of mboundView18.
     */
    private boolean onChangeModelLoadingIndicatorViewVisible(android.databinding.ObservableBoolean ModelLoadingIndicatorViewVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 21, bit 0x200000. A replaced birth year view re-runs its spinner block and the
     * mboundView5/6 pair.
     */
    private boolean onChangeModelBirthYearView(com.talnemex.v3.view.YearSelectionView ModelBirthYearView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 22, bit 0x400000. Refreshes both the click holder (0x8410000) and the visibility
     * (0x8410002) of mboundView15.
     */
    private boolean onChangeModelDeleteCommandView(com.talnemex.v3.view.CommandView ModelDeleteCommandView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 23, bit 0x800000. Reaches only 0x9810000, the switch's checked state.
     */
    private boolean onChangeModelKidProfilePropertyViewValue(android.databinding.ObservableBoolean ModelKidProfilePropertyViewValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x800000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 24, bit 0x1000000. A replaced property view reopens both the checked (0x9810000)
     * and the visibility (0x9010100) block of the switch.
     */
    private boolean onChangeModelKidProfilePropertyView(com.talnemex.v3.view.BooleanPropertyView ModelKidProfilePropertyView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 25, bit 0x2000000. Reaches only 0xa010008, the name field's text.
     */
    private boolean onChangeModelNameInputViewText(android.databinding.ObservableField<java.lang.String> ModelNameInputViewText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Local id 26, bit 0x4000000. Reaches only 0xc012000, mboundView1.setAvatar.
     */
    private boolean onChangeModelAvatarSelectionViewSelected(android.databinding.ObservableField<com.talnemex.v3.items.AvatarItem> ModelAvatarSelectionViewSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works in two phases. First, for each model branch whose section mask meets the snapshot, it
     * walks the getters with a null check at each link, re-registers every observable it reads
     * under its local id, and keeps plain values in locals. Then it pushes those values to the
     * views, each write gated by a mask no wider than the one gating the read. A local that a
     * branch skipped therefore never reaches a view with its default value.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the same lock every flag writer uses, so a change that
            // arrives during this pass lands in the emptied mask for a later pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        ProfileEditorView model = mModel;
        // model.getGenderView()
        GenderSelectionView modelGenderView = null;
        // model.getGenderView().getSelectedIndex()
        ObservableInt modelGenderViewSelectedIndex = null;
        // model.getGenderView().getOptionViews()
        ObservableArrayList<String> modelGenderViewOptionViews = null;
        // model.getGenderView().getSelectedIndex().get()
        int modelGenderViewSelectedIndexGet = 0;
        // model.getGenderView().getSelectedIndex().get() == -1
        boolean modelGenderViewSelectedIndexGetNone = false;
        // model.getGenderView().getSelectedIndex().get() != -1
        boolean modelGenderViewSelectedIndexGetSome = false;
        // model.getProfile()
        ObservableField<ProfileItem> modelProfile = null;
        // model.getProfile().get()
        ProfileItem modelProfileGet = null;
        // model.getProfile().get().getName()
        String modelProfileGetName = null;
        // model.getNameInputView()
        TextInputView modelNameInputView = null;
        // model.getNameInputView().getError()
        ObservableField<String> modelNameInputViewError = null;
        // model.getNameInputView().getError().get()
        String modelNameInputViewErrorGet = null;
        // model.getNameInputView().getText()
        ObservableField<String> modelNameInputViewText = null;
        // model.getNameInputView().getText().get()
        String modelNameInputViewTextGet = null;
        // model.getLoadingIndicatorView()
        LoadingIndicatorView modelLoadingIndicatorView = null;
        // model.getLoadingIndicatorView().isVisible()
        ObservableBoolean modelLoadingIndicatorViewIsVisible = null;
        // model.getLoadingIndicatorView().isVisible().get()
        boolean modelLoadingIndicatorViewIsVisibleGet = false;
        // model.getCreateNewProfileCommandView()
        CommandView modelCreateNewProfileCommandView = null;
        // model.getCreateNewProfileCommandView().isEnabled()
        ObservableBoolean modelCreateNewProfileCommandViewIsEnabled = null;
        // model.getCreateNewProfileCommandView().isEnabled().get()
        boolean modelCreateNewProfileCommandViewIsEnabledGet = false;
        // model.getCreateNewProfileCommandView()::onClick
        OnClickListenerImpl2 modelCreateNewProfileCommandViewOnClickListener = null;
        // model.getSaveCommandView()
        CommandView modelSaveCommandView = null;
        // model.getSaveCommandView().isEnabled()
        ObservableBoolean modelSaveCommandViewIsEnabled = null;
        // model.getSaveCommandView().isEnabled().get()
        boolean modelSaveCommandViewIsEnabledGet = false;
        // model.getSaveCommandView()::onClick
        OnClickListenerImpl1 modelSaveCommandViewOnClickListener = null;
        // model.getAgeRestrictionView()
        AgeRestrictionSelectionView modelAgeRestrictionView = null;
        // model.getAgeRestrictionView().getOptionViews()
        ObservableArrayList<String> modelAgeRestrictionViewOptionViews = null;
        // model.getAgeRestrictionView().getSelectedIndex()
        ObservableInt modelAgeRestrictionViewSelectedIndex = null;
        // model.getAgeRestrictionView().getSelectedIndex().get()
        int modelAgeRestrictionViewSelectedIndexGet = 0;
        // model.getAgeRestrictionView().getSelectedIndex().get() == -1
        boolean modelAgeRestrictionViewSelectedIndexGetNone = false;
        // model.getAgeRestrictionView().getSelectedIndex().get() != -1
        boolean modelAgeRestrictionViewSelectedIndexGetSome = false;
        // model.getAvatarSelectionView()
        AvatarSelectionView modelAvatarSelectionView = null;
        // model.getAvatarSelectionView().getSelected()
        ObservableField<AvatarItem> modelAvatarSelectionViewSelected = null;
        // model.getAvatarSelectionView().getSelected().get()
        AvatarItem modelAvatarSelectionViewSelectedGet = null;
        // model.getBirthYearView()
        YearSelectionView modelBirthYearView = null;
        // model.getBirthYearView().getOptionViews()
        ObservableArrayList<String> modelBirthYearViewOptionViews = null;
        // model.getBirthYearView().getSelectedIndex()
        ObservableInt modelBirthYearViewSelectedIndex = null;
        // model.getBirthYearView().getSelectedIndex().get()
        int modelBirthYearViewSelectedIndexGet = 0;
        // model.getBirthYearView().getSelectedIndex().get() == -1
        boolean modelBirthYearViewSelectedIndexGetNone = false;
        // model.getBirthYearView().getSelectedIndex().get() != -1
        boolean modelBirthYearViewSelectedIndexGetSome = false;
        // model.getDeleteCommandView()
        CommandView modelDeleteCommandView = null;
        // model.getDeleteCommandView().isEnabled()
        ObservableBoolean modelDeleteCommandViewIsEnabled = null;
        // model.getDeleteCommandView().isEnabled().get()
        boolean modelDeleteCommandViewIsEnabledGet = false;
        // model.getDeleteCommandView()::onClick
        OnClickListenerImpl modelDeleteCommandViewOnClickListener = null;
        // model.getKidProfilePropertyView()
        BooleanPropertyView modelKidProfilePropertyView = null;
        // model.getKidProfilePropertyView().getEnabled()
        ObservableBoolean modelKidProfilePropertyViewEnabled = null;
        // model.getKidProfilePropertyView().getEnabled().get()
        boolean modelKidProfilePropertyViewEnabledGet = false;
        // model.getKidProfilePropertyView().getValue()
        ObservableBoolean modelKidProfilePropertyViewValue = null;
        // model.getKidProfilePropertyView().getValue().get()
        boolean modelKidProfilePropertyViewValueGet = false;

        // 0xfffffff covers bits 0 to 27, so any non-empty snapshot enters here.
        if ((dirtyFlags & 0xfffffffL) != 0) {


                    // Gender section: bit 0x1 for the view, 0x400 for the index and 0x40000 for
                    // the options, plus 0x10000 for the model and 0x8000000 for a full rebind.
                    if ((dirtyFlags & 0x8050401L) != 0) {
                        if (model != null) {
                            // read model.getGenderView()
                            modelGenderView = model.getGenderView();
                        }
                        // Re-registering at id 0 on each pass makes the observer follow the gender
                        // view just read, so a replaced sub-view is watched from now on.
                        updateRegistration(0, modelGenderView);


                        if (modelGenderView != null) {
                            // read model.getGenderView().getSelectedIndex()
                            modelGenderViewSelectedIndex = modelGenderView.getSelectedIndex();
                            // read model.getGenderView().getOptionViews()
                            modelGenderViewOptionViews = modelGenderView.getOptionViews();
                        }
                        updateRegistration(10, modelGenderViewSelectedIndex);
                        updateRegistration(18, modelGenderViewOptionViews);


                        if (modelGenderViewSelectedIndex != null) {
                            // read model.getGenderView().getSelectedIndex().get()
                            modelGenderViewSelectedIndexGet = modelGenderViewSelectedIndex.get();
                        }

                        // The -1 tests are skipped when only the option list (0x40000) changed,
                        // because mboundView8/9 are not rewritten then.
                        if ((dirtyFlags & 0x8010401L) != 0) {
                            // -1 means no selection. With a null chain the index stays 0, so None
                            // is false and Some true.
                            modelGenderViewSelectedIndexGetNone = modelGenderViewSelectedIndexGet == -1;
                            modelGenderViewSelectedIndexGetSome = modelGenderViewSelectedIndexGet != -1;
                        }
                    }
                    // Profile section: bit 0x4 for the profile holder, plus the model and
                    // full-rebind bits.
                    if ((dirtyFlags & 0x8010004L) != 0) {
                        if (model != null) {
                            // read model.getProfile()
                            modelProfile = model.getProfile();
                        }
                        updateRegistration(2, modelProfile);


                        if (modelProfile != null) {
                            // read model.getProfile().get()
                            modelProfileGet = modelProfile.get();
                        }
                        // The name stays null when the holder or its item is null, and it is
                        // written to mboundView2 as it is.
                        if (modelProfileGet != null) {
                            // read model.getProfile().get().getName()
                            modelProfileGetName = modelProfileGet.getName();
                        }
                    }
                    // Name input section. Bits 0x20000 (error) and 0x2000000 (text) each reopen
                    // only their own sub-block below, but both re-read the input view and
                    // re-register id 3.
                    if ((dirtyFlags & 0xa030008L) != 0) {
                        if (model != null) {
                            // read model.getNameInputView()
                            modelNameInputView = model.getNameInputView();
                        }
                        updateRegistration(3, modelNameInputView);

                        if ((dirtyFlags & 0x8030008L) != 0) {
                            if (modelNameInputView != null) {
                                // read model.getNameInputView().getError()
                                modelNameInputViewError = modelNameInputView.getError();
                            }
                            updateRegistration(17, modelNameInputViewError);
                            if (modelNameInputViewError != null) {
                                // read model.getNameInputView().getError().get()
                                modelNameInputViewErrorGet = modelNameInputViewError.get();
                            }
                        }
                        if ((dirtyFlags & 0xa010008L) != 0) {
                            if (modelNameInputView != null) {
                                // read model.getNameInputView().getText()
                                modelNameInputViewText = modelNameInputView.getText();
                            }
                            updateRegistration(25, modelNameInputViewText);
                            if (modelNameInputViewText != null) {
                                // read model.getNameInputView().getText().get()
                                modelNameInputViewTextGet = modelNameInputViewText.get();
                            }
                        }
                    }
                    // Loading section: bit 0x10 for the indicator view and 0x100000 for its
                    // visible flag.
                    if ((dirtyFlags & 0x8110010L) != 0) {
                        if (model != null) {
                            // read model.getLoadingIndicatorView()
                            modelLoadingIndicatorView = model.getLoadingIndicatorView();
                        }
                        updateRegistration(4, modelLoadingIndicatorView);


                        if (modelLoadingIndicatorView != null) {
                            // read model.getLoadingIndicatorView().isVisible()
                            modelLoadingIndicatorViewIsVisible = modelLoadingIndicatorView.isVisible();
                        }
                        updateRegistration(20, modelLoadingIndicatorViewIsVisible);


                        if (modelLoadingIndicatorViewIsVisible != null) {
                            // read model.getLoadingIndicatorView().isVisible().get()
                            modelLoadingIndicatorViewIsVisibleGet = modelLoadingIndicatorViewIsVisible.get();
                        }
                    }
                    // Create-profile section: bit 0x40 for the command view and 0x800 for its
                    // enabled flag.
                    if ((dirtyFlags & 0x8010840L) != 0) {
                        if (model != null) {
                            // read model.getCreateNewProfileCommandView()
                            modelCreateNewProfileCommandView = model.getCreateNewProfileCommandView();
                        }
                        updateRegistration(6, modelCreateNewProfileCommandView);


                        if (modelCreateNewProfileCommandView != null) {
                            // read model.getCreateNewProfileCommandView().isEnabled()
                            modelCreateNewProfileCommandViewIsEnabled = modelCreateNewProfileCommandView.isEnabled();
                        }
                        updateRegistration(11, modelCreateNewProfileCommandViewIsEnabled);


                        if (modelCreateNewProfileCommandViewIsEnabled != null) {
                            // read model.getCreateNewProfileCommandView().isEnabled().get()
                            modelCreateNewProfileCommandViewIsEnabledGet = modelCreateNewProfileCommandViewIsEnabled.get();
                        }
                        // The click holder is refreshed only when the command view or the model
                        // changed, not when just its enabled flag (0x800) did. With a null command
                        // view the local stays null and mboundView17 gets a null listener.
                        if ((dirtyFlags & 0x8010040L) != 0 && modelCreateNewProfileCommandView != null) {
                            if (mModelCreateNewProfileCommandViewOnClickAndroidViewViewOnClickListener == null) {
                                mModelCreateNewProfileCommandViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                            }
                            modelCreateNewProfileCommandViewOnClickListener = mModelCreateNewProfileCommandViewOnClickAndroidViewViewOnClickListener.setValue(modelCreateNewProfileCommandView);
                        }
                    }
                    // Save section: bit 0x80 for the command view and 0x80000 for its enabled
                    // flag.
                    if ((dirtyFlags & 0x8090080L) != 0) {
                        if (model != null) {
                            // read model.getSaveCommandView()
                            modelSaveCommandView = model.getSaveCommandView();
                        }
                        updateRegistration(7, modelSaveCommandView);

                        // Same rule as the create button: the holder follows bit 0x80 or a model
                        // change, not 0x80000.
                        if ((dirtyFlags & 0x8010080L) != 0 && modelSaveCommandView != null) {
                            if (mModelSaveCommandViewOnClickAndroidViewViewOnClickListener == null) {
                                mModelSaveCommandViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                            }
                            modelSaveCommandViewOnClickListener = mModelSaveCommandViewOnClickAndroidViewViewOnClickListener.setValue(modelSaveCommandView);
                        }

                        if (modelSaveCommandView != null) {
                            // read model.getSaveCommandView().isEnabled()
                            modelSaveCommandViewIsEnabled = modelSaveCommandView.isEnabled();
                        }
                        updateRegistration(19, modelSaveCommandViewIsEnabled);


                        if (modelSaveCommandViewIsEnabled != null) {
                            // read model.getSaveCommandView().isEnabled().get()
                            modelSaveCommandViewIsEnabledGet = modelSaveCommandViewIsEnabled.get();
                        }
                    }
                    // Age restriction section: bit 0x200 for the view, 0x20 for its options and
                    // 0x8000 for its index.
                    if ((dirtyFlags & 0x8018220L) != 0) {
                        if (model != null) {
                            // read model.getAgeRestrictionView()
                            modelAgeRestrictionView = model.getAgeRestrictionView();
                        }
                        updateRegistration(9, modelAgeRestrictionView);


                        if (modelAgeRestrictionView != null) {
                            // read model.getAgeRestrictionView().getOptionViews()
                            modelAgeRestrictionViewOptionViews = modelAgeRestrictionView.getOptionViews();
                            // read model.getAgeRestrictionView().getSelectedIndex()
                            modelAgeRestrictionViewSelectedIndex = modelAgeRestrictionView.getSelectedIndex();
                        }
                        updateRegistration(5, modelAgeRestrictionViewOptionViews);
                        updateRegistration(15, modelAgeRestrictionViewSelectedIndex);


                        if (modelAgeRestrictionViewSelectedIndex != null) {
                            // read model.getAgeRestrictionView().getSelectedIndex().get()
                            modelAgeRestrictionViewSelectedIndexGet = modelAgeRestrictionViewSelectedIndex.get();
                        }

                        // Skipped when only the option list (0x20) changed.
                        if ((dirtyFlags & 0x8018200L) != 0) {
                            modelAgeRestrictionViewSelectedIndexGetSome = modelAgeRestrictionViewSelectedIndexGet != -1;
                            modelAgeRestrictionViewSelectedIndexGetNone = modelAgeRestrictionViewSelectedIndexGet == -1;
                        }
                    }
                    // Avatar section: bit 0x2000 for the selection view and 0x4000000 for its
                    // selected item. The item is null when nothing is selected or a link is null.
                    if ((dirtyFlags & 0xc012000L) != 0) {
                        if (model != null) {
                            // read model.getAvatarSelectionView()
                            modelAvatarSelectionView = model.getAvatarSelectionView();
                        }
                        updateRegistration(13, modelAvatarSelectionView);

                        if (modelAvatarSelectionView != null) {
                            // read model.getAvatarSelectionView().getSelected()
                            modelAvatarSelectionViewSelected = modelAvatarSelectionView.getSelected();
                        }
                        updateRegistration(26, modelAvatarSelectionViewSelected);


                        if (modelAvatarSelectionViewSelected != null) {
                            // read model.getAvatarSelectionView().getSelected().get()
                            modelAvatarSelectionViewSelectedGet = modelAvatarSelectionViewSelected.get();
                        }
                    }
                    // Birth year section: bit 0x200000 for the view, 0x1000 for its options and
                    // 0x4000 for its index.
                    if ((dirtyFlags & 0x8215000L) != 0) {
                        if (model != null) {
                            // read model.getBirthYearView()
                            modelBirthYearView = model.getBirthYearView();
                        }
                        updateRegistration(21, modelBirthYearView);


                        if (modelBirthYearView != null) {
                            // read model.getBirthYearView().getOptionViews()
                            modelBirthYearViewOptionViews = modelBirthYearView.getOptionViews();
                            // read model.getBirthYearView().getSelectedIndex()
                            modelBirthYearViewSelectedIndex = modelBirthYearView.getSelectedIndex();
                        }
                        updateRegistration(12, modelBirthYearViewOptionViews);
                        updateRegistration(14, modelBirthYearViewSelectedIndex);


                        if (modelBirthYearViewSelectedIndex != null) {
                            // read model.getBirthYearView().getSelectedIndex().get()
                            modelBirthYearViewSelectedIndexGet = modelBirthYearViewSelectedIndex.get();
                        }

                        if ((dirtyFlags & 0x8214000L) != 0) {
                            modelBirthYearViewSelectedIndexGetNone = modelBirthYearViewSelectedIndexGet == -1;
                            modelBirthYearViewSelectedIndexGetSome = modelBirthYearViewSelectedIndexGet != -1;
                        }
                    }
                    // Delete section: bit 0x400000 for the command view and 0x2 for its enabled
                    // flag.
                    if ((dirtyFlags & 0x8410002L) != 0) {
                        if (model != null) {
                            // read model.getDeleteCommandView()
                            modelDeleteCommandView = model.getDeleteCommandView();
                        }
                        updateRegistration(22, modelDeleteCommandView);


                        if (modelDeleteCommandView != null) {
                            // read model.getDeleteCommandView().isEnabled()
                            modelDeleteCommandViewIsEnabled = modelDeleteCommandView.isEnabled();
                        }
                        updateRegistration(1, modelDeleteCommandViewIsEnabled);


                        if (modelDeleteCommandViewIsEnabled != null) {
                            // read model.getDeleteCommandView().isEnabled().get()
                            modelDeleteCommandViewIsEnabledGet = modelDeleteCommandViewIsEnabled.get();
                        }
                        // As for the other buttons, the holder is refreshed only for a new command
                        // view or model, not for an enabled change.
                        if ((dirtyFlags & 0x8410000L) != 0 && modelDeleteCommandView != null) {
                            if (mModelDeleteCommandViewOnClickAndroidViewViewOnClickListener == null) {
                                mModelDeleteCommandViewOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                            }
                            modelDeleteCommandViewOnClickListener = mModelDeleteCommandViewOnClickAndroidViewViewOnClickListener.setValue(modelDeleteCommandView);
                        }
                    }
                    // Kid profile section. Its two sub-blocks split on 0x100 (enabled) and
                    // 0x800000 (value), and 0x1000000 reopens both when the property view itself
                    // is replaced.
                    if ((dirtyFlags & 0x9810100L) != 0) {
                        if (model != null) {
                            // read model.getKidProfilePropertyView()
                            modelKidProfilePropertyView = model.getKidProfilePropertyView();
                        }
                        updateRegistration(24, modelKidProfilePropertyView);

                        // Enabled sub-block, feeding only the switch's visibility.
                        if ((dirtyFlags & 0x9010100L) != 0) {
                            if (modelKidProfilePropertyView != null) {
                                // read model.getKidProfilePropertyView().getEnabled()
                                modelKidProfilePropertyViewEnabled = modelKidProfilePropertyView.getEnabled();
                            }
                            updateRegistration(8, modelKidProfilePropertyViewEnabled);
                            if (modelKidProfilePropertyViewEnabled != null) {
                                // read model.getKidProfilePropertyView().getEnabled().get()
                                modelKidProfilePropertyViewEnabledGet = modelKidProfilePropertyViewEnabled.get();
                            }
                        }
                        // Value sub-block, feeding only the switch's checked state.
                        if ((dirtyFlags & 0x9810000L) != 0) {
                            if (modelKidProfilePropertyView != null) {
                                // read model.getKidProfilePropertyView().getValue()
                                modelKidProfilePropertyViewValue = modelKidProfilePropertyView.getValue();
                            }
                            updateRegistration(23, modelKidProfilePropertyViewValue);
                            if (modelKidProfilePropertyViewValue != null) {
                                // read model.getKidProfilePropertyView().getValue().get()
                                modelKidProfilePropertyViewValueGet = modelKidProfilePropertyViewValue.get();
                            }
                        }
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x8000000L) != 0) {
            // Listeners are attached only when bit 0x8000000 is set, which only invalidateAll
            // does, so a model swap does not re-attach them. They read mModel when they fire, so
            // they follow later setModel calls anyway.
            SpinnerBindingAdapter.setTextWatcher(this.ageRestrictionSpinner, ageRestrictionSpinnerselectedIndexChanged);
            SpinnerBindingAdapter.setTextWatcher(this.birthYearSpinner, birthYearSpinnerselectedIndexChanged);
            SpinnerBindingAdapter.setTextWatcher(this.genderSpinner, genderSpinnerselectedIndexChanged);
            // mCallback22 calls back into _internalCallbackOnClick, which looks up the avatar
            // selection view at click time.
            this.mboundView1.setOnClickListener(mCallback22);
            // The plain check listener is null; only the inverse listener is installed on the
            // switch.
            CompoundButtonBindingAdapter.setListeners(this.mboundView11, (CompoundButton.OnCheckedChangeListener) null, mboundView11androidCheckedAttrChanged);
            // Only the inverse hook is set; the before, on and after text callbacks are null.
            TextViewBindingAdapter.setTextWatcher(this.name, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, nameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x8018220L) != 0) {
            // Each spinner gets its option list and selected index in one call, both read in the
            // same section.
            SpinnerBindingAdapter.bindSpinner(this.ageRestrictionSpinner, modelAgeRestrictionViewOptionViews, modelAgeRestrictionViewSelectedIndexGet);
        }
        if ((dirtyFlags & 0x8215000L) != 0) {
            SpinnerBindingAdapter.bindSpinner(this.birthYearSpinner, modelBirthYearViewOptionViews, modelBirthYearViewSelectedIndexGet);
        }
        if ((dirtyFlags & 0x8050401L) != 0) {
            SpinnerBindingAdapter.bindSpinner(this.genderSpinner, modelGenderViewOptionViews, modelGenderViewSelectedIndexGet);
        }
        if ((dirtyFlags & 0x8010004L) != 0) {
            // A profile change updates both the avatar widget and the name label mboundView2.
            this.mboundView1.setProfile(modelProfileGet);
            TextViewBindingAdapter.setText(this.mboundView2, modelProfileGetName);
        }
        // Kept separate from the profile block, so choosing another avatar does not re-run
        // setProfile.
        if ((dirtyFlags & 0xc012000L) != 0) {
            this.mboundView1.setAvatar(modelAvatarSelectionViewSelectedGet);
        }
        if ((dirtyFlags & 0x9810000L) != 0) {
            // Checked state and visibility come from separate bits, value 0x800000 and enabled
            // 0x100, so either can change without rewriting the other.
            CompoundButtonBindingAdapter.setChecked(this.mboundView11, modelKidProfilePropertyViewValueGet);
        }
        if ((dirtyFlags & 0x9010100L) != 0) {
            ModelUtils.setVisibility(this.mboundView11, modelKidProfilePropertyViewEnabledGet);
        }
        if ((dirtyFlags & 0x8018200L) != 0) {
            // In each pair one label gets true and the other false: with index -1, mboundView12
            // gets true and mboundView13 false; with any other index the reverse. The same holds
            // for mboundView5/6 and mboundView8/9.
            ModelUtils.setInvisibleWhen(this.mboundView12, modelAgeRestrictionViewSelectedIndexGetNone);
            ModelUtils.setInvisibleWhen(this.mboundView13, modelAgeRestrictionViewSelectedIndexGetSome);
        }
        if ((dirtyFlags & 0x8410000L) != 0) {
            // Click listeners are written only under their own narrower masks, here 0x8410000, so
            // an enabled flip leaves the listener in place.
            this.mboundView15.setOnClickListener(modelDeleteCommandViewOnClickListener);
        }
        if ((dirtyFlags & 0x8410002L) != 0) {
            // Button visibility follows the command's enabled flag, which is false when any link
            // in the chain is null.
            ModelUtils.setVisibility(this.mboundView15, modelDeleteCommandViewIsEnabledGet);
        }
        if ((dirtyFlags & 0x8010080L) != 0) {
            this.mboundView16.setOnClickListener(modelSaveCommandViewOnClickListener);
        }
        if ((dirtyFlags & 0x8090080L) != 0) {
            ModelUtils.setVisibility(this.mboundView16, modelSaveCommandViewIsEnabledGet);
        }
        if ((dirtyFlags & 0x8010040L) != 0) {
            this.mboundView17.setOnClickListener(modelCreateNewProfileCommandViewOnClickListener);
        }
        if ((dirtyFlags & 0x8010840L) != 0) {
            ModelUtils.setVisibility(this.mboundView17, modelCreateNewProfileCommandViewIsEnabledGet);
        }
        if ((dirtyFlags & 0x8110010L) != 0) {
            // The frame mboundView18 follows the loading indicator's visible flag.
            ModelUtils.setVisibility(this.mboundView18, modelLoadingIndicatorViewIsVisibleGet);
        }
        if ((dirtyFlags & 0x8214000L) != 0) {
            ModelUtils.setInvisibleWhen(this.mboundView5, modelBirthYearViewSelectedIndexGetNone);
            ModelUtils.setInvisibleWhen(this.mboundView6, modelBirthYearViewSelectedIndexGetSome);
        }
        if ((dirtyFlags & 0x8010401L) != 0) {
            ModelUtils.setInvisibleWhen(this.mboundView8, modelGenderViewSelectedIndexGetNone);
            ModelUtils.setInvisibleWhen(this.mboundView9, modelGenderViewSelectedIndexGetSome);
        }
        if ((dirtyFlags & 0xa010008L) != 0) {
            // Written only when the text (0x2000000), the input view (0x8), the model or a full
            // rebind is flagged.
            EditTextBindingAdapter.setText(this.name, modelNameInputViewTextGet);
        }
        if ((dirtyFlags & 0x8030008L) != 0) {
            // The error is written apart from the text, so setting or clearing it leaves the typed
            // name as it is.
            this.nameLayout.setError(modelNameInputViewErrorGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model.getAvatarSelectionView()
        com.talnemex.v3.view.AvatarSelectionView modelAvatarSelectionView = null;
        // model
        com.talnemex.v3.view.ProfileEditorView model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.getAvatarSelectionView() != null
        boolean modelAvatarSelectionViewJavaLangObjectNull = false;


        // Handles clicks from mCallback22, the only callback this binding creates; callbackId is
        // not checked. It opens the avatar selection dialog when both the model and its avatar
        // selection view exist at click time, and otherwise does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            modelAvatarSelectionView = model.getAvatarSelectionView();

            modelAvatarSelectionViewJavaLangObjectNull = (modelAvatarSelectionView) != (null);
            if (modelAvatarSelectionViewJavaLangObjectNull) {


                modelAvatarSelectionView.showSelectionDialog();
            }
        }
    }

    /**
     * Uses the default binding component. The overloads that take a parent go through
     * DataBindingUtil.inflate, which handles attachToRoot.
     */
    @NonNull
    public static ActivityProfileEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityProfileEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates activity_profile_editor, whose root must carry the tag that bind checks.
        return DataBindingUtil.<ActivityProfileEditorBinding>inflate(inflater, com.talnemex.tva.R.layout.activity_profile_editor, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, so no parent layout params are applied, then binds the result.
     */
    @NonNull
    public static ActivityProfileEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityProfileEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached (null parent, not attached) and hands the root to bind, which checks
        // its tag.
        return bind(inflater.inflate(com.talnemex.tva.R.layout.activity_profile_editor, null, false), bindingComponent);
    }
    /**
     * Uses the default binding component.
     */
    @NonNull
    public static ActivityProfileEditorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityProfileEditorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view is rejected with a
        // RuntimeException that names the tag it found.
        if (!"layout/activity_profile_editor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding, so binding the same view twice yields two separate
        // objects.
        return new ActivityProfileEditorBinding(bindingComponent, view);
    }
    /**
     * Forwards clicks to one CommandView; used for the create button mboundView17. setValue
     * returns null for a null command, so the button is then given no listener at all.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.talnemex.v3.view.CommandView value;
        public OnClickListenerImpl2 setValue(com.talnemex.v3.view.CommandView value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
                // executeBindings calls setValue only with a non-null command, so value is set
                // whenever this runs.
                this.value.onClick(arg0);
        }
    }
    /**
     * Same forwarding holder, used for the save button mboundView16.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.talnemex.v3.view.CommandView value;
        public OnClickListenerImpl1 setValue(com.talnemex.v3.view.CommandView value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
                this.value.onClick(arg0);
        }
    }
    /**
     * Same forwarding holder, used for the delete button mboundView15.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.talnemex.v3.view.CommandView value;
        public OnClickListenerImpl setValue(com.talnemex.v3.view.CommandView value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
                this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): model.genderView
        flag 1 (0x2L): model.deleteCommandView.enabled
        flag 2 (0x4L): model.profile
        flag 3 (0x8L): model.nameInputView
        flag 4 (0x10L): model.loadingIndicatorView
        flag 5 (0x20L): model.ageRestrictionView.optionViews
        flag 6 (0x40L): model.createNewProfileCommandView
        flag 7 (0x80L): model.saveCommandView
        flag 8 (0x100L): model.kidProfilePropertyView.enabled
        flag 9 (0x200L): model.ageRestrictionView
        flag 10 (0x400L): model.genderView.selectedIndex
        flag 11 (0x800L): model.createNewProfileCommandView.enabled
        flag 12 (0x1000L): model.birthYearView.optionViews
        flag 13 (0x2000L): model.avatarSelectionView
        flag 14 (0x4000L): model.birthYearView.selectedIndex
        flag 15 (0x8000L): model.ageRestrictionView.selectedIndex
        flag 16 (0x10000L): model
        flag 17 (0x20000L): model.nameInputView.error
        flag 18 (0x40000L): model.genderView.optionViews
        flag 19 (0x80000L): model.saveCommandView.enabled
        flag 20 (0x100000L): model.loadingIndicatorView.visible
        flag 21 (0x200000L): model.birthYearView
        flag 22 (0x400000L): model.deleteCommandView
        flag 23 (0x800000L): model.kidProfilePropertyView.value
        flag 24 (0x1000000L): model.kidProfilePropertyView
        flag 25 (0x2000000L): model.nameInputView.text
        flag 26 (0x4000000L): model.avatarSelectionView.selected
        flag 27 (0x8000000L): null
    flag mapping end*/
}
