/*
 * Shows the terms text with one tappable phrase and sends the user's acceptance to the server when
 * the accept button is tapped. onCreateView inflates the binding, builds the clickable span, then
 * wires the button. The button posts a device id and platform through acceptTerms and shows a
 * progress indicator; each of the three callbacks stops it. A response with a body stores the
 * returned ISO code as the flag name and marks the terms step ready in the repository, while a
 * missing body takes the same path as an HTTP error.
 */
package com.weldavel.weldavel.ui.register;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.databinding.TermsAndConditionsBinding;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.register.TermsResponse;
import com.weldavel.weldavel.utils.Utils;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class TermsAndConditionsFragment extends BaseRegisterFragment {
    public static final String TAG = "TermsAndConditions";
    /**
     * Assigned in onCreateView before setupViews runs, so setupViews can reach btnAccept through
     * it.
     */
    private TermsAndConditionsBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.terms_and_conditions, container, false);
        // The terms_active_link string must occur inside terms_link_text for the span to be
        // placed.
        setClickableString(getString(R.string.terms_active_link), getString(R.string.terms_link_text), mBinding.txtTerms);
        // Must run after the inflate above, since the listener is attached to a view held by
        // mBinding.
        setupViews();
        return mBinding.getRoot();
    }

    private void setupViews() {
        mBinding.btnAccept.setOnClickListener(v -> requestServerTerms());
    }

    private void requestServerTerms() {

        // Generating params...
        HashMap<String, String> arrParams = new HashMap<>();
        // Identifies the device to the server; the key names are what acceptTerms sends as its
        // request parameters.
        arrParams.put("uuid", Utils.getUniqueId(appContext()));
        arrParams.put("platform", "2");

        //Start indicator
        startActivityIndicator();

        // Get Respond and Translate it asynchronous
        mRetrofit.create(RestApi.class).acceptTerms(arrParams).enqueue(new BaseCallback<TermsResponse>() {
            // A 2xx reply still has its body checked here, because only a parsed body carries the
            // ISO code.
            @Override
            public void onSuccess(Response<TermsResponse> response) {
                stopActivityIndicator();
                TermsResponse termsResponse = response.body();
                if (termsResponse != null) {
                    // Stored as the flag name, which CountryListFragment later reads through
                    // getFlagName to scroll its list to this country.
                    Utils.setFlagName(appContext(), termsResponse.getIsoCode());
                    mApplication.getRepository().setAccountTermsReady();
                } else {
                    // A null body is reported through the same error handling as a failed status
                    // code, using that response's code.
                    onFailure(response);
                }
            }

            @Override
            public void onFailure(Response<TermsResponse> response) {
                stopActivityIndicator();
                // checkErrorCode gets the HTTP status plus a generic message to fall back on.
                checkErrorCode(response.code(), getString(R.string.main_error));
                Log.w(TAG, "response error with code: " + response.code());
            }

            @Override
            public void onFailure(Call<TermsResponse> call, Throwable t) {
                // Reached when no HTTP response arrived at all, so there is no status code and
                // only the generic snackbar is shown.
                stopActivityIndicator();
                showSnackBar(getView(), getString(R.string.main_error));
                Log.w(TAG, "response error: " + t.getMessage());
            }
        });


    }

    /**
     * Makes the first occurrence of activeText inside text clickable. If it is absent, indexOf
     * gives -1 and setSpan gets a negative start, which it rejects.
     */
    public void setClickableString(String activeText, String text, TextView txtClickable) {

        SpannableString spannableString = new SpannableString(text);
        // Only the first occurrence is linked if the phrase appears more than once.
        int linkStart = text.indexOf(activeText);
        // For text "Read the Terms" and activeText "Terms", linkStart is 9 and linkEnd is 14, and
        // the end index is exclusive.
        int linkEnd = linkStart + activeText.length();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the link.
        spannableString.setSpan(new ClickableSpan() {

            // Keeps the link colour set by the superclass but drops the underline.
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            public void onClick(View view) {
                // Without a data connection the tap does nothing; requireNonNull throws if the
                // fragment has no context at that moment.
                if (Utils.isDataConnectionAvailable(Objects.requireNonNull(getContext()))) {
                    Utils.openURL(getContext(), getString(R.string.terms_link), getString(R.string.terms_active_link));
                }
            }
        }, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtClickable.setText(spannableString);
        // LinkMovementMethod is what routes touches on the span to onClick; without it the phrase
        // is not tappable.
        txtClickable.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
