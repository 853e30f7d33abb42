package bible.louis.segond.gratuite.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.SplashActivity;
import bible.louis.segond.gratuite.proconpassere.AppHelper;

/**
 * The notification toolbar: while this service runs, an ongoing notification offers buttons that open
 * the app (SplashActivity) on the daily verse, the notes, the favourites, the settings or a random
 * verse, through the intent extra "ExtraData". Started by AppHelper.startToolbar, stopped by
 * stopService, which removes the notification.
 */
public class ToolbarService extends Service {

    public static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppHelper.INSTANCE.notificationChannel(this))
                .setSmallIcon(R.drawable.ic_stat_bible)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notify_toolbar_text))
                .setOngoing(true)
                .setContentIntent(openApp(null, 0))
                .addAction(R.drawable.ic_stat_bible, getString(R.string.notify_daily), openApp("Daily", 1))
                .addAction(R.drawable.ic_stat_bible, getString(R.string.notify_notes), openApp("Notes", 2))
                .addAction(R.drawable.ic_stat_bible, getString(R.string.notify_favorites), openApp("Favorites", 3))
                .addAction(R.drawable.ic_stat_bible, getString(R.string.notify_settings), openApp("Settings", 4))
                .addAction(R.drawable.ic_stat_bible, getString(R.string.notify_random), openApp("Random", 5));

        manager.notify(NOTIFICATION_ID, builder.build());
        return START_STICKY;
    }

    // Each button needs its own request code: PendingIntents that differ only in extras are the same one.
    private PendingIntent openApp(String extraData, int requestCode) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extraData != null) {
            intent.putExtra("ExtraData", extraData);
        }
        return PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
