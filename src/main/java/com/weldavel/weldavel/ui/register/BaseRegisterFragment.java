/*
 * Base for the registration step fragments. It gives each fragment the RegisterViewModel during
 * onCreate and turns server error codes into snackbar messages.
 */
package com.weldavel.weldavel.ui.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseFragment;
import com.weldavel.weldavel.viewmodel.RegisterViewModel;
import com.weldavel.weldavel.viewmodel.ViewModelUtils;

public abstract class BaseRegisterFragment extends BaseFragment
{


    protected RegisterViewModel mModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Given the hosting activity rather than the fragment, with no factory, unlike the call in
        // RegisterActivity.
        mModel = ViewModelUtils.installModel(getActivity(), RegisterViewModel.class);
    }

    @NonNull
    protected Context appContext()
    {
        return mApplication.getApplicationContext();
    }


    public void showSnackBar(View view, String errText)
    {
        Snackbar.make(view, errText, Snackbar.LENGTH_LONG).show();
    }


    public void checkErrorCode(int errorCode, String errText)
    {
        // A 422 code shows the server's own text, 500 shows a generic server error, and any other
        // code shows the main error message.
        if (errorCode == getResources().getInteger(R.integer.server_error_422))
        {
            showSnackBar(getView(), errText);
        }
        else if (errorCode == getResources().getInteger(R.integer.server_error_500))
        {
            showSnackBar(getView(), getString(R.string.server_error));
        }
        else
        {
            showSnackBar(getView(), getString(R.string.main_error));
        }
    }

}
