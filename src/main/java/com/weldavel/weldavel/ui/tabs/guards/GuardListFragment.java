/*
 * Shows the user's guards from the repository's live guardian list in a RecyclerView, with a
 * trailing tile for adding more. The add tile opens ContactsListActivity with the current guard
 * count, from which that screen works out how many slots remain. A long press asks for
 * confirmation, then deletes the guard on the server. Only after the server succeeds is the guard
 * removed from the local repository, which the observer turns into a new adapter. A failed delete
 * shows a snackbar whose retry resends the same request.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.ServerConfirmResponse;
import com.weldavel.weldavel.ui.tabs.BaseTabFragment;
import com.weldavel.weldavel.utils.ContactsHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A fragment showing the list of the user's guards.
 */
public class GuardListFragment extends BaseTabFragment {
  /**
   * Intent extra key that carries the current guard count to ContactsListActivity.
   */
  public static String GUARDS_COUNT = "GUARDS_COUNT";
  private static final String TAG = "GuardListFragment";
  Context context;
  RecyclerView recyclerView = null;

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon
   * screen orientation changes).
   */
  public GuardListFragment() {
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_user_guard_list, container, false);
    // The application context is used for the layout manager, the decoration and contact name
    // lookups, so nothing here holds the activity.
    context = BasicApp.getInstance().getApplicationContext();

    // The layout's root view is the RecyclerView itself, so the inflated view is cast directly.
    recyclerView = (RecyclerView) view;
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.addItemDecoration(getDecor(context));

    // The observer is tied to the view's lifecycle, and every change in the guard list builds
    // a new adapter.
    BasicApp.getInstance().getRepository().getAllGuardians().observe(getViewLifecycleOwner(), list -> {
      if (list != null) {
        recyclerView.setAdapter(new GuardRecyclerViewAdapter(list,
            new GuardRecyclerViewAdapter.OnItemClicked() {
              @Override
              public void showDeleteAlert(GuardianEntity guard) {
                showDeleteAlertView(guard);
              }

              @Override
              public void showAddGuard() {
                Intent intent = new Intent(getActivity(), ContactsListActivity.class);
                // This is the size of the list this adapter was built with; each list change
                // rebuilds the adapter, so the count is the latest one.
                intent.putExtra(GUARDS_COUNT, list.size());
                startActivity(intent);
              }

              @Override
              public void showLimitOfGuardsIsReached() {
                showSnackBar(getString(R.string.you_have_reached_the_limit));
              }
            }));
      }
    });
    return view;
  }


  final void showDeleteAlertView(GuardianEntity guard) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
    alertDialog.setTitle(getString(R.string.delete_guard));
    // The message names the guard by the contact name that ContactsHelper finds for it.
    alertDialog.setMessage(getString(R.string.do_you_want_to_delete, ContactsHelper.getContactName(context, guard)));
    alertDialog.setPositiveButton(getString(R.string.delete),
        (dialog, which) -> deleteGuard(guard.getGuardToken()));
    alertDialog.setNegativeButton(getString(R.string.cancel),
        (dialog, which) -> dialog.cancel());
    alertDialog.show();
  }

  private void deleteGuard(final String token) {
    startActivityIndicator();
    mRetrofit.create(RestApi.class)
        .deleteGuard(mApplication.getRepository().getUserToken(),
            mApplication.getRepository().getDeviceToken(), token)
        .enqueue(new BaseCallback<ServerConfirmResponse>() {
          @Override public void onSuccess(Response<ServerConfirmResponse> response) {
            stopActivityIndicator();
            showSnackBar(appContext().getString(R.string.success_delete));
            // The local row is removed only after the server confirms, so the shown list drops a
            // guard only once the server has deleted it.
            mApplication.getRepository().deleteGuardByToken(token);
          }

          @Override public void onFailure(Response<ServerConfirmResponse> response) {
            stopActivityIndicator();
            // The retry action calls deleteGuard again with the same token, which restarts the
            // indicator and the request.
            showSnackBar(appContext().getString(R.string.main_error), () -> {
              deleteGuard(token);
              return null;
            });
          }

          @Override public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
            stopActivityIndicator();
            showSnackBar(appContext().getString(R.string.main_error), () -> {
              deleteGuard(token);
              return null;
            });
          }
        });
  }

}
