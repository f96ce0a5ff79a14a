// Stand-in for android.arch.lifecycle.ViewModel (Android Architecture Components): data kept per
// activity or fragment by ViewModelProviders until the owner is destroyed.
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called once when the owner is destroyed and this model is dropped. */
    protected void onCleared() {
    }
}
