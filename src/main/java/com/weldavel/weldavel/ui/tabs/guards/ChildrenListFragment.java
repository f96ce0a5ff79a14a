/*
 * Shows the guardian entities the repository reports as children, keeping only invited or accepted
 * ones, ordered by status. Each time the repository's LiveData emits, the list is filtered, sorted
 * and handed to a new adapter. The adapter's callbacks call the accept, reject or delete endpoint
 * with the entry's token. Each request shows the activity indicator, sends the user and device
 * tokens from the repository, and on success updates the local repository by the same token. On
 * either kind of failure it shows an error snack bar whose action sends the same request again.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 */
public class ChildrenListFragment extends BaseTabFragment {

    /**
     * Log tag for the HTTP error code written when a delete request fails.
     */
    private static final String TAG = "ChildrenListFragment";

    /**
     * Set in onCreateView; setupAdapter relies on it, so an adapter can only be installed once the
     * view exists.
     */
    RecyclerView recyclerView = null;
    /**
     * Application context rather than the activity, used for the layout manager, the divider and
     * contact name lookups.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_childrenitem_list, container, false);

        // Called before the observer is registered, and so before any row is bound, since binding
        // looks up names through the same helper.
        ContactsHelper.loadContacts(BasicApp.getInstance().getApplicationContext());

        context = BasicApp.getInstance().getApplicationContext();
        // The inflated layout's root is cast directly, so it must itself be a RecyclerView or this
        // throws ClassCastException.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(getDecor(context));

        // Observed with the view lifecycle owner, so updates stop once the view is destroyed and
        // each new view registers its own observer.
        BasicApp.getInstance()
                .getRepository().getAllChildren()
                .observe(getViewLifecycleOwner(), guardianEntities -> {
                    // A null emission is ignored and the current adapter stays as it was.
                    if (guardianEntities != null) {
                        List<GuardianEntity> filteredList = new ArrayList<>();
                        for (GuardianEntity e : guardianEntities) {
                            // Entries in any other status are dropped from the list.
                            if (e.getGuardStatus() == GuardianEntity.statusInvited ||
                                    e.getGuardStatus() == GuardianEntity.statusAccepted ) {
                                filteredList.add(e);
                            }
                        }

                        // Ascending by numeric status; Collections.sort is stable, so entries with
                        // equal status keep the repository's order. For statuses a < b, a list
                        // ordered b, a, b becomes a, b, b.
                        Collections.sort(filteredList, new Comparator<GuardianEntity>() {
                            @Override
                            public int compare(GuardianEntity g1, GuardianEntity g2) {
                                return g1.getGuardStatus() - g2.getGuardStatus();
                            }
                        });

                        // A new adapter is built for every emission rather than updating the old
                        // one's list.
                        setupAdapter(filteredList);
                    }
                });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Replaces the RecyclerView's adapter with one over the given list and maps each row action to
     * a request keyed by the entity's guard token.
     */
    private void setupAdapter(List<GuardianEntity> filterList) {
        ChildrenItemRecyclerViewAdapter adapter = new ChildrenItemRecyclerViewAdapter(filterList, new ChildrenItemRecyclerViewAdapter.OnItemClicked() {
            @Override
            public void acceptChild(GuardianEntity child) {
                acceptChildWithtoken(child.getGuardToken());
            }

            @Override
            public void rejectChild(GuardianEntity child) {
                rejectChildWithToken(child.getGuardToken());
            }

            @Override
            public void showDeleteAlert(GuardianEntity child) {
                showDeleteAlertView(child);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before deleting. Only the positive button sends the delete request,
     * and the message names the contact found for the entry.
     */
    private void showDeleteAlertView(GuardianEntity child) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.delete));
        String childName = ContactsHelper.getContactName(context, child);
        String message = getString(R.string.do_you_want_to_delete_protected, childName);
        builder.setMessage(message);
        String positiveText = getString(R.string.delete);
        builder.setPositiveButton(positiveText,
                (dialog, which) -> {
                    deleteChild(child.getGuardToken());
                });
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> {
                    dialog.cancel();
                });
        builder.show();
    }

    /**
     * Sends the delete request asynchronously through Retrofit. The indicator is started first and
     * stopped in every callback branch.
     */
    private void deleteChild(final String childToken) {
        startActivityIndicator();
        Call<ServerConfirmResponse> call =
                mRetrofit.create(RestApi.class).deleteChild(
                        mApplication.getRepository().getUserToken(),
                        mApplication.getRepository().getDeviceToken(),
                        childToken);
        call.enqueue(new BaseCallback<ServerConfirmResponse>() {

            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.success_delete));
                // The local entry is removed only after the server confirms, so a failed request
                // leaves local data unchanged.
                mApplication.getRepository().deleteChildByToken(childToken);
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                // The snack bar action calls deleteChild again with the same token, starting a new
                // call; nothing is retried unless the user taps it.
                showSnackBar(appContext().getString(R.string.main_error), () -> {
                    deleteChild(childToken);
                    return null;
                });
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.main_error), () -> {
                    deleteChild(childToken);
                    return null;
                });
            }
        });
    }

    /**
     * Same pattern as deleteChild but for the accept endpoint; on success the repository accepts
     * the entry by token. Unlike deleteChild, its failures are not logged.
     */
    private void acceptChildWithtoken(final String childToken) {
        startActivityIndicator();
        Call<ServerConfirmResponse> call = mRetrofit.create(RestApi.class).acceptChild(
                mApplication.getRepository().getUserToken(),
                mApplication.getRepository().getDeviceToken(),
                childToken);

        call.enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.success_accept));
                mApplication.getRepository().acceptChild(childToken);
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.main_error), () -> {
                    acceptChildWithtoken(childToken);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.main_error), () -> {
                    acceptChildWithtoken(childToken);
                    return null;
                });
            }
        });
    }

    /**
     * Mirrors acceptChildWithtoken against the reject endpoint. On success the repository rejects
     * the entry by token, and the retry action calls this method again with the same token.
     */
    private void rejectChildWithToken(final String childToken) {
        startActivityIndicator();
        Call<ServerConfirmResponse> call =
                mRetrofit.create(RestApi.class).rejectChild(
                        mApplication.getRepository().getUserToken(),
                        mApplication.getRepository().getDeviceToken(),
                        childToken);

        call.enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.success_reject));
                mApplication.getRepository().rejectChild(childToken);
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.main_error), () -> {
                    rejectChildWithToken(childToken);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                stopActivityIndicator();
                showSnackBar(appContext().getString(R.string.main_error), () -> {
                    rejectChildWithToken(childToken);
                    return null;
                });
            }
        });
    }
}
