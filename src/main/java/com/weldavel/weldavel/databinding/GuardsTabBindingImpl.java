/*
 * Concrete guards-tab binding. Its constructor walks the root view once to find the ten views that
 * have ids, passes them to GuardsTabBinding and then schedules an initial rebind. Pending work is
 * tracked in a single dirty-flag word that is read and written under this object's lock. No fields
 * are observed (the local field count is 0), and executeBindings only takes and clears the flags.
 */
package com.weldavel.weldavel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.weldavel.weldavel.R;

public class GuardsTabBindingImpl extends GuardsTabBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 holds the root LinearLayout,
        // so these slots run from 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_guards_info, 1);
        sViewsWithIds.put(R.id.imgGuards, 2);
        sViewsWithIds.put(R.id.txtActiveGuardsInfo, 3);
        sViewsWithIds.put(R.id.sgGuardsType, 4);
        sViewsWithIds.put(R.id.btnYourGuards, 5);
        sViewsWithIds.put(R.id.btnYouProtect, 6);
        sViewsWithIds.put(R.id.badge, 7);
        sViewsWithIds.put(R.id.imgGuardsType, 8);
        sViewsWithIds.put(R.id.txtGuardsType, 9);
        sViewsWithIds.put(R.id.viewPagerListOfGuards, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public GuardsTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 11 entries: slot 0 for the root plus ten mapped ids. For example,
        // R.id.badge maps to 7, so bindings[7] becomes the Button that is passed as badge.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private GuardsTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the type the layout declares for that slot; a different view type
        // makes this line throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.GridView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (info.hoang8f.android.segmented.SegmentedGroup) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (com.weldavel.weldavel.ui.tabs.guards.CustomViewPager) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // bindings[0] is the root. Its tag is cleared, and setRootTag then stores this binding on
        // it so that later lookups from the view find the binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, so the first rebind sees a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. Setting it keeps hasPendingBindings true until
                // executeBindings clears the word.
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
        // Returns true for any variableId and stores nothing.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
