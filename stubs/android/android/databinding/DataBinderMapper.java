// Stand-in for android.databinding.DataBinderMapper (Android data binding runtime): maps a layout
// id to its generated binding; the app's DataBinderMapperImpl extends it.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** Returns the binding of the view inflated from layoutId, or null if it has none. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId);
}
