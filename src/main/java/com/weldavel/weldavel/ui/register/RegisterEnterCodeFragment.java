/*
 * Registration step that collects the confirmation code from a PIN entry and posts it to the
 * server together with the confirmation token held by the shared registration model. Continue
 * stays disabled until the PIN listener reports a full sequence. A successful reply is stored as
 * the account, its timestamp is saved as the registration time, and the model is told the step is
 * done. The no-code button only starts a 60-second cooldown that greys it out and shows the resend
 * info, guarded by canSendSMS.
 */
package com.weldavel.weldavel.ui.register;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.RegisterEnterCodeBinding;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.register.ConfirmResponse;
import com.weldavel.weldavel.utils.Utils;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterEnterCodeFragment extends BaseRegisterFragment {

    public static final String TAG = "RegisterConfirmFragment";
    private RegisterEnterCodeBinding mBinding;
    /**
     * Last full PIN sequence from the pin listener; stays empty until that listener fires, so it
     * is never sent before Continue is enabled.
     */
    private String code = "";
    /**
     * Captured in onCreateView so the timer's onFinish can resolve colors later.
     */
    private Context context;
    /**
     * Kept so onDestroyView can cancel a running cooldown.
     */
    private CountDownTimer countDownTimer;
    /**
     * Guards the resend button so only one 60-second cooldown runs at a time; reset to true when
     * the view is recreated (onDestroyView cancels the old view's timer) and when the timer
     * finishes.
     */
    boolean canSendSMS = true;

    public RegisterEnterCodeFragment() {
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        mBinding = DataBindingUtil.inflate( inflater, R.layout.fragment_register_enter_code, container, false );

        // Continue starts disabled; only setupPinEntry's listener turns it on.
        setContinueButtonValidity( false );
        setButtonsAction();
        setupPinEntry();
        mBinding.resendInfo.setVisibility( View.INVISIBLE );
        // A recreated view starts with the button usable, because onDestroyView cancelled any
        // cooldown before onFinish could reset the flag.
        canSendSMS = true;
        context = getActivity();

        return mBinding.getRoot();
    }

    /**
     * Does nothing while a cooldown runs; otherwise runs 60000 ms with 1000 ms ticks, but only
     * onFinish does any work.
     */
    private void startCountDownTimer () {
        if (canSendSMS) {
            canSendSMS = false;
            countDownTimer = new CountDownTimer( 60000, 1000 ) {

                public void onTick ( long millisUntilFinished ) {
                }

                // Undoes what the lines after start() set: hides the info, re-enables the button,
                // restores accent color and clears the guard.
                public void onFinish () {
                    mBinding.resendInfo.setVisibility( View.INVISIBLE );
                    mBinding.btnNoCode.setEnabled( true );
                    mBinding.btnNoCode.setTextColor( ContextCompat.getColor( context, R.color.colorAccent ) );
                    canSendSMS = true;
                }

            }.start();

            // Runs right after start() and before any tick, so the button is disabled and grey for
            // the full 60 seconds.
            mBinding.btnNoCode.setEnabled( false );
            mBinding.btnNoCode.setTextColor( ContextCompat.getColor( context, R.color.gray ) );
            mBinding.resendInfo.setVisibility( View.VISIBLE );
        }

    }

    private void setButtonsAction () {
        mBinding.btnContinue.setOnClickListener( view -> {
            // The request is only sent with a data connection; requireNonNull throws if the
            // fragment is detached.
            if (Utils.isDataConnectionAvailable( Objects.requireNonNull( getContext() ) )) {
                sendConfirmationCode();
            }
        } );
        mBinding.btnNoCode.setOnClickListener( view -> {
            if (canSendSMS) {
                startCountDownTimer();
            }
        } );
    }

    private void setupPinEntry () {
        // Once the whole PIN is entered the sequence is saved and Continue is enabled.
        mBinding.txtPinEntry.focus();
        mBinding.txtPinEntry.setOnPinEnteredListener( ( sequence ) -> {
            code = sequence.toString();
            setContinueButtonValidity( true );
        } );
    }

    private void setContinueButtonValidity ( boolean validity ) {
        // Disabled buttons are dimmed to 35% opacity as well as being set not enabled.
        if (validity) mBinding.btnContinue.setAlpha( 1.0f );
        else mBinding.btnContinue.setAlpha( 0.35f );
        mBinding.btnContinue.setEnabled( validity );
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Stops onFinish from touching the binding and context of a view that no longer exists.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onDetach () {
        super.onDetach();
    }

    private void sendConfirmationCode () {
        String confirmToken = mModel.getConfirmationToken();
        HashMap<String, String> confirmationCodeRequest = new HashMap<>();
        confirmationCodeRequest.put( "confirm_token", confirmToken );
        confirmationCodeRequest.put( "confirm_code", code );

        // Every callback path below stops this indicator again.
        startActivityIndicator();

        mRetrofit.create( RestApi.class ).registerConfirm( confirmationCodeRequest ).enqueue( new BaseCallback<ConfirmResponse> () {
            @Override
            public void onSuccess(Response <ConfirmResponse> response) {
                stopActivityIndicator();

                ConfirmResponse responseJson = response.body();

                // A success response with no body goes to the failure path, so the user still gets
                // the invalid-code message.
                if (responseJson != null) {

                    responseJson.dump ();

                    // save user profile
                    mApplication.getRepository().setAccountFromConfirm (responseJson);

                    int release_time = responseJson.getTimestamp();
                    Utils.setRegistrationTimestamp(context, release_time);

                    mModel.confirmCodeDone (responseJson);

                } else {
                    onFailure(response);
                }
            }

            @Override
            public void onFailure (Response <ConfirmResponse> response) {
                stopActivityIndicator();
                // Once the user has left the screen there is no view to tell.
                if (getView() != null) checkErrorCode(response.code(), getString(R.string.register_invalid_code));
                Log.w (TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure (Call <ConfirmResponse> call, Throwable t) {
                stopActivityIndicator ();
                // The snackbar needs a view, so it is skipped once the screen is gone; the warning
                // is still logged.
                if (getView() != null) showSnackBar (getView(), getString(R.string.main_error));
                Log.w (TAG, "response error: " + t.getMessage());
            }
        });
    }

}
