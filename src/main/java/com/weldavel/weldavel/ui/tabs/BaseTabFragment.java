/*
 * Base for the tab fragments, giving them the application context, a list divider that skips the
 * last row, short snackbars with an optional retry action, and a way to keep the screen on. Both
 * snackbar methods do nothing while the fragment has no view.
 */
package com.weldavel.weldavel.ui.tabs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseFragment;

import java.util.concurrent.Callable;

public abstract class BaseTabFragment extends BaseFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    protected Context appContext() {
        return mApplication.getApplicationContext();
    }

    @NonNull
    public DividerItemDecoration getDecor(Context context) {
        // A vertical divider with no gap under the final row: with 5 items, position 4 gets an
        // empty rect while positions 0 to 3 get the normal divider offset.
        return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view being removed reports -1, which equals count - 1 only when the adapter is
                // empty.
                int position = parent.getChildAdapterPosition(view);

                boolean isLastItem = (position == parent.getAdapter().getItemCount() - 1);

                if (isLastItem) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
    }

    public void showSnackBar(String text) {
        View view = getView();
        // Before the view is created, or after it is destroyed, getView() is null and no snackbar
        // appears.
        if (view!=null) {
            Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showSnackBar(String text, Callable<Void> repeatCallback) {
        View view = getView();
        if (view!=null) {
            Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
            // Tapping Retry runs the callback; any exception it throws is printed and caught here,
            // so it does not propagate out of the click handler.
            snackbar.setAction(getString(R.string.retry), v -> {
                try {
                    repeatCallback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            snackbar.show();
        }
    }

    public void setScreenOn() {
        // getActivity() is used directly, so the fragment must be attached; the flag lasts for
        // that window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
