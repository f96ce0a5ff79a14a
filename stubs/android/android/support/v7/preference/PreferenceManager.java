// Stand-in for android.support.v7.preference.PreferenceManager (Android support library): the
// manager a PreferenceFragmentCompat hands out; the app only keeps it.
package android.support.v7.preference;

public class PreferenceManager {
    PreferenceManager() {
    }
}
