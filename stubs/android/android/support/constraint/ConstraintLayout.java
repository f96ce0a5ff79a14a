// Stand-in for android.support.constraint.ConstraintLayout (ConstraintLayout library): a RelativeLayout,
// so its children are placed with RelativeLayout's android:layout_* rules.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * app:layout_constraint* attributes are ignored here, unlike the library.
 */
public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
