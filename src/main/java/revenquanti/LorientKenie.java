/*
 * Reads the day's verse from AppHelper and posts it as one notification whose title is "book
 * chapter:verse", e.g. book "Jean", chapter 3 and verse 16 give "Jean 3:16". The verse text is
 * both the short text and the expanded big-text body. Nothing is posted when the list is empty.
 */
package revenquanti;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.List;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.SplashActivity;
import bible.louis.segond.gratuite.proconpassere.AppHelper;

/**
 * The daily-verse alarm receiver that AppHelper.scheduleAlarm aims at: posts a notification with the
 * day's verse, whose tap opens the app (SplashActivity) with "ExtraData" = "Daily".
 */
public class LorientKenie extends BroadcastReceiver {

    /**
     * A fixed id, so a new day's notification replaces one still showing instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // [1] verse text, [3] book name, [4] verse number, [5] chapter (the list FaislesMaison reads).
        List<String> verse = AppHelper.INSTANCE.getDailyVerse(context);
        // An empty list has no fields to read, so the index lookups below would throw.
        if (verse.size() == 0) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(context, SplashActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra("ExtraData", "Daily");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String title = verse.get(3) + " " + verse.get(5) + ":" + verse.get(4);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppHelper.INSTANCE.notificationChannel(context))
                .setSmallIcon(R.drawable.ic_stat_bible)
                .setContentTitle(title)
                .setContentText(verse.get(1))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(verse.get(1)))
                .setContentIntent(tap)
                .setAutoCancel(true);

        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
