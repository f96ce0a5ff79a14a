/*
 * Builds the touch-mode binding. mapBindings fills a 5-slot array with the root and the four
 * id-bearing views. The private constructor casts the slots in the parent's parameter order, tags
 * the root with this binding and marks one pass pending. With no variables or observed fields,
 * that pass only clears the dirty flag.
 */
package com.weldavel.weldavel.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldavel.weldavel.R;

public class AlarmTouchModeBindingImpl extends AlarmTouchModeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // IDs begin at slot 1, because slot 0 is the root ConstraintLayout exposed as alarmmode.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.imageShield, 2);
        sViewsWithIds.put(R.id.ll_info, 3);
        sViewsWithIds.put(R.id.touch, 4);
    }

    public AlarmTouchModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AlarmTouchModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of casts matches the parent's parameters. For example, imageShield reads slot
        // 2 and touch reads slot 4.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[4]
            );
        this.alarmmode.setTag(null);
        setRootTag(root);
        // Leaves the flag at 0x1 and requests a rebind, so a pass is pending right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Accepts any variable id without storing anything, because the class declares no
        // variables.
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
            // The copy and reset happen under one lock, so a concurrent invalidateAll is never
            // half-applied.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set. The constructor's invalidateAll replaces this with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
