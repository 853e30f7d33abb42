/*
 * Robolectric tests that open the settings screen and drive its preferences by clicks or by direct
 * listener and result calls. They check what each preference writes to the private
 * BiblePreferences file or to the default preferences, which alarms get scheduled, and which
 * dialogs, toasts, services and activities follow. Most tests start through open(); the speech
 * test builds its own controller because it needs to pause and resume it. Alarm checks take alarms
 * off the shadow AlarmManager one at a time, so each assertion sees the next alarm not yet
 * checked.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.helpers.ToolbarService;
import bible.louis.segond.gratuite.narriemplo.CoutumeToujou;
import bible.louis.segond.gratuite.narriemplo.DassiManqua;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.proconpassere.CorveeNsbio;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Returns the fragment placed in the activity's content view; the cast fails if the settings
     * activity puts anything else there.
     */
    private static SettingsFragment open() {
        CorveeNsbio settings = Robolectric.buildActivity(CorveeNsbio.class).setup().get();
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The app's own file, holding state such as fontSize, modType, toolbar_mode and
     * chinesePermission.
     */
    private SharedPreferences state() {
        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    /**
     * Default preferences, where the preference screen keeps keys such as verTime and
     * pref_perm_location.
     */
    private SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Takes the next scheduled alarm off the shadow, then checks its repeat interval and its local
     * trigger time as unpadded hour:minute, e.g. 18 and 5 give "18:5".
     */
    private void assertAlarm(long interval, int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(interval, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
    }

    @Test
    public void pickerTimeIsScheduledDailyThenWeeklyAndNeverCancelsIt() {
        SettingsFragment fragment = open();
        fragment.findPreference("btnDateFilter").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("18:5", defaults().getString("verTime", null));
        assertAlarm(AlarmManager.INTERVAL_DAY, 18, 5);
        ListPreference frequency = fragment.findPreference("pref_daily_verses");
        // callChangeListener runs the fragment's listener as a user change would, and setValue
        // follows only when the listener accepts, as ListPreference does itself.
        if (frequency.callChangeListener("1")) frequency.setValue("1");
        assertAlarm(7 * AlarmManager.INTERVAL_DAY, 18, 5);
        // Android 5 and 6 get a 12-hour dialog instead: 12 PM is noon
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M only for the click, and the finally block restores it so the rest
        // of the run sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            fragment.findPreference("btnDateFilter").performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Dialog twelveHour = ShadowDialog.getLatestDialog();
        ((Spinner) twelveHour.findViewById(R.id.yxsarqQuatri)).setSelection(12);
        ((Spinner) twelveHour.findViewById(R.id.ncouleuGlorifi)).setSelection(1);
        // Confirming stores the time in 24-hour form and reschedules it at the weekly interval
        // still selected.
        twelveHour.findViewById(R.id.gtoitsFaisnou).performClick();
        assertEquals("12:05", defaults().getString("verTime", null));
        assertAlarm(7 * AlarmManager.INTERVAL_DAY, 12, 5);
        if (frequency.callChangeListener("2")) frequency.setValue("2");
        // assertAlarm already took the earlier alarms off the list, so this checks that frequency
        // "2" schedules no new one.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void textSizeDialogStoresFontSizeAndNightModeSwitchTogglesModType() {
        SettingsFragment fragment = open();
        fragment.findPreference("pref_text_size").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper work posted by the click before the stored step is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, state().getInt("fontSize", 0));
        // no idle from here: Robolectric cannot run the recreate that AppCompat posts for night mode
        fragment.findPreference("pref_night_mode").performClick();
        // Each click toggles: first to modType 2 with night mode forced on, then back to 1 with it
        // forced off.
        assertEquals(2, state().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        fragment.findPreference("pref_night_mode").performClick();
        assertEquals(1, state().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void deniedLocationPermissionTurnsSwitchOffWithMessage() {
        SettingsFragment fragment = open();
        SwitchPreference location = fragment.findPreference("pref_perm_location");
        location.performClick();
        // The result is passed to the fragment directly, as the framework would after the
        // permission dialog; request code 25 is the one the fragment expects here.
        fragment.onRequestPermissionsResult(25, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(location.isChecked());
        assertFalse(defaults().getBoolean("pref_perm_location", true));
        assertEquals(app.getString(R.string.csuffireApparu), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageAndVoiceListsComeFromTheEngine() {
        // Registers one French language and two voices, one French and one US English, with the
        // shadow engine before the screen is built.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ShadowTextToSpeech.addVoice(new Voice("fr-fr-x-vlf", Locale.FRANCE, 400, 200, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-sfg", Locale.US, 400, 200, false, Collections.emptySet()));
        ActivityController<CorveeNsbio> settings = Robolectric.buildActivity(CorveeNsbio.class).setup();
        SettingsFragment fragment = (SettingsFragment) settings.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        settings.pause().resume(); // the engine shut down on pause is started again
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertFalse(shadowOf(engine).isShutdown());
        // Completes init on the engine started by the resume, so the fragment fills its lists from
        // that engine.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        CharSequence[] languages = fragment.<ListPreference>findPreference("pref_audio_lang").getEntryValues();
        // Only languages the engine reports as available appear, so "fr" is offered and "en" is
        // not.
        assertTrue(Arrays.asList(languages).contains("fr") && !Arrays.asList(languages).contains("en"));
        ListPreference voices = fragment.findPreference("pref_audio_voices");
        assertEquals(1, voices.getEntries().length);
        // A voice's value starts with its name and then its locale in underscore form, each
        // followed by ';'; the voice of the unavailable language is left out.
        assertTrue(voices.getEntryValues()[0].toString().startsWith("fr-fr-x-vlf;fr_FR;"));
    }

    @Test
    public void toolbarSwitchStartsServiceAndCallerOptionCarriesItsPermissions() {
        SettingsFragment fragment = open();
        // Turning the toolbar on starts ToolbarService and stores toolbar_mode 1.
        fragment.findPreference("pref_toolbar").performClick();
        assertEquals(ToolbarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, state().getInt("toolbar_mode", 0));
        // The first click turns the caller option off and hides the overlay switch; the second
        // turns it on and shows both the overlay and phone-state switches.
        fragment.findPreference("pref_caller").performClick();
        assertFalse(fragment.findPreference("pref_perm_overlay").isVisible());
        fragment.findPreference("pref_caller").performClick();
        SwitchPreference overlay = fragment.findPreference("pref_perm_overlay");
        assertTrue(overlay.isVisible() && fragment.findPreference("pref_perm_state").isVisible());
        // The overlay switch opens the system overlay-permission screen for a result; a cancelled
        // result leaves the switch off.
        overlay.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent.getAction());
        fragment.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertFalse(overlay.isChecked());
    }

    @Test
    public void autostartSubscribeAndMenuOpenTheirScreens() {
        // The first autostart intent is made resolvable, so the fragment finds a screen to open;
        // clicking opens it and stores chinesePermission 1.
        Intent autostart = AppHelper.INSTANCE.autostartIntents.get(0);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(autostart, info);
        SettingsFragment fragment = open();
        ShadowActivity settings = shadowOf(fragment.requireActivity());
        fragment.findPreference("pref_perm_autostart").performClick();
        assertEquals(autostart.getComponent(), settings.getNextStartedActivity().getComponent());
        assertEquals(1, state().getInt("chinesePermission", 0));
        fragment.findPreference("pref_subscribe").performClick();
        assertEquals(DassiManqua.class.getName(), settings.getNextStartedActivity().getComponent().getClassName());
        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_notes)));
        assertEquals(CoutumeToujou.class.getName(), settings.getNextStartedActivity().getComponent().getClassName());
        // On the settings screen its own menu entry is hidden.
        assertFalse(settings.getOptionsMenu().findItem(R.id.menu_settings).isVisible());
    }
}
