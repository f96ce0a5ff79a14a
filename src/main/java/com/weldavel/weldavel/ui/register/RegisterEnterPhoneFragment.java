/*
 * Registration step that collects a dial code and a national number, shows the matching country
 * flag, and after the user confirms the number in a dialog posts it with device details to the
 * server. On every resume the dial code field is filled from the country given by
 * Utils.getFlagName, and that country's flag is shown. Both edit texts share this fragment as
 * their focus listener and TextWatcher: focus changes recolor the two labels, and every text
 * change keeps a "+" in the dial code field, looks up the flag for the dial code and updates
 * Continue. A successful reply hands its confirmation token to the shared registration model.
 */
package com.weldavel.weldavel.ui.register;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.RegisterEnterPhoneFragmentBinding;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.register.PhoneResponse;
import com.weldavel.weldavel.ui.register.country.CountryCodeContent;
import com.weldavel.weldavel.utils.FlagKit;
import com.weldavel.weldavel.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterEnterPhoneFragment extends BaseRegisterFragment implements View.OnFocusChangeListener, TextWatcher {

    public static final String TAG = "RegisterPhoneFragment";

    private RegisterEnterPhoneFragmentBinding mBinding;

    /**
     * Set in onCreateView and used for colors and drawables in the listeners.
     */
    private Context context;

    public RegisterEnterPhoneFragment() {
    }

    @Override
    public View onCreateView ( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {

        context = getContext();
        mBinding = DataBindingUtil.inflate( inflater, R.layout.register_enter_phone_fragment, container, false );
        // Sizes the flag from the dial code field's metrics, so it runs right after the binding is
        // inflated.
        setupImageFlagSize();
        setupButtonActions();
        setupEditTexts();
        return mBinding.getRoot();
    }

    private void setupEditTexts () {
        setContinueButtonValidity( false );
        mBinding.etPhoneNumber.setOnFocusChangeListener( this );
        mBinding.etCountryCode.setOnFocusChangeListener( this );

        mBinding.etPhoneNumber.requestFocus();
        // Keeps the keyboard shown, since the phone field takes focus immediately.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );

        // Registered last, so the setup above does not fire onTextChanged before both fields are
        // wired.
        mBinding.etPhoneNumber.addTextChangedListener( this );
        mBinding.etCountryCode.addTextChangedListener( this );
    }


    @Override
    public void onResume () {
        super.onResume();
        // Runs on every resume, including coming back from the country code screen, and rewrites
        // the dial code from Utils.getFlagName; that setText fires onTextChanged, which redoes the
        // flag lookup from the dial code.
        setupButtonFlagImage();
    }

    private void setupImageFlagSize () {
        // The flag is as tall as the dial code text, in pixels, and as wide as that field's left
        // padding, so it fits in the padded space at the start of the field.
        mBinding.btnFlag.getLayoutParams().height = (int) mBinding.etCountryCode.getTextSize();
        mBinding.btnFlag.getLayoutParams().width = mBinding.etCountryCode.getPaddingLeft();
        mBinding.btnFlag.setScaleType( ImageView.ScaleType.FIT_CENTER );
        mBinding.btnFlag.requestLayout();
    }

    private void setupButtonFlagImage () {
        List<CountryCodeContent.CountryCode> countryCodes = CountryCodeContent.getItems( getContext() );
        String countryCode = Utils.getFlagName( appContext() );
        // Matches on the two-letter code case-insensitively; if several entries share it the last
        // one wins, and with no match the field is left as it was.
        for (int i = 0; i < countryCodes.size(); i++) {
            if (countryCode.equalsIgnoreCase( countryCodes.get( i ).code )) {
                mBinding.etCountryCode.setText( countryCodes.get( i ).dial_code );
            }
        }
        Drawable drawable;
        try {
            drawable = FlagKit.drawableWithFlag( context, countryCode );
        } catch (Resources.NotFoundException e1) {
            drawable = context.getResources().getDrawable( R.drawable.flag, context.getTheme() );
            e1.printStackTrace();
        }
        mBinding.btnFlag.setImageDrawable( drawable );
    }

    private void setupButtonActions () {
        mBinding.btnContinue.setOnClickListener( view -> {
            // Clicks are ignored unless the lifecycle is at least CREATED, and no dialog opens
            // without a data connection.
            if (getLifecycle().getCurrentState().isAtLeast( Lifecycle.State.CREATED )) {
                if (Utils.isDataConnectionAvailable( Objects.requireNonNull( getContext() ) )) {
                    showConfirmNumberDialog();
                }
            }
        } );
        mBinding.btnFlag.setOnClickListener( view -> {
            if (getLifecycle().getCurrentState().isAtLeast( Lifecycle.State.CREATED )) {
                mModel.openCountryCodeScreen();
            }
        } );
    }

    private void showConfirmNumberDialog () {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( getActivity() );

        // The title shows the number exactly as it will be sent, e.g. "+44" and "07700" become
        // "+4407700" minus its leading zero: "+447700".
        alertDialogBuilder.setTitle( getPhoneNumber() );
        alertDialogBuilder.setMessage( R.string.is_this_your_phone );

        // The negative button carries the "yes" label and is the one that sends; the neutral
        // "edit" button only closes the dialog.
        alertDialogBuilder.setNegativeButton( R.string.yes, ( dialog, which ) -> {
            if (Utils.isDataConnectionAvailable( Objects.requireNonNull( getContext() ) )) {
                sendPhoneNumber();
            }
        } );

        alertDialogBuilder.setNeutralButton( R.string.edit, ( dialog, which ) -> {
        } );

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void sendPhoneNumber () {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        String country_code = mBinding.etCountryCode.getText().toString();
        String national_number = replaceLeadingZeros( mBinding.etPhoneNumber.getText().toString() );
        // The combined phone, the country code and the stripped national number are all sent as
        // separate fields.
        String phone_number = country_code + national_number;

        String uuid = Utils.getUniqueId( appContext() );
        String language = Locale.getDefault().getLanguage();

        if (language == null) language = "en";

        HashMap<String, String> phoneRequest = new HashMap<>();
        phoneRequest.put( "uuid", uuid );
        // Platform is sent as the fixed string "2".
        phoneRequest.put( "platform", "2" );
        phoneRequest.put( "country_code", country_code );
        phoneRequest.put( "national_number", national_number );
        phoneRequest.put( "phone", phone_number );
        phoneRequest.put( "language", language );
        phoneRequest.put( "vendor", manufacturer );
        phoneRequest.put( "model", model );
        phoneRequest.put( "version", version );

        startActivityIndicator();

        mRetrofit.create( RestApi.class ).registerPhone( phoneRequest ).enqueue( new BaseCallback<PhoneResponse> () {
            @Override
            public void onSuccess ( Response <PhoneResponse> response ) {

                stopActivityIndicator();
                PhoneResponse responseJson = response.body();

                if(responseJson != null) {

                    // The confirmation token is passed to the shared model, which the code screen
                    // later reads back.
                    mModel.phoneRegisterDone (responseJson.getConfirmToken());
                } else {
                    onFailure(response);
                }
            }

            @Override
            public void onFailure (Response <PhoneResponse> response) {
                stopActivityIndicator();
                checkErrorCode(response.code(), getString(R.string.register_invalid_phone_number));
                Log.w (TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure( Call <PhoneResponse> call, Throwable t ) {
                stopActivityIndicator ();
                showSnackBar (getView(), getString(R.string.main_error));
                Log.w (TAG, "response error: " + t.getMessage());
            }
        } );
    }

    // Updates the flag icon to match the entered dial code
    private void getNewCountryFlag ( String countryCode ) {
        // 1. verify country code
        List<CountryCodeContent.CountryCode> countryCodes = CountryCodeContent.getItems( getContext() );

        // Reverse lookup from dial code to two-letter code; the last matching entry wins, and if
        // none matches the code stays empty.
        String twoCharCode = "";
        for (int i = 0; i < countryCodes.size(); i++) if (countryCode.equalsIgnoreCase( countryCodes.get( i ).dial_code )) {
            twoCharCode = countryCodes.get( i ).code;
        }
        // 2. change flag icon
        Drawable drawable;
        try {
            // Lowercased before the FlagKit lookup; a NotFoundException shows the generic flag
            // instead.
            drawable = FlagKit.drawableWithFlag( context, twoCharCode.toLowerCase() );
        } catch (Resources.NotFoundException e1) {
            drawable = context.getResources().getDrawable( R.drawable.flag, context.getTheme() );
            e1.printStackTrace();
        }
        mBinding.btnFlag.setImageDrawable( drawable );
    }

    private String getPhoneNumber () {
        String national_number = replaceLeadingZeros( mBinding.etPhoneNumber.getText().toString() );
        return mBinding.etCountryCode.getText().toString() + national_number;
    }

    private String replaceLeadingZeros ( String number ) {
        // The lookahead keeps at least one character: "0044" becomes "44", "000" becomes "0", and
        // an empty string stays empty.
        return number.replaceFirst( "^0+(?!$)", "" );
    }

    @Override
    public void onFocusChange ( View view, boolean hasFocus ) {
        // The arguments are ignored; the current focus of each field decides which label gets the
        // primary color and which turns grey.
        if (mBinding.etPhoneNumber.hasFocus()) {
            mBinding.txtPhoneNumber.setTextColor( ContextCompat.getColor( context, R.color.colorPrimary ) );
            mBinding.txtCountyCode.setTextColor( ContextCompat.getColor( context, android.R.color.darker_gray ) );
        }
        if (mBinding.etCountryCode.hasFocus()) {
            mBinding.txtCountyCode.setTextColor( ContextCompat.getColor( context, R.color.colorPrimary ) );
            mBinding.txtPhoneNumber.setTextColor( ContextCompat.getColor( context, android.R.color.darker_gray ) );
        }
    }

    @Override
    public void beforeTextChanged ( CharSequence charSequence, int i, int i1, int i2 ) {

    }

    @Override
    public void onTextChanged ( CharSequence charSequence, int i, int i1, int i2 ) {
        // Refills an emptied dial code with "+" and puts the cursor after it; the nested
        // onTextChanged this triggers sees length 1, so it does not repeat.
        if (mBinding.etCountryCode.getText().toString().length() == 0) {
            mBinding.etCountryCode.setText( "+" );
            mBinding.etCountryCode.setSelection( mBinding.etCountryCode.getText().length() );
        }

        // Runs on edits to either field, so typing in the phone number also refreshes the flag.
        getNewCountryFlag( mBinding.etCountryCode.getText().toString() );
        // The dial code is refilled with "+" whenever it is cleared, so in practice Continue
        // depends on the phone number: "+" with "5" enables it.
        if (!mBinding.etPhoneNumber.getText().toString().isEmpty () &&
                !mBinding.etCountryCode.getText().toString().isEmpty () )
            setContinueButtonValidity( true );
        else
            setContinueButtonValidity( false );

    }

    @Override
    public void afterTextChanged ( Editable editable ) {

    }

    private void setContinueButtonValidity ( boolean validity ) {
        // Disabled buttons are dimmed to 35% opacity as well as being set not enabled.
        if (validity) mBinding.btnContinue.setAlpha( 1.0f );
        else mBinding.btnContinue.setAlpha( 0.35f );
        mBinding.btnContinue.setEnabled( validity );
    }

}
