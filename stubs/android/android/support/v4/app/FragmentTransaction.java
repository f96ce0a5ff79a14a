// Stand-in for android.support.v4.app.FragmentTransaction (Android support library): a list of
// add/replace/remove/attach/detach operations that its FragmentManager runs on commit.
package android.support.v4.app;

import java.util.ArrayList;

/**
 * Collects add, replace, remove, attach and detach operations, and hands them to its
 * FragmentManager on commit or commitNow.
 */
public class FragmentTransaction {
    static final int ADD = 1;
    static final int REPLACE = 2;
    static final int REMOVE = 3;
    static final int DETACH = 4;
    static final int ATTACH = 5;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;
        /** The fragments a replace took out, put back when the transaction is popped. */
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, Fragment fragment, int containerId, String tag) {
        mOps.add(new Op(cmd, fragment, containerId, tag));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, fragment, containerViewId, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, fragment, containerViewId, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, fragment, containerViewId, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment, 0, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(DETACH, fragment, 0, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(ATTACH, fragment, 0, null);
    }

    /**
     * The name is ignored here, unlike the support library, which keeps it so that
     * popBackStack(name, flags) can find the entry.
     */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /** Runs later on the main looper, as on Android. */
    public int commit() {
        mManager.enqueue(this);
        return mAddToBackStack ? mManager.getBackStackEntryCount() : -1;
    }

    public void commitNow() {
        mManager.run(this);
    }
}
