/*
 * Static helpers built around one SharedPreferences file that stores a country code, a generated
 * install ID, a registration timestamp in seconds, a subscribe pop-up counter and an SMS resend
 * timestamp. The trial and relative-time helpers read the registration timestamp back, so it must
 * be stored first: when it is missing it reads as 0, the epoch, and the trial then shows zero days
 * left. Other helpers read a country list asset, format second-based timestamps, open a URL in
 * WebViewActivity and check connectivity, showing a dialog when offline.
 */
package com.weldavel.weldavel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.webview.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Utils {

    /**
     * Integer codes for premium status, with distinct values 0 to 3.
     */
    public static final int premiumStatusTrial = 0;
    public static final int premiumStatusPremium = 1;
    public static final int premiumStatusGolden = 2;
    public static final int premiumStatusExpired = 3;

    private static final String PREFS_NAME = "SharedPreferencesSettings";
    private static final String REGISTRATION_TIMESTAMP = "registration_timestamp";
    public static final String SUBSCRIBE_POP_UP = "subscribe_pop_up";
    private static final String COUNTRY_CODE_KEY = "country_code_key";
    private static final String UNIQUE_ID = "unique_id";
    private static final String RESEND_SMS_TIMESTAMP = "resend_sms_timestamp";
    private static final int TRIAL_DAYS = 14;

    /**
     * Reads the whole countries.json asset into one string, sizing the buffer from available() and
     * decoding it as UTF-8; returns null if opening or reading throws IOException.
     */
    public static String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("countries.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static void setFlagName(@NonNull Context context, String name) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(COUNTRY_CODE_KEY, name);
        editor.apply();
    }

    public static String getFlagName(@NonNull Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Falls back to "de" when no code is stored, and lowercases on read so callers get
        // lowercase whatever case was saved.
        String flag = settings.getString(COUNTRY_CODE_KEY, "de");
        return flag.toLowerCase();
    }

    /**
     * Creates a random UUID on the first call and persists it, so later calls return the same
     * value; a stored empty string also counts as missing and is replaced.
     */
    public static String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String uniqueID = prefs.getString(UNIQUE_ID, "");
        if (TextUtils.isEmpty(uniqueID)) {
            uniqueID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(UNIQUE_ID, uniqueID);
            editor.apply();
        }
        return uniqueID;
    }

    /**
     * Expects seconds, not milliseconds, because every reader multiplies the stored value by 1000.
     */
    public static void setRegistrationTimestamp(@NonNull Context context, int timestamp) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(REGISTRATION_TIMESTAMP, timestamp);
        editor.apply();
    }

    private static int getRegistrationTimestamp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getInt(REGISTRATION_TIMESTAMP, 0);
    }

    public static void setSubscribePopUp(@NonNull Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        int index = getSubscribePopUp(context);
        // Cycles the counter through 0, 1, 2, 3, 4 and back to 0: a stored 3 becomes 4, and a
        // stored 4 becomes 0.
        index = (index <= 3) ? index + 1 : 0;
        editor.putInt(SUBSCRIBE_POP_UP, index);
        editor.apply();
    }

    public static int getSubscribePopUp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getInt(SUBSCRIBE_POP_UP, 0);
    }

    public static void setResendSMSTimestamp(@NonNull Context context, long timestamp) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(RESEND_SMS_TIMESTAMP, timestamp);
        editor.apply();

    }

    public static long getResendSMSTimestamp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getLong(RESEND_SMS_TIMESTAMP, 0);

    }

    public static String getDateAndTimeFromTimestamp(long timestamp) {
        // Converts seconds to milliseconds; timestamp is a long, so the multiplication does not
        // overflow.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    public static String getTime(long timestamp) {
        // Fields come from the calendar date in the default time zone, and hh is the 12-hour
        // clock.
        return new SimpleDateFormat("dd:hh:mm:ss", Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    /**
     * Returns the date that lies the given number of days after today, in the locale's long date
     * style.
     */
    public static String getTrialExpireDate(Context context, int days) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, days);
        return dateFormat.format(new Date(cal.getTimeInMillis()));
    }


    public static String getTimePassed(Context context) {

        int timestamp = getRegistrationTimestamp(context);
        // Casts to long before multiplying, because an int product overflows: 1,700,000,000 * 1000
        // exceeds the int range.
        Date prevDate = new Date((long) timestamp * 1000);
        Date nowDate = new Date();

        // Produces a phrase relative to now, such as "3 days ago", with a resolution down to
        // seconds.
        return DateUtils.getRelativeTimeSpanString(prevDate.getTime(), nowDate.getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH).toString();
    }

    /**
     * Get the days left in the 14-day trial
     */
    public static int getTrialDaysLeft(Context context) {

        int timestamp = getRegistrationTimestamp(context);
        Date prevDate = new Date((long) timestamp * 1000);
        Date nowDate = new Date();

        // Integer division by 86,400,000 ms counts whole days only, so 3.9 days elapsed counts as
        // 3.
        int daysUse = (int) ((nowDate.getTime() - prevDate.getTime()) / (1000 * 60 * 60 * 24));

        int daysLeft = TRIAL_DAYS;
        // For example, 3 days used gives 11 left, and 14 or more gives 0; a registration time in
        // the future makes daysUse negative and yields more than 14.
        daysLeft = (daysUse < TRIAL_DAYS) ? daysLeft - daysUse : 0;

        return daysLeft;
    }

    /**
     * Open url in webview
     */
    public static void openURL(Context context, String url, String title) {
        // Passes the url and title as extras under WebViewActivity's own keys.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.key_WEB_VIEW_URL, url);
        intent.putExtra(WebViewActivity.key_WEB_VIEW_TITLE, title);
        context.startActivity(intent);
    }

    public static boolean isDataConnectionAvailable(Context context) {

        boolean isConnected = false;

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // A network that is only connecting also counts as available, and a null network means
        // none.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) isConnected = true;

        // Shows the dialog whenever the method returns false, so the context must be able to host
        // an AlertDialog.
        if(!isConnected) showNoConnectionDialog(context);

        return isConnected;
    }

    /**
     * Show no internet connection dialog
     */
    private static void showNoConnectionDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.error_no_internet_connection);
        builder.setMessage(R.string.error_no_internet_connection_info);
        // Leaves the listener empty, so pressing OK only closes the dialog.
        builder.setPositiveButton(R.string.ok,  (dialog, which) -> {});

        builder.create().show();

    }
}
