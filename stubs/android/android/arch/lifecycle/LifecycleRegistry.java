// Stand-in for android.arch.lifecycle.LifecycleRegistry (Android Architecture Components): the
// Lifecycle that activities and fragments move through their states.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner mOwner;
    private final List<StateObserver> mObservers = new ArrayList<>();
    private State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        mOwner = owner;
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    public void markState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        for (StateObserver observer : new ArrayList<>(mObservers)) {
            if (mObservers.contains(observer)) {
                observer.onStateChanged(mOwner, state);
            }
        }
    }

    /**
     * Unlike the library's registry, adding an observer sends it no events to bring it up to the
     * current state.
     */
    @Override
    public void addObserver(StateObserver observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(StateObserver observer) {
        mObservers.remove(observer);
    }
}
