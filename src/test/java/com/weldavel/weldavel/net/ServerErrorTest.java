/*
 * Drives the registration phone fragment's error handling with an HTTP 500 from the test server.
 * The test opens RegisterActivity with terms marked ready and sends an undecodable form through
 * the fragment's own Retrofit. In the failure callback it passes the status to checkErrorCode, as
 * the phone screen would. It then waits until some text view in the window shows the server_error
 * string.
 */
package com.weldavel.weldavel.net;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.net.register.PhoneResponse;
import com.weldavel.weldavel.ui.register.BaseRegisterFragment;
import com.weldavel.weldavel.ui.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The 422 path runs through the phone screen in RegistrationTest; here the server's 500. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest {

    /**
     * Takes a hand-built body instead of the app's form fields, so the request can be made
     * undecodable.
     */
    interface RawApi {
        @POST("/api/v1/register_phone")
        Call<PhoneResponse> registerPhone(@Body RequestBody form);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void serverFailureShowsServerMessage() {
        TestSupport.server();
        BasicApp.getInstance().getRepository().setAccountTermsReady();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TestSupport.settle();
        BaseRegisterFragment phone = (BaseRegisterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // An array so the callbacks can write to it: 0 means no answer yet, -1 a transport
        // failure, and any other value the HTTP status.
        int[] code = {0};
        // a form the server cannot decode: its catch-all answers 500
        RequestBody form = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "phone=%");
        phone.mRetrofit.create(RawApi.class).registerPhone(form).enqueue(new BaseCallback<PhoneResponse>() {
            @Override
            public void onSuccess(Response<PhoneResponse> response) {
                code[0] = response.code();
            }

            @Override
            public void onFailure(Response<PhoneResponse> response) {
                // The invalid-number text is the message given for other codes; for 500 the test
                // expects server_error instead, which the last wait checks.
                phone.checkErrorCode(response.code(), phone.getString(R.string.register_invalid_phone_number));
                code[0] = response.code();
            }

            @Override
            public void onFailure(Call<PhoneResponse> call, Throwable t) {
                code[0] = -1;
            }
        });
        TestSupport.waitFor(() -> code[0] != 0);
        assertEquals(500, code[0]);
        View window = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> shows(window, activity.getString(R.string.server_error)));
    }
}
