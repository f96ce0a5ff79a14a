/*
 * Builds the second intro slide by inflating its layout and showing the screen2 drawable in
 * imageShield, decoded through BaseFragment's decodeSampledBitmapFromResource.
 */
package com.weldavel.weldavel.ui.register.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseFragment;

public class IntroSetPasswordSlide extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro_set_password_slide, container, false);
        final ImageView img = rootView.getRootView().findViewById(R.id.imageShield);
        // Uses the same 250 by 250 request as the first slide.
        img.setImageBitmap(decodeSampledBitmapFromResource(getResources(), R.drawable.screen2,250,250));
        return rootView;
    }
}
