/*
 * Registration step with a single button that asks the hosting RegisterActivity to request
 * permissions, while the soft keyboard is hidden both by the window input mode and by
 * setKeyboardVisibility when the fragment attaches.
 */
package com.weldavel.weldavel.ui.register;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.RegisterPermissionsBinding;

import java.util.Objects;

public class RegisterPermissionsFragment extends BaseRegisterFragment {

    public static final String TAG = "TermsAndConditions";

    public RegisterPermissionsFragment() {
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        RegisterPermissionsBinding binding = DataBindingUtil.inflate( inflater, R.layout.fragment_permissions, container, false );
        ( Objects.requireNonNull( getActivity() ) ).getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );

        // The cast needs the host to be a RegisterActivity, and clicks are ignored unless the
        // lifecycle is at least CREATED.
        binding.btnRequest.setOnClickListener( view -> {
            if (getLifecycle().getCurrentState().isAtLeast( Lifecycle.State.CREATED ))
                ( (RegisterActivity) getActivity() ).requestPermissions();
        } );

        return binding.getRoot();
    }


    @Override
    public void onAttach ( Context context ) {
        super.onAttach( context );
        // Runs when the fragment is attached, so getActivity() is available for the requireNonNull
        // in setKeyboardVisibility.
        setKeyboardVisibility( false );
    }
    /**
     * Showing toggles the keyboard with SHOW_FORCED; hiding uses the window token of the
     * activity's focused view, so nothing happens when no view has focus or the input service is
     * missing.
     */
    public void setKeyboardVisibility ( boolean show ) {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull( getActivity() ).getSystemService( Context.INPUT_METHOD_SERVICE );
        if (show) {
            if (imm != null) {
                imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0 );
            }
        } else {
            if (imm != null) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
                }
            }
        }
    }
}
