// Stand-in for android.arch.lifecycle.LiveData (Android Architecture Components): a value holder
// whose observers hear of changes while their owner is at least STARTED.
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Map<Observer<? super T>, Wrapper> mObservers = new LinkedHashMap<>();
    private final Object mPendingLock = new Object();
    private Object mPending = NOT_SET;
    private volatile Object mData = NOT_SET;
    private int mVersion;
    private int mActiveCount;
    private boolean mDispatching;
    private boolean mDispatchInvalidated;

    private class Wrapper implements Lifecycle.StateObserver {
        final Observer<? super T> mObserver;
        final LifecycleOwner mOwner;
        boolean mActive;
        int mLastVersion = -1;

        Wrapper(Observer<? super T> observer, LifecycleOwner owner) {
            mObserver = observer;
            mOwner = owner;
        }

        boolean shouldBeActive() {
            return mOwner == null
                    || mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.State state) {
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
            } else {
                setActive(shouldBeActive());
            }
        }

        void setActive(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            boolean wasInactive = mActiveCount == 0;
            mActiveCount += active ? 1 : -1;
            if (wasInactive && active) {
                onActive();
            }
            if (mActiveCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                dispatch(this);
            }
        }
    }

    /**
     * Unlike the library, this does not check for the main thread. An observer that was already
     * added, even under another owner, is silently ignored, whereas the library throws
     * IllegalArgumentException for a different owner.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || mObservers.containsKey(observer)) {
            return;
        }
        Wrapper wrapper = new Wrapper(observer, owner);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
        wrapper.setActive(wrapper.shouldBeActive());
    }

    /**
     * An observer that was already added with an owner is ignored here, whereas the library throws
     * IllegalArgumentException.
     */
    public void observeForever(Observer<? super T> observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        Wrapper wrapper = new Wrapper(observer, null);
        mObservers.put(observer, wrapper);
        wrapper.setActive(true);
    }

    /**
     * There is no main-thread check here, unlike the library's removeObserver.
     */
    public void removeObserver(Observer<? super T> observer) {
        Wrapper wrapper = mObservers.remove(observer);
        if (wrapper == null) {
            return;
        }
        if (wrapper.mOwner != null) {
            wrapper.mOwner.getLifecycle().removeObserver(wrapper);
        }
        wrapper.setActive(false);
    }

    private void considerNotify(Wrapper wrapper) {
        if (!wrapper.mActive) {
            return;
        }
        if (!wrapper.shouldBeActive()) {
            wrapper.setActive(false);
            return;
        }
        if (wrapper.mLastVersion >= mVersion || mData == NOT_SET) {
            return;
        }
        wrapper.mLastVersion = mVersion;
        @SuppressWarnings("unchecked")
        T data = (T) mData;
        wrapper.mObserver.onChanged(data);
    }

    /** Notifies one observer (initiator) or, with null, all; a change made meanwhile restarts. */
    private void dispatch(Wrapper initiator) {
        if (mDispatching) {
            mDispatchInvalidated = true;
            return;
        }
        mDispatching = true;
        do {
            mDispatchInvalidated = false;
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null;
            } else {
                for (Wrapper wrapper : new ArrayList<>(mObservers.values())) {
                    considerNotify(wrapper);
                    if (mDispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (mDispatchInvalidated);
        mDispatching = false;
    }

    protected void setValue(T value) {
        if (!ArchTaskExecutor.isMainThread()) {
            throw new IllegalStateException("Cannot invoke setValue on a background thread");
        }
        mVersion++;
        mData = value;
        dispatch(null);
    }

    /** Hands the value to the main thread; of several posts before it runs, the last one wins. */
    protected void postValue(T value) {
        boolean post;
        synchronized (mPendingLock) {
            post = mPending == NOT_SET;
            mPending = value;
        }
        if (!post) {
            return;
        }
        ArchTaskExecutor.postToMainThread(() -> {
            Object pending;
            synchronized (mPendingLock) {
                pending = mPending;
                mPending = NOT_SET;
            }
            @SuppressWarnings("unchecked")
            T data = (T) pending;
            setValue(data);
        });
    }

    public T getValue() {
        Object data = mData;
        @SuppressWarnings("unchecked")
        T value = data == NOT_SET ? null : (T) data;
        return value;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
