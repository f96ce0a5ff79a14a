/*
 * Watches the headset jack while the fragment is resumed and turns a plug-out after a plug-in into
 * an alarm. A plug-in arms the mode, hides the hint and sets the activity-scoped
 * AlarmModeViewModel flag. An unplug shows the hint and, only when armed, disarms and calls the
 * host's activateAlarm. mArmed is the state carried between events, so a headset that is already
 * unplugged at start never fires.
 */
package com.weldavel.weldavel.ui.alarms.ui.alarmmode;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavel.weldavel.databinding.AlarmParachuteModeBinding;

/**
 * Parachute mode: the no-headphones hint shows until a headset is plugged in, which arms the mode;
 * pulling the headset out then activates the alarm.
 */
public class AlarmParachuteModeFragment extends Fragment {

    private OnActivateAlarmInteractionListener mListener;
    private AlarmParachuteModeBinding mBinding;
    /**
     * Cleared when the alarm fires, so one unplug raises at most one alarm; plugging in again
     * re-arms.
     */
    private boolean mArmed = false;

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State 1 counts as plugged; any other value, or a missing extra, counts as unplugged.
            onHeadsetState(intent.getIntExtra("state", 0) == 1);
        }
    };

    public static AlarmParachuteModeFragment newInstance() {
        return new AlarmParachuteModeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that isn't a listener leaves mListener null, and unplugging then only shows the
        // hint.
        if (context instanceof OnActivateAlarmInteractionListener) {
            mListener = (OnActivateAlarmInteractionListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = AlarmParachuteModeBinding.inflate(inflater, container, false);
        mBinding.noHeadphonesView.setVisibility(View.VISIBLE);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The headset broadcast is sticky, so the current state arrives right after registering.
        getActivity().registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume. mArmed survives the pause, so if the headset
        // was pulled while paused, the unplugged state delivered on the next resume still fires
        // the alarm.
        getActivity().unregisterReceiver(mHeadsetReceiver);
    }

    private void onHeadsetState(boolean plugged) {
        if (plugged) {
            mArmed = true;
            mBinding.noHeadphonesView.setVisibility(View.GONE);
            // Scoped to the activity, so the host's instance of the view model sees the flag.
            ViewModelProviders.of(getActivity()).get(AlarmModeViewModel.class).isActiveAlarmMode = true;
        } else {
            mBinding.noHeadphonesView.setVisibility(View.VISIBLE);
            if (mArmed) {
                mArmed = false;
                if (mListener != null) {
                    mListener.activateAlarm();
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
