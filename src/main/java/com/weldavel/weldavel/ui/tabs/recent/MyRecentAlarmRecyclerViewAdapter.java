/*
 * Binds stored alarm history rows to list items, each showing who raised the alarm, when it
 * started with the battery percentage and a battery icon, and a navigate button. The adapter reads
 * rows by position from the list it was built with. Names come from the "me" string for the user's
 * own alarms, or from ContactsHelper otherwise. A tap on the navigate button hands that row to the
 * listener given at construction.
 */
package com.weldavel.weldavel.ui.tabs.recent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.HistoryAlarmEntity;
import com.weldavel.weldavel.utils.ContactsHelper;
import com.weldavel.weldavel.utils.Utils;

import java.util.List;

public class MyRecentAlarmRecyclerViewAdapter extends RecyclerView.Adapter<MyRecentAlarmRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as passed in, not copied, so getItemCount and binding always see the caller's list.
     */
    private final List<HistoryAlarmEntity> mValues;
    /**
     * May be null; the click handler checks before calling it.
     */
    private final RecentAlarmsFragment.OnRecentAlarmInteractionListener mListener;

    Context mContext;

    MyRecentAlarmRecyclerViewAdapter(List<HistoryAlarmEntity> items,
                                     RecentAlarmsFragment.OnRecentAlarmInteractionListener listener,
                                     Context context) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_recentalarm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final HistoryAlarmEntity recentAlarm = mValues.get(position);
        String userName;
        Context context;

        // The application context is used for the contact lookup, while the constructor context
        // supplies the "me" string.
        context = BasicApp.getInstance().getApplicationContext();

        if(recentAlarm.isMyAlarm()){
            userName = mContext.getString(R.string.me);
        } else {
            userName = ContactsHelper.getContactName(context, recentAlarm.getUserName(), recentAlarm.getUserPhone());
        }
        holder.txtUserName.setText(userName);
        holder.txtDateAndBatteryInfo.setText(setDateAndBatteryInfo(recentAlarm));

        // Battery is stored as text, so a value that is not a number makes parseDouble throw and
        // the bind fails.
        double batteryLevel = Double.parseDouble(recentAlarm.getBattery());
        // Both bounds are inclusive: 20 gets the empty icon and 20.1 the half icon. A value
        // between the two ranges, such as 20.05, matches neither check and falls to the full icon,
        // as do 79.95, anything above 79.9 and negatives.
        if (isBetween(batteryLevel, 0, 20)) {
            //battery is empty
            holder.txtDateAndBatteryInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_empty_drawable, 0);
        } else if (isBetween(batteryLevel, 20.1, 79.9)){
            // battery is half full
            holder.txtDateAndBatteryInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_half_full_drawable, 0);
        } else {
            //battery is full
            holder.txtDateAndBatteryInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.battery_full_drawable, 0);
        }

        // The lambda captures this position's row, so a recycled holder gets a fresh listener on
        // each bind.
        holder.btnNavigate.setOnClickListener(v -> {
            if (null != mListener) {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
                mListener.onRecentAlarmInteraction(recentAlarm);
            }
        });
    }

    /**
     * Set Date And Battery Info as text to show on Recent Alarm tab
     * @param recentAlarm needed data to process, like date and battery
     * @return date and time of the alarm followed by the battery level in percent
     */
    private String setDateAndBatteryInfo(HistoryAlarmEntity recentAlarm){
        String date = Utils.getDateAndTimeFromTimestamp(recentAlarm.getTmStarted());
        String battery = recentAlarm.getBattery();

        // The doubled percent sign prints a literal "%", so a battery text of "45" ends the line
        // with "45%".
        return String.format("%s %s%%", date, battery);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtUserName;
        private final TextView txtDateAndBatteryInfo;
        private final Button btnNavigate;

        private ViewHolder(View view) {
            super(view);
            txtUserName = view.findViewById(R.id.txtUserName);
            txtDateAndBatteryInfo = view.findViewById(R.id.txtDateAndBatteryInfo);
            btnNavigate = view.findViewById(R.id.btnNavigate);
        }
    }

    /**
     * Inclusive at both ends, so isBetween(20, 0, 20) is true.
     */
    public static boolean isBetween(double x, double lower, double upper) {
        return lower <= x && x <= upper;
    }
}
