/*
 * Binds a fixed list of alarm-mode items to RecyclerView rows, inflating rowlayout_alarms for each
 * row and filling in its title, subtitle and icon from the item. Each row sends two kinds of tap
 * to the OnItemClicked listener given at construction: the info button calls showInfoAlert and a
 * tap on the whole row calls showAlertModeScreen, each with the item bound to that row. The
 * application object is read at bind time so that rows can be dimmed according to the repository's
 * premium status.
 */
package com.weldavel.weldavel.ui.tabs.alarms;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;

import java.util.List;

public class AlarmModeRecyclerViewAdapter extends RecyclerView.Adapter<AlarmModeRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference and read directly by binding and getItemCount, so a change to the list's
     * size must be reported to the adapter.
     */
    private final List<AlarmsListFragment.AlarmTypeListItem> mValues;
    private OnItemClicked mListener;
    /**
     * Taken from the parent on each onCreateViewHolder call, so it is null until the first row is
     * created.
     */
    Context context;
    protected BasicApp mApplication;

    int selectedPosition = -1;

    /**
     * Callbacks for a row's two tap targets; the fragment implements them to show the mode's info
     * text or to try to open the mode.
     */
    public interface OnItemClicked {
        void showInfoAlert(AlarmsListFragment.AlarmTypeListItem alarmType);
        void showAlertModeScreen(AlarmsListFragment.AlarmTypeListItem alarmType);
    }

    public AlarmModeRecyclerViewAdapter(List<AlarmsListFragment.AlarmTypeListItem> items, OnItemClicked listener, BasicApp application) {
        mValues = items;
        mListener = listener;
        mApplication = application;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.rowlayout_alarms, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is stored on the holder so the listeners created below report the item this
        // holder currently shows, not one captured by position.
        holder.alarm = mValues.get(position);
        holder.alarmTitle.setText(mValues.get(position).alarmTitle);
        holder.alarmSubtitle.setText(mValues.get(position).alarmSubtitle);
        holder.alarmIcon.setImageResource(holder.alarm.alarmIconResource);

        holder.btnAlarmInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showInfoAlert(holder.alarm);

            }
        });

        // Premium status 3: subscription expired, rows are shown dimmed
        if (mApplication.getRepository().getPremiumStatus() == 3) {
            holder.mView.setAlpha(0.5f);
        }
        // The whole-row listener and the info button are separate targets, because the clickable
        // ImageButton consumes its own taps and they do not reach this listener.
        holder.itemView.setOnClickListener((View v) -> {
            mListener.showAlertModeScreen(holder.alarm);
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so that binding only sets
     * their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView alarmTitle;
        public final TextView alarmSubtitle;
        public final ImageView alarmIcon;
        public final ImageButton btnAlarmInfo;

        public AlarmsListFragment.AlarmTypeListItem alarm;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            alarmTitle = view.findViewById(R.id.alarmTitle);
            alarmSubtitle = view.findViewById(R.id.alarmSubtitle);
            alarmIcon = view.findViewById(R.id.alarmIcon);
            btnAlarmInfo = view.findViewById(R.id.btnAlarmInfo);
        }
    }
}
