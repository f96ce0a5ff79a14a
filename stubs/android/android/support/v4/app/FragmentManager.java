// Stand-in for android.support.v4.app.FragmentManager (Android support library): keeps the fragments
// of an activity (or of a parent fragment), runs their transactions and back stack, and moves each
// fragment through its lifecycle in step with its host.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity mHost;
    private final Fragment mParent;
    int mCurState;
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecPending = this::executePendingTransactions;

    FragmentManager(FragmentActivity host, Fragment parent, int state) {
        mHost = host;
        mParent = parent;
        mCurState = state;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * The support library throws IllegalStateException when the queue runs off the main thread or
     * while transactions are already executing, while this stub runs it in either case.
     */
    public boolean executePendingTransactions() {
        mHandler.removeCallbacks(mExecPending);
        boolean ran = !mPending.isEmpty();
        while (!mPending.isEmpty()) {
            run(mPending.remove(0));
        }
        return ran;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mFragmentId == id) {
                return mAdded.get(i);
            }
        }
        for (Fragment f : mActive) {
            if (f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    /**
     * A null tag throws NullPointerException here, while the support library returns null for it.
     */
    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public void popBackStack() {
        mHandler.post(this::popBackStackImmediate);
    }

    public boolean popBackStackImmediate() {
        executePendingTransactions();
        if (mBackStack.isEmpty()) {
            return false;
        }
        FragmentTransaction t = mBackStack.remove(mBackStack.size() - 1);
        for (int i = t.mOps.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.mOps.get(i);
            switch (op.cmd) {
                case FragmentTransaction.REPLACE:
                    remove(op.fragment);
                    for (Fragment old : op.removed) {
                        add(old, 0, null);
                    }
                    break;
                case FragmentTransaction.ADD:
                    remove(op.fragment);
                    break;
                case FragmentTransaction.REMOVE:
                    add(op.fragment, 0, null);
                    break;
                case FragmentTransaction.DETACH:
                    attach(op.fragment);
                    break;
                default:
                    detach(op.fragment);
            }
        }
        nest(t, -1);
        moveAll();
        return true;
    }

    void enqueue(FragmentTransaction t) {
        mPending.add(t);
        mHandler.removeCallbacks(mExecPending);
        mHandler.post(mExecPending);
    }

    void run(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.mOps) {
            switch (op.cmd) {
                case FragmentTransaction.REPLACE:
                    op.removed.clear();
                    for (Fragment old : new ArrayList<>(mAdded)) {
                        if (old != op.fragment && old.mContainerId == op.containerId) {
                            op.removed.add(old);
                            remove(old);
                        }
                    }
                    add(op.fragment, op.containerId, op.tag);
                    break;
                case FragmentTransaction.ADD:
                    add(op.fragment, op.containerId, op.tag);
                    break;
                case FragmentTransaction.REMOVE:
                    remove(op.fragment);
                    break;
                case FragmentTransaction.DETACH:
                    detach(op.fragment);
                    break;
                default:
                    attach(op.fragment);
            }
        }
        if (t.mAddToBackStack) {
            mBackStack.add(t);
            nest(t, 1);
        }
        moveAll();
    }

    void add(Fragment f, int containerId, String tag) {
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        // A fragment that is already added is silently accepted here, while the support library
        // throws IllegalStateException.
        if (!mAdded.contains(f)) {
            mAdded.add(f);
        }
        f.mFragmentManager = this;
        f.mAdded = true;
        f.mDetached = false;
        if (containerId != 0) {
            f.mContainerId = containerId;
            f.mFragmentId = containerId;
        }
        if (tag != null) {
            f.mTag = tag;
        }
    }

    private void remove(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
    }

    private void detach(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            remove(f);
        }
    }

    private void attach(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            add(f, 0, null);
        }
    }

    private static void nest(FragmentTransaction t, int delta) {
        for (FragmentTransaction.Op op : t.mOps) {
            op.fragment.mBackStackNesting += delta;
            for (Fragment old : op.removed) {
                old.mBackStackNesting += delta;
            }
        }
    }

    void dispatch(int state) {
        mCurState = state;
        moveAll();
    }

    private int targetState(Fragment f) {
        if (f.mAdded) {
            return mCurState;
        }
        if (f.mDetached || f.mBackStackNesting > 0) {
            return Math.min(mCurState, Fragment.CREATED);
        }
        return Fragment.INITIALIZING;
    }

    /** Fragments going down (removed, detached) go first, then the ones coming up. */
    private void moveAll() {
        for (Fragment f : new ArrayList<>(mActive)) {
            if (targetState(f) < f.mState) {
                moveToState(f, targetState(f));
            }
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            if (targetState(f) > f.mState) {
                moveToState(f, targetState(f));
            }
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            if (f.mState == Fragment.INITIALIZING && !f.mAdded && !f.mDetached && f.mBackStackNesting <= 0) {
                // gone for good: it may be added again later as a new fragment
                mActive.remove(f);
                f.mFragmentManager = null;
                f.mParentFragment = null;
                f.mFragmentId = 0;
                f.mContainerId = 0;
                f.mTag = null;
                f.mFromLayout = false;
            }
        }
    }

    void moveToState(Fragment f, int newState) {
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mParentFragment = mParent;
                    f.mFragmentManager = this;
                    f.onAttach((Context) mHost);
                    // Each create and view callback in this stub gets a null Bundle, since it
                    // keeps no saved state, while the support library passes the state it
                    // restored.
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    f.markState(Lifecycle.State.CREATED);
                    dispatchChild(f, Fragment.CREATED);
                    if (f.mFromLayout) {
                        createView(f, null);
                    }
                    break;
                case Fragment.CREATED:
                    if (f.mView == null) {
                        createView(f, f.mFromLayout ? null : findContainer(f));
                    }
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    dispatchChild(f, Fragment.ACTIVITY_CREATED);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    f.markState(Lifecycle.State.STARTED);
                    dispatchChild(f, Fragment.STARTED);
                    break;
                default:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    f.markState(Lifecycle.State.RESUMED);
                    dispatchChild(f, Fragment.RESUMED);
            }
        }
        while (f.mState > newState) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    dispatchChild(f, Fragment.STARTED);
                    f.markState(Lifecycle.State.STARTED);
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    dispatchChild(f, Fragment.ACTIVITY_CREATED);
                    f.markState(Lifecycle.State.CREATED);
                    f.onStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    dispatchChild(f, Fragment.CREATED);
                    if (f.mViewLifecycle != null) {
                        f.mViewLifecycle.markState(Lifecycle.State.DESTROYED);
                        f.mViewLifecycle = null;
                    }
                    f.onDestroyView();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    f.mState = Fragment.CREATED;
                    break;
                default:
                    dispatchChild(f, Fragment.INITIALIZING);
                    f.mLifecycle.markState(Lifecycle.State.DESTROYED);
                    f.onDestroy();
                    f.onDetach();
                    f.mState = Fragment.INITIALIZING;
                    f.mHost = null;
                    f.mChildFragmentManager = null;
            }
        }
    }

    private static void dispatchChild(Fragment f, int state) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.dispatch(state);
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View v = mParent != null ? (mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null)
                : mHost.findViewById(f.mContainerId);
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) v;
    }

    private void createView(Fragment f, ViewGroup container) {
        f.mViewLifecycle = new LifecycleRegistry(f);
        f.mViewLifecycle.markState(Lifecycle.State.CREATED);
        f.mView = f.onCreateView(mHost.getLayoutInflater(), container, null);
        if (f.mView == null) {
            f.mViewLifecycle = null;
        } else {
            if (container != null) {
                container.addView(f.mView);
            }
            f.onViewCreated(f.mView, null);
        }
    }
}
