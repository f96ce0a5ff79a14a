/*
 * Arms touch mode as soon as its view is created and raises the alarm on a double tap. One
 * GestureDetector is shared by the root view and the touch area. A double tap calls the host's
 * activateAlarm if the host implements the listener. Arming is only the activity-scoped
 * AlarmModeViewModel flag; apart from the listener, the fragment keeps no state.
 */
package com.weldavel.weldavel.ui.alarms.ui.alarmmode;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldavel.weldavel.databinding.AlarmTouchModeBinding;

/**
 * Touch mode: armed as soon as it is shown; a double tap anywhere on the screen activates the
 * alarm.
 */
public class AlarmTouchModeFragment extends Fragment {

    private OnActivateAlarmInteractionListener mListener;

    public static AlarmTouchModeFragment newInstance() {
        return new AlarmTouchModeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnActivateAlarmInteractionListener) {
            mListener = (OnActivateAlarmInteractionListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AlarmTouchModeBinding binding = AlarmTouchModeBinding.inflate(inflater, container, false);

        GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming through the touch
                // listener; returning false there would hide the second tap from the detector.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.activateAlarm();
                }
                return true;
            }
        });
        // The clickable touch area takes its own events, so it gets the detector too.
        View.OnTouchListener onTouch = (v, event) -> detector.onTouchEvent(event);
        binding.getRoot().setOnTouchListener(onTouch);
        binding.touch.setOnTouchListener(onTouch);

        // Set in onCreateView, so the flag turns on each time the view is created, before any tap
        // can happen.
        ViewModelProviders.of(getActivity()).get(AlarmModeViewModel.class).isActiveAlarmMode = true;
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
