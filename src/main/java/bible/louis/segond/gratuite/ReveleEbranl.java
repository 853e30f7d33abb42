package bible.louis.segond.gratuite;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.facebook.FacebookSdk;

/**
 * The app's Application class: the shared static state the screens read
 * and write, the application Context, and a count of app starts.
 */
public class ReveleEbranl extends Application {

    private static ReveleEbranl instance;

    // Set by AppHelper.loadConfig / loadData once per process.
    public static boolean isConfigLoaded;
    public static boolean isDataLoaded;
    public static boolean admobEnabled;
    public static boolean facebookEnabled;
    // The "pazxntgwiUsages" text mode, set by each screen in onCreate.
    public static String textMode;
    public static int counter;
    public static Location location;

    private int sessionCount;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every process start counts as one session.
        SharedPreferences prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        sessionCount = prefs.getInt("sessionCount", 0) + 1;
        prefs.edit().putInt("sessionCount", sessionCount).apply();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static ReveleEbranl getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public int getSessionCount() {
        return sessionCount;
    }
}
