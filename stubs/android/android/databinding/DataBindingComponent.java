// Stand-in for android.databinding.DataBindingComponent (Android data binding runtime): the
// holder of binding adapters; this app's layouts declare none.
package android.databinding;

public interface DataBindingComponent {
}
