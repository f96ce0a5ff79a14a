/*
 * Ties the phone-entry layout's views to typed fields. A static table gives each view id a slot,
 * mapBindings fills a 14-slot array from the view tree, and the private constructor hands the
 * slots to the base class in that class's parameter order. There are no variables and no observed
 * fields, so the dirty flag is the only state. invalidateAll sets it and asks for a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is set.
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

/**
 * View-only binding of the phone entry layout; there are no variables, so executeBindings has
 * nothing to apply.
 */
public class RegisterEnterPhoneFragmentBindingImpl extends RegisterEnterPhoneFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // This table uses slots 1 to 13, and slot 0 is the root, which makes the 14 passed to
        // mapBindings. That count must stay at the highest slot plus one when an id is added.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root.
        sViewsWithIds.put(R.id.txtEnterPhone, 1);
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(R.id.code, 3);
        sViewsWithIds.put(R.id.rlCountryCode, 4);
        sViewsWithIds.put(R.id.txtCountyCode, 5);
        sViewsWithIds.put(R.id.etCountryCode, 6);
        sViewsWithIds.put(R.id.btnFlag, 7);
        sViewsWithIds.put(R.id.phone, 8);
        sViewsWithIds.put(R.id.txtPhoneNumber, 9);
        sViewsWithIds.put(R.id.etPhoneNumber, 10);
        sViewsWithIds.put(R.id.rlEnterPhone, 11);
        sViewsWithIds.put(R.id.infoText, 12);
        sViewsWithIds.put(R.id.btnContinue, 13);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public RegisterEnterPhoneFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private RegisterEnterPhoneFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order. For example,
        // bindings[13], the btnContinue slot, comes first, and bindings[2], the view id, is the
        // ConstraintLayout passed last. The 0 is the local field count, since nothing here is
        // observed.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.support.constraint.ConstraintLayout) bindings[2]
            );
        // Slot 0 is the layout root, and it must be a LinearLayout or the cast fails.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared first, and setRootTag then records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, the single flag this binding uses; requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings runs, because both the all-ones initial
            // value and 0x1 are non-zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and reported as set, and nothing is stored, because the
        // layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock. With no expressions to evaluate,
        // clearing them is the whole rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
