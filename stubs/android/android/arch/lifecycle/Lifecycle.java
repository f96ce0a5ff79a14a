// Stand-in for android.arch.lifecycle.Lifecycle (Android Architecture Components, not served by
// Maven Central or Debian): the lifecycle state of a LifecycleOwner and its observers.
package android.arch.lifecycle;

/**
 * Observers here get states, not library Events.
 */
public abstract class Lifecycle {

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    /** Told of every change of state, in order. */
    public interface StateObserver {
        void onStateChanged(LifecycleOwner owner, State state);
    }

    public abstract State getCurrentState();

    public abstract void addObserver(StateObserver observer);

    public abstract void removeObserver(StateObserver observer);
}
