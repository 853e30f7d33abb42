package bible.louis.segond.gratuite.proconpassere;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * The app's analytics helper: every screen view and event goes to the log.
 */
public class AnalyticsTracker {

    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private static final String TAG = "AnalyticsTracker";

    private AnalyticsTracker() {
    }

    public void logEvent(Context context, String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public void logScreen(Activity activity, String screen) {
        Log.i(TAG, "screen " + screen);
    }
}
