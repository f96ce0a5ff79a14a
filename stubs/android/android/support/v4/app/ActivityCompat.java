// Stand-in for android.support.v4.app.ActivityCompat (Android support library): the framework's own
// permission request, as on API 23 and later (checkSelfPermission comes from ContextCompat).
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Fails below API 23; the library answers at once with the current grants.
        activity.requestPermissions(permissions, requestCode);
    }
}
