// Stand-in for android.support.v4.app.FragmentActivity (Android support library): an Activity that
// hosts support fragments, is a LifecycleOwner, routes results and permission answers to the
// fragment that asked, and builds <fragment> tags of its layouts.
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class FragmentActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final FragmentManager mFragments = new FragmentManager(this, null, Fragment.INITIALIZING);
    /** Fragments waiting for an activity result or a permission answer, by request index. */
    private final SparseArray<Fragment> mRequests = new SparseArray<>();
    private int mNextRequest = 1;

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.markState(Lifecycle.State.CREATED);
        // Fragments never get savedInstanceState here, so none is restored after recreation as the
        // support library does.
        mFragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.executePendingTransactions();
        mFragments.dispatch(Fragment.ACTIVITY_CREATED);
        mFragments.dispatch(Fragment.STARTED);
        mLifecycle.markState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycle.markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.executePendingTransactions();
        mFragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatch(Fragment.STARTED);
        mLifecycle.markState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatch(Fragment.ACTIVITY_CREATED);
        mLifecycle.markState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatch(Fragment.INITIALIZING);
        mLifecycle.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    private int register(Fragment fragment, int requestCode) {
        int index = mNextRequest++;
        mRequests.put(index, fragment);
        // The support library throws IllegalArgumentException for a requestCode above 16 bits,
        // while this stub masks it silently, so the fragment gets back only its low 16 bits.
        return (index << 16) + (requestCode & 0xffff);
    }

    private Fragment take(int requestCode) {
        int index = requestCode >> 16;
        Fragment f = mRequests.get(index);
        mRequests.remove(index);
        return f;
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode == -1 ? -1 : register(fragment, requestCode));
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, register(fragment, requestCode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode >> 16) != 0) {
            Fragment f = take(requestCode);
            if (f != null) {
                f.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((requestCode >> 16) != 0) {
            Fragment f = take(requestCode);
            if (f != null) {
                f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            }
        }
    }

    /** Builds a layout's <fragment android:name="..." android:id="..."> tag into the fragment's view. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.name, android.R.attr.id, android.R.attr.tag});
        String className = a.getString(0);
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        if (className == null) {
            className = attrs.getAttributeValue(null, "class");
        }
        // The support library throws when the tag has no id or tag and the parent has no id, while
        // this stub instantiates the fragment anyway.
        Fragment f = id != View.NO_ID ? mFragments.findFragmentById(id) : null;
        if (f == null) {
            try {
                f = (Fragment) Class.forName(className, true, getClassLoader()).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Unable to instantiate fragment " + className, e);
            }
            f.mFromLayout = true;
            f.mFragmentId = id;
            f.mContainerId = parent != null ? parent.getId() : 0;
            mFragments.add(f, 0, tag);
        }
        mFragments.moveToState(f, Math.max(Fragment.CREATED, mFragments.mCurState));
        if (f.mView == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        if (f.mView.getId() == View.NO_ID) {
            f.mView.setId(id);
        }
        return f.mView;
    }
}
