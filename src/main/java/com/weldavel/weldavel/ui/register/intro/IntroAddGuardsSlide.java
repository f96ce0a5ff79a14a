/*
 * Builds the first intro slide by inflating its layout and showing the screen1 drawable in
 * imageShield, decoded at a requested 250 by 250 through BaseFragment's
 * decodeSampledBitmapFromResource.
 */
package com.weldavel.weldavel.ui.register.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseFragment;

/**
 *  IntroAddGuardsSlide - Intro slide #1
 */

public class IntroAddGuardsSlide extends BaseFragment {

    public IntroAddGuardsSlide(){
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro_add_guards_slide, container, false);

        // The inflated view is not attached yet, so getRootView gives rootView itself and the
        // lookup stays within this slide's layout.
        final ImageView img = rootView.getRootView().findViewById(R.id.imageShield);
        img.setImageBitmap(decodeSampledBitmapFromResource(getResources(), R.drawable.screen1, 250, 250));
       return rootView;
    }
}
