// Stand-in for android.arch.lifecycle.LifecycleOwner (Android Architecture Components).
package android.arch.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
