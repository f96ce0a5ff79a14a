// Stand-in for android.arch.lifecycle.ComputableLiveData (Android Architecture Components, used by
// Room's generated DAOs): a LiveData whose value compute() makes on a background executor, first
// when the LiveData becomes active and again after each invalidate().
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ComputableLiveData<T> {

    private final Executor mExecutor = ArchTaskExecutor.getIOThreadExecutor();
    private final AtomicBoolean mInvalid = new AtomicBoolean(true);
    private final AtomicBoolean mComputing = new AtomicBoolean(false);

    private final LiveData<T> mLiveData = new LiveData<T>() {
        @Override
        protected void onActive() {
            mExecutor.execute(mRefreshRunnable);
        }
    };

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            boolean computed;
            do {
                computed = false;
                if (mComputing.compareAndSet(false, true)) {
                    try {
                        T value = null;
                        while (mInvalid.compareAndSet(true, false)) {
                            computed = true;
                            value = compute();
                        }
                        if (computed) {
                            mLiveData.postValue(value);
                        }
                    } finally {
                        mComputing.set(false);
                    }
                }
                // An invalidate() that came while computing, after the loop, is handled here.
            } while (computed && mInvalid.get());
        }
    };

    private final Runnable mInvalidationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean active = mLiveData.hasActiveObservers();
            if (mInvalid.compareAndSet(false, true) && active) {
                mExecutor.execute(mRefreshRunnable);
            }
        }
    };

    public LiveData<T> getLiveData() {
        return mLiveData;
    }

    /** Marks the value stale; it is computed again now if observed, else when next observed. */
    public void invalidate() {
        if (ArchTaskExecutor.isMainThread()) {
            mInvalidationRunnable.run();
        } else {
            ArchTaskExecutor.postToMainThread(mInvalidationRunnable);
        }
    }

    protected abstract T compute();
}
