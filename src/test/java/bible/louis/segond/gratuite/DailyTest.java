/*
 * Robolectric tests of the app's other entry points: the daily alarm and its notification, the
 * ExtraData words that the splash screen passes to the home screen, the launcher shortcuts added
 * from the chapters screen, and the toolbar service's notification. WORDS holds the five ExtraData
 * values in the order the screens table and the toolbar actions are checked in. Each test drives
 * activities and services through Robolectric controllers and reads started activities, services
 * and posted notifications from the shadows.
 */
package bible.louis.segond.gratuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import bible.louis.segond.gratuite.helpers.ToolbarService;
import bible.louis.segond.gratuite.narriemplo.CoutumeToujou;
import bible.louis.segond.gratuite.narriemplo.DimmerTorren;
import bible.louis.segond.gratuite.narriemplo.GuerisoComba;
import bible.louis.segond.gratuite.narriemplo.NegligeVille;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.proconpassere.CorveeNsbio;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {
    /**
     * The same order is the index order of the toolbar notification's actions.
     */
    private static final String[] WORDS = {"Daily", "Notes", "Favorites", "Settings", "Random"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void firstRunSetsAlarmWhoseNotificationOpensTheDayVerse() {
        Screens.startFromSplash(new Intent());
        // Peeked rather than taken, so the same alarm can be fired below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // Compares the hour part of the default "h:m" time with the alarm's hour, both as unpadded
        // strings.
        assertEquals(AppHelper.INSTANCE.getDefaultTime().split(":")[0], "" + trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals("revenquanti.LorientKenie", shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing delivers the saved broadcast to LorientKenie, and idling lets its notification be
        // posted.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's tap intent is replayed through the splash screen; the home screen
        // then opens the picture screen, which shows the day's text in quotes with "book
        // chapter:verse" below it.
        FaislesMaison home = Screens.startFromSplash(shadowOf(posted.contentIntent).getSavedIntent());
        NegligeVille picture = Screens.follow(shadowOf(home).getNextStartedActivity(), NegligeVille.class);
        List<String> day = AppHelper.INSTANCE.getDailyVerse(app);
        assertEquals("\"" + day.get(1) + "\"", ((TextView) picture.findViewById(R.id.fappelesAinsi)).getText().toString());
        assertEquals(day.get(3) + " " + day.get(5) + ":" + day.get(4),
                ((TextView) picture.findViewById(R.id.jlegliseCouvert)).getText().toString());
    }

    @Test
    public void eachExtraDataOpensItsScreenOnceAndIsCleared() {
        Class<?>[] screens = {NegligeVille.class, CoutumeToujou.class, DimmerTorren.class, CorveeNsbio.class,
                NegligeVille.class};
        for (int i = 0; i < WORDS.length; i++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent().putExtra("ExtraData", WORDS[i])).setup().get();
            ActivityController<FaislesMaison> home = Robolectric.buildActivity(FaislesMaison.class,
                    shadowOf(splash).getNextStartedActivity()).setup();
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(WORDS[i], screens[i].getName(), next.getComponent().getClassName());
            assertEquals(i == 0 ? "daily" : null, next.getStringExtra("from"));
            // The stored ExtraData is cleared to "", so the pause and resume below start nothing
            // more.
            assertEquals("", app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE)
                    .getString("ExtraData", null));
            home.pause().resume();
            assertNull(shadowOf(home.get()).getNextStartedActivity());
        }
    }

    @Test
    public void chaptersScreenInstallsShortcutsOnOddRunsOnly() {
        FaislesMaison home = null;
        for (int run = 1; run <= 3; run++) {
            home = Screens.startFromSplash(new Intent());
            if (run == 2) {
                Screens.follow(openFirstBook(home), GuerisoComba.class);
                assertTrue(ShortcutManagerCompat.getDynamicShortcuts(app).isEmpty());
            }
        }
        Screens.follow(openFirstBook(home), GuerisoComba.class);
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app);
        Set<String> extras = new HashSet<>();
        for (ShortcutInfoCompat shortcut : shortcuts) {
            assertEquals(SplashActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
            extras.add(shortcut.getIntent().getStringExtra("ExtraData"));
        }
        assertEquals(WORDS.length, shortcuts.size());
        assertEquals(new HashSet<>(Arrays.asList(WORDS)), extras);
    }

    @Test
    public void toolbarSwitchStartsServiceWhoseNotificationGoesWhenSwitchedOff() {
        CorveeNsbio settings = Robolectric.buildActivity(CorveeNsbio.class).setup().get();
        SwitchPreference toolbar = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("pref_toolbar");
        toolbar.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ToolbarService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the start intent with flags 0 and start id 1, so the service
        // posts its notification.
        ServiceController<ToolbarService> service = Robolectric.buildService(ToolbarService.class, started)
                .create().startCommand(0, 1);
        Notification bar = shadowOf(notifications).getNotification(ToolbarService.NOTIFICATION_ID);
        // The actions carry the words in WORDS order, each as the ExtraData of its PendingIntent.
        for (int i = 0; i < WORDS.length; i++) {
            assertEquals(WORDS[i], shadowOf(bar.actions[i].actionIntent).getSavedIntent().getStringExtra("ExtraData"));
        }
        // Switching off stops the service, and after destroy its notification is gone.
        toolbar.performClick();
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        assertNull(shadowOf(notifications).getNotification(ToolbarService.NOTIFICATION_ID));
    }

    /**
     * Waits for at least one book row, clicks the first book and returns the chapters intent the
     * home screen started.
     */
    private static Intent openFirstBook(FaislesMaison home) {
        GridView books = home.findViewById(R.id.mdassignRpexy);
        Screens.awaitRows(books, 1);
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, books.getAdapter().getItemId(0));
        return shadowOf(home).getNextStartedActivity();
    }
}
