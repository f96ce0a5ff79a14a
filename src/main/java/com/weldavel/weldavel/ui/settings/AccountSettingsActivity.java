/*
 * Account settings screen that hosts MainPreferenceFragment and talks to the server for it. The
 * fragment and this activity both observe the repository's change-name LiveData: the fragment
 * updates its summary, while this activity posts the name with the user and device tokens and then
 * clears the pending change on every outcome. On success it also stores the new account name. The
 * fragment calls doLogoutAccount and doDeleteAccount from its confirm dialogs; those send the
 * tokens and only log failures.
 */
package com.weldavel.weldavel.ui.settings;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.ServerConfirmResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class AccountSettingsActivity extends AppCompatPreferenceActivity {
    private static final String TAG = "AccountSettingsActivity";
    /**
     * Held in a field because each evaluation of a method reference makes a new object; onDestroy
     * must pass this same instance to removeObserver or the observer stays attached.
     */
    private final Observer<String> changeNameObserver = this::processChangeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // observeForever outlives the activity, so onDestroy removes the observer again.
        mApplication.getRepository().getChangeNameLiveData().observeForever(changeNameObserver);
        // Puts the preference fragment in the root content view; the fragment does the work of
        // editing the name and showing the logout and delete dialogs.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new MainPreferenceFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.getRepository().getChangeNameLiveData().removeObserver(changeNameObserver);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Home goes back, but the call below still runs, so the result is whatever the superclass
        // returns.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Null values are ignored, so only an actual name triggers a request. The spinner starts
     * before the call and each of the three callbacks stops it again.
     */
    public void processChangeName(String name) {
        if (name == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("user_token", mApplication.getRepository().getUserToken());
        map.put("device_token", mApplication.getRepository().getDeviceToken());
        map.put("user_name", name);
        startActivityIndicator();
        RestApi service = mRetrofit.create(RestApi.class);
        // onFailure with a Response covers a server reply and logs its code; onFailure with a
        // Throwable covers a call that got no reply and logs the message.
        service.changeName(map).enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                // The confirmed name is stored first, then the pending change is set to null so it
                // is not treated as outstanding.
                mApplication.getRepository().setNewAccountName(name);
                mApplication.getRepository().setNewChangeName(null);
                showSnackBar(findViewById(android.R.id.content), getString(R.string.account_name_change_success));
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                stopActivityIndicator();
                mApplication.getRepository().setNewChangeName(null);
                showSnackBar(findViewById(android.R.id.content), getString(R.string.account_name_change_error));
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                stopActivityIndicator();
                mApplication.getRepository().setNewChangeName(null);
                showSnackBar(findViewById(android.R.id.content), getString(R.string.account_name_change_error));
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }

    /**
     * Sends the two tokens as separate arguments; success changes nothing here and failures are
     * only logged, so no local state is touched by this method.
     */
    public void doLogoutAccount() {
        String user_token = mApplication.getRepository().getUserToken();
        String device_token = mApplication.getRepository().getDeviceToken();
        RestApi service = mRetrofit.create(RestApi.class);
        service.accountLogout(user_token, device_token).enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }

    /**
     * Same shape as doLogoutAccount but calls accountDelete; no local data is removed here.
     */
    public void doDeleteAccount() {
        String user_token = mApplication.getRepository().getUserToken();
        String device_token = mApplication.getRepository().getDeviceToken();
        RestApi service = mRetrofit.create(RestApi.class);
        service.accountDelete(user_token, device_token).enqueue(new BaseCallback<ServerConfirmResponse>() {
            @Override
            public void onSuccess(Response<ServerConfirmResponse> response) {
            }

            @Override
            public void onFailure(Response<ServerConfirmResponse> response) {
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<ServerConfirmResponse> call, Throwable t) {
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });
    }
}
