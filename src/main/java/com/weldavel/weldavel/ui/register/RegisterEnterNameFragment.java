/*
 * Registration step where the user types a display name that is checked on every keystroke and, on
 * Continue, sent to the server with the stored user and device tokens. The fragment is its own
 * TextWatcher, and only onTextChanged does any work: it relabels the field and enables Continue
 * when the text has no forbidden characters and is at least two characters long. On success the
 * name returned by the server, not the typed text, is saved to the repository.
 */
package com.weldavel.weldavel.ui.register;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.RegisterEnterNameBinding;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.register.RegisterNameResponse;
import com.weldavel.weldavel.utils.Utils;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterEnterNameFragment extends BaseRegisterFragment implements TextWatcher {

    public static final String TAG = "RegisterNameFragment";
    private RegisterEnterNameBinding mBinding;

    public RegisterEnterNameFragment() {

    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        mBinding = DataBindingUtil.inflate( inflater, R.layout.fragment_register_enter_name, container, false );
        // Each edit runs onTextChanged, which is the only place Continue gets enabled.
        mBinding.etName.addTextChangedListener( this );
        mBinding.etName.requestFocus();
        // Disabled until the first valid edit, since an empty field has fewer than two characters.
        setContinueButtonValidity( false );
        setupButtonsAction();
        return mBinding.getRoot();
    }

    private void setupButtonsAction () {

        mBinding.btnContinue.setOnClickListener( view -> {
            // Without a data connection the click does nothing; requireNonNull throws if the
            // fragment is detached.
            if (Utils.isDataConnectionAvailable( Objects.requireNonNull( getContext() ) )) {
                sendNameToServer();
            }
        } );

    }

    private void sendNameToServer () {
        HashMap<String, String> request = new HashMap<>();
        request.put( "user_token", mApplication.getRepository().getUserToken() );
        request.put( "device_token", mApplication.getRepository().getDeviceToken() );
        request.put( "user_name", mBinding.etName.getEditableText().toString() );

        startActivityIndicator();

        mRetrofit.create( RestApi.class ).registerName( request ).enqueue( new BaseCallback<RegisterNameResponse> () {
            @Override
            public void onSuccess (Response <RegisterNameResponse> response) {
                stopActivityIndicator();

                RegisterNameResponse responseJson = response.body();

                // A missing body is handled as an error response, showing the invalid-name
                // message.
                if (responseJson != null) {
                    Log.d( TAG, "USER NAME: " + responseJson.getUserName() );
                    // Fires the field's done IME action as if the user had pressed it.
                    mBinding.etName.onEditorAction( EditorInfo.IME_ACTION_DONE );
                    mApplication.getRepository().setAccountName(responseJson.getUserName());
                } else {
                    onFailure(response);
                }
            }

            @Override
            public void onFailure (Response <RegisterNameResponse> response) {
                stopActivityIndicator();
                checkErrorCode(response.code(), getString(R.string.register_invalid_name));
                Log.w (TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure (Call <RegisterNameResponse> call, Throwable t) {
                stopActivityIndicator ();
                // Unlike the code screen, getView() is passed without a null check.
                showSnackBar (getView(), getString(R.string.main_error));
                Log.w (TAG, "response error: " + t.getMessage());
            }
        });
    }

    @Override
    public void beforeTextChanged ( CharSequence charSequence, int i, int i1, int i2 ) {

    }

    @Override
    public void onTextChanged ( CharSequence charSequence, int i, int i1, int i2 ) {

        // The whole text must be made of characters outside the negated class, which excludes the
        // listed punctuation and symbols, digits, underscore and plus; the star lets the empty
        // string match, leaving rejection of short input to the length check.
        String pattern = "^[^<>{}\"/|;:.,~!?@#$%^=&*\\]\\\\()\\[¿§«»ω⊙¤°℃℉€¥£¢¡®©0-9_+]*$";

        String str = mBinding.etName.getText().toString();
        Pattern p = Pattern.compile( pattern, Pattern.CASE_INSENSITIVE );
        Matcher m = p.matcher( str );

        // Example: "Jo" matches and has length 2, so Continue is enabled; "J0" fails on the digit
        // and gets the red warning.
        if (m.matches()) {
            mBinding.txtName.setText( R.string.name );
            mBinding.txtName.setTextColor( getResources().getColor( R.color.colorPrimary ) );
            setContinueButtonValidity( str.length() >= 2 );
        } else {
            // No match
            mBinding.txtName.setText( R.string.no_special_charecters_allowed );
            mBinding.txtName.setTextColor( getResources().getColor( R.color.active_alarm_red ) );
            // Any forbidden character disables Continue whatever the length.
            setContinueButtonValidity( false );
        }


    }

    @Override
    public void afterTextChanged ( Editable editable ) {

    }

    private void setContinueButtonValidity ( boolean validity ) {
        if (validity) mBinding.btnContinue.setAlpha( 1.0f );
        else mBinding.btnContinue.setAlpha( 0.35f );
        mBinding.btnContinue.setEnabled( validity );
    }

}
