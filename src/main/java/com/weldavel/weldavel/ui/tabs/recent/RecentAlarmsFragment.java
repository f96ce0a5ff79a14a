/*
 * Shows the recent alarms held in local storage as a list, and starts a background request for
 * them each time the fragment resumes. The list observes the repository's recent alarms. Each
 * non-null update installs a new adapter that carries the listener taken from the host in
 * onAttach. The host must implement OnRecentAlarmInteractionListener, or attaching throws.
 */
package com.weldavel.weldavel.ui.tabs.recent;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.services.GetRecentAlarmsIntentService;
import com.weldavel.weldavel.ui.tabs.BaseTabFragment;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnRecentAlarmInteractionListener}
 * interface.
 */
public class RecentAlarmsFragment extends BaseTabFragment  {

    /**
     * Set in onAttach and cleared in onDetach; an adapter built while it is null ignores navigate
     * taps.
     */
    private OnRecentAlarmInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recentalarm_list, container, false);

        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.listRecent);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(getDecor(context));

        // Subscribe for updates on recent alarms table on local storage to refresh recycler view
        BasicApp.getInstance().getRepository().getAllRecentAlarms().observe(getViewLifecycleOwner(), recentAlarmsList -> {
            if(recentAlarmsList!=null) {
                // A fresh adapter replaces the old one on every update. A null list is skipped, so
                // the previous rows stay shown.
                recyclerView.setAdapter(new MyRecentAlarmRecyclerViewAdapter(recentAlarmsList, mListener, getContext()));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to the tab asks for the alarms
        // again.
        downloadRecentAlarms();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRecentAlarmInteractionListener) {
            mListener = (OnRecentAlarmInteractionListener) context;
        } else {
            // Fails fast while attaching, so a host without the callback is caught at once rather
            // than on a tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnRecentAlarmInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnRecentAlarmInteractionListener {
        void onRecentAlarmInteraction(HistoryAlarmEntity recentAlarm);
    }

    private void downloadRecentAlarms(){
        // Both tokens are read from the repository at call time and passed to the service as they
        // are.
        String userToken = mApplication.getRepository().getUserToken();
        String deviceToken = mApplication.getRepository().getDeviceToken();

        GetRecentAlarmsIntentService.startActionGetRecentAlarms(getActivity(), userToken, deviceToken);
    }
}
