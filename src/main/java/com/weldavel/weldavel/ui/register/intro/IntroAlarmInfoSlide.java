/*
 * Builds the third and last intro slide by inflating its layout and placing the shield_angel_icon
 * drawable into imageShield, decoded at a requested 200 by 200.
 */
package com.weldavel.weldavel.ui.register.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.BaseFragment;

public class IntroAlarmInfoSlide extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro_alarm_info_slide, container, false);

        // Set Bitmap
        final ImageView img = rootView.getRootView().findViewById(R.id.imageShield);
        // Requests 200 by 200, smaller than the 250 by 250 used by the other two slides.
        img.setImageBitmap(decodeSampledBitmapFromResource(getResources(), R.drawable.shield_angel_icon,200,200));


        return rootView;
    }
}
