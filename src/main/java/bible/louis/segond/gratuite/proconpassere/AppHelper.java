/*
 * Gathers the app's shared operations behind one singleton that screens call with their own
 * Context. It covers the preference file, config flags and database opening stored in
 * ReveleEbranl's statics, window colour and font scale, the mapping of mark codes to colours,
 * verse-picture backgrounds, the daily verse, share texts, the daily alarm, shortcuts and the
 * toolbar service, store and promo links, ads and permission requests. Preference reads and writes
 * go through getPreferences into the one BiblePreferences file, except the alarm time and the
 * toolbar switch, which live in the default preferences. Mark codes run from 1 to 10 with 0
 * meaning no mark, and they index MARK_NAMES and MARK_COLORS in the same order.
 */
package bible.louis.segond.gratuite.proconpassere;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.SplashActivity;
import bible.louis.segond.gratuite.helpers.ToolbarService;
import bible.louis.segond.gratuite.narriemplo.ThirtsaConsul;
import database.BibleDatabase;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The app's shared helper: preferences, one-time setup, window and font
 * scale, the daily-verse alarm, shortcuts, share texts and images, mark colours, ads and promo
 * switches (res/values/config.xml), dialogs and small view utilities.
 */
public class AppHelper {

    /**
     * Created when the class loads, and the private constructor allows no other instance, so every
     * caller shares this one.
     */
    public static final AppHelper INSTANCE = new AppHelper();

    /** Mark names by code: code = index + 1, 0 is no mark. */
    private static final String[] MARK_NAMES = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue",
            "SoftMarineblue", "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};
    /**
     * Same order as MARK_NAMES: MARK_COLORS[i] is the colour of code i + 1, so both arrays and the
     * reader's COLOR_IDS have to stay in step.
     */
    private static final int[] MARK_COLORS = {R.color.helper_soft_gray, R.color.helper_soft_blue,
            R.color.helper_soft_pink, R.color.helper_soft_skyblue, R.color.helper_soft_marineblue,
            R.color.helper_soft_yellow, R.color.helper_soft_orange, R.color.helper_soft_violet,
            R.color.helper_soft_green, R.color.helper_soft_brown};
    /** Backgrounds of the verse picture, by background id 1..4. */
    private static final int[] BACKGROUNDS = {R.drawable.fond_1, R.drawable.fond_2, R.drawable.fond_3,
            R.drawable.fond_4};
    /**
     * Request code passed with the overlay settings screen, so the fragment's onActivityResult can
     * tell that answer from others.
     */
    private static final int OVERLAY_REQUEST = 5469;

    /** Vendor screens where the user lets the app start by itself. */
    public final List<Intent> autostartIntents = Arrays.asList(
            component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            component("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"));

    private ReveleEbranl application;
    private boolean activityActive;

    private AppHelper() {
    }

    /**
     * Builds an Intent with an explicit component; nothing is resolved until the Intent is
     * started, and starting it throws ActivityNotFoundException on a device without that
     * component.
     */
    private static Intent component(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    // ---- preferences and one-time setup ----

    /** Every caller's name maps to the one app file "BiblePreferences". */
    public SharedPreferences getPreferences(Context context, String name) {
        // The name argument does not change the result: getPreferences(ctx, "") and
        // getPreferences(ctx, "Notes") return the same file.
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    public void loadConfig(Context context) {
        Resources res = context.getResources();
        // Both switches come from resources; isConfigLoaded is set only after they are stored, so
        // a caller checking it sees both values.
        ReveleEbranl.admobEnabled = res.getBoolean(R.bool.helper_admob_enabled);
        ReveleEbranl.facebookEnabled = res.getBoolean(R.bool.helper_facebook_enabled);
        ReveleEbranl.isConfigLoaded = true;
    }

    public void loadData(Context context) {
        // Opens the shared database for the process; isDataLoaded lets screens skip repeating
        // this.
        BibleDatabase.getInstance(context).open();
        ReveleEbranl.isDataLoaded = true;
    }

    public void bindApplication(ReveleEbranl app) {
        application = app;
    }

    public void setAppOpen(Context context, boolean open) {
        // appOpen is set true by SplashActivity and false by the exit promo; shouldFinish reads it
        // back.
        getPreferences(context, "").edit().putBoolean("appOpen", open).apply();
    }

    /** True once the app was closed (exit dialog) and not opened again through the launcher. */
    public boolean shouldFinish(Activity activity) {
        // The default is true, so before any write the app counts as open and no screen is
        // finished.
        return !getPreferences(activity, "").getBoolean("appOpen", true);
    }

    public void setActivityActive(boolean active, Activity activity) {
        activityActive = active;
    }

    public void setCallState(Context context, boolean state) {
        getPreferences(context, "").edit().putBoolean("callState", state).apply();
    }

    public String getLastChapter(Context context, String bookName) {
        // The key is "last" followed by the book name, for example "lastJohn"; null when nothing
        // was stored for that book.
        return getPreferences(context, "").getString("last" + bookName, null);
    }

    // ---- window and text ----

    public void setupWindow(Context context, Window window) {
        // setStatusBarColor exists from API 21; on older systems the window keeps the theme
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.helper_status_bar));
        }
    }

    @SuppressWarnings("deprecation")
    public void applyFontScale(Context context, Configuration configuration, float scale) {
        // Changes the passed Configuration in place and pushes it into this context's Resources,
        // so text laid out after the call uses the new scale; callers run it in onResume so it
        // applies again when returning to a screen.
        configuration.fontScale = scale;
        Resources res = context.getResources();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /** "DEFAULT" keeps the text as stored (it may carry markup for Html.fromHtml); other modes escape it. */
    public String formatText(String text, String textMode) {
        // A null mode counts as "DEFAULT".
        if (textMode == null || textMode.equals("DEFAULT")) {
            return text;
        }
        // htmlEncode turns characters such as <, > and & into entities, so Html.fromHtml later
        // shows any markup as literal text.
        return TextUtils.htmlEncode(text);
    }

    /** Smaller text for longer verses. */
    public float fitTextSize(int baseSp, String text) {
        int length = text.length();
        // Thresholds are counted in characters: 300 characters with baseSp 20 falls in the second
        // band and gives 20 × 0.8 = 16, while 150 or fewer keeps 20.
        if (length > 400) {
            return baseSp * 0.7f;
        } else if (length > 250) {
            return baseSp * 0.8f;
        } else if (length > 150) {
            return baseSp * 0.9f;
        }
        return baseSp;
    }

    public int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        // The inverse: 28 px at density 2.75 is about 10.18, which rounds to 10.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** A readable label for a part of a TTS voice name, e.g. "female 2" or "sfg". */
    public String localizeVoiceTag(String tag) {
        Context context = ReveleEbranl.getAppContext();
        // "female" is replaced before "male" because "female" contains "male"; the other order
        // would leave "fe" in front of the male label.
        String label = tag.trim()
                .replace("female", context.getString(R.string.helper_voice_female))
                .replace("male", context.getString(R.string.helper_voice_male));
        // A blank tag trims to "", which is returned here before substring(0, 1) could fail on it.
        if (label.isEmpty()) {
            return label;
        }
        // Only the first character is upper-cased: "sfg" becomes "Sfg".
        return label.substring(0, 1).toUpperCase() + label.substring(1);
    }

    // ---- views ----

    public void lockView(final View view, int ms) {
        // Disables the view for ms milliseconds to block repeated taps; the re-enable runs on the
        // view's thread after that delay.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, ms);
    }

    public View getViewByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        // Only visible positions have child views: with the first visible at 10 and 5 children,
        // positions 10 to 14 are covered.
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            // An off-screen position gets a fresh row built by the adapter and not attached to the
            // list, so changes to it do not show on screen.
            return listView.getAdapter().getView(position, null, listView);
        }
        // The child index is the position minus the first visible one: position 12 with first 10
        // is child 2.
        return listView.getChildAt(position - first);
    }

    public void animateBackground(Context context, final View view, int fromColor, int toColor, int durationMs, int delayMs) {
        // ArgbEvaluator blends each colour channel, so the background passes through in-between
        // colours instead of jumping.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(durationMs);
        animator.setStartDelay(delayMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame applies the current blended colour to the view until the animation
                // ends.
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** A Snackbar on root ("SHORT" or "LONG"); a Toast when there is no root view. */
    public void showMessage(Context context, View root, String text, String duration, int kind) {
        // Any duration other than "LONG", null included, is treated as short.
        boolean isLong = "LONG".equals(duration);
        // A null root falls back to a Toast, which needs only the context.
        if (root == null) {
            Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        Snackbar.make(root, text, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public Bitmap captureView(View view) {
        // The view must already be laid out: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view and its children into the bitmap at their current size.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the picture as cacheDir/images/imageName.png and returns its FileProvider Uri, or null. */
    public Uri saveImage(Context context, Bitmap bitmap, boolean toSD, String subtitle, String verseText,
                         String imageName, String folder, boolean share) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        // Saving under the same name overwrites the earlier picture.
        File file = new File(dir, imageName + ".png");
        // try-with-resources closes the stream on both paths; a write error returns null, so
        // callers have to handle a null Uri.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        // getUriForFile throws unless this authority matches a FileProvider declared by the app
        // whose paths include cacheDir/images.
        return FileProvider.getUriForFile(context, "bible.louis.segond.gratuite.fileprovider", file);
    }

    // ---- mark colours ----

    public int getMarkCode(String colorName) {
        // indexOf gives -1 for an unknown name, so adding 1 yields 0, meaning no mark; "SoftBlue"
        // gives 2.
        return Arrays.asList(MARK_NAMES).indexOf(colorName) + 1;
    }

    public String getColorName(int markCode) {
        // Code 0 or any code outside 1 to 10 gives "", which getColorByName maps to transparent.
        if (markCode < 1 || markCode > MARK_NAMES.length) {
            return "";
        }
        return MARK_NAMES[markCode - 1];
    }

    public int getColorByName(Context context, String colorName) {
        int code = getMarkCode(colorName);
        // No mark or an unknown name yields transparent instead of an error.
        if (code == 0) {
            return android.graphics.Color.TRANSPARENT;
        }
        return ContextCompat.getColor(context, MARK_COLORS[code - 1]);
    }

    // ---- verse picture backgrounds ----

    /** The background id (1..4) last shown, for a picture opened from the lists. */
    public int getImageBackground(Context context) {
        // Defaults to 1 when no background was chosen yet.
        return getPreferences(context, "").getInt("imgBg", 1);
    }

    /** Moves to the next background id (1..4) and returns it. */
    public int nextBackgroundId(Context context) {
        // Cycles 1, 2, 3, 4, 1: with four backgrounds, 4 % 4 + 1 = 1 and 2 % 4 + 1 = 3.
        int next = getImageBackground(context) % BACKGROUNDS.length + 1;
        getPreferences(context, "").edit().putInt("imgBg", next).apply();
        return next;
    }

    public Drawable getBackground(Context context, int backgroundId) {
        // floorMod keeps the index in 0 to 3 for any id: 1 gives 0, 5 gives 0 and 0 gives 3.
        int index = Math.floorMod(backgroundId - 1, BACKGROUNDS.length);
        return ContextCompat.getDrawable(context, BACKGROUNDS[index]);
    }

    // ---- verses ----

    /**
     * The day's verse: [0] chapter count, [1] text, [2] book id, [3] book name, [4] verse number,
     * [5] chapter, [6] day number, [7] background id. Empty when the database has no verse.
     */
    public ArrayList<String> getDailyVerse(Context context) {
        Calendar now = Calendar.getInstance();
        // Counts days since the epoch in local time: the zone and daylight offsets are added
        // before dividing by a day's milliseconds, so the number changes at local midnight and the
        // same verse is returned all day.
        long day = (now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET))
                / AlarmManager.INTERVAL_DAY;
        BibleDatabase database = BibleDatabase.getInstance(context);
        database.open();
        ArrayList<String> info = database.getVerseInfo(day);
        ArrayList<String> verse = new ArrayList<>();
        // Fewer than five fields means no verse was found; indexes 0 to 4 are read below.
        if (info.size() < 5) {
            return verse;
        }
        // Matching the documented output order, the lookup fields are taken as [0] verse number,
        // [1] book id, [2] chapter, [3] book name and [4] text; the book id is parsed as an int to
        // count its chapters.
        int bookId = Integer.parseInt(info.get(1));
        verse.add(String.valueOf(database.getChapterCount(bookId)));
        verse.add(info.get(4));
        verse.add(info.get(1));
        verse.add(info.get(3));
        verse.add(info.get(0));
        verse.add(info.get(2));
        verse.add(String.valueOf(day));
        verse.add(String.valueOf(getImageBackground(context)));
        return verse;
    }

    public void openChapter(Context context, String bookName, int chapter, int bookId, int verse,
                            int chapterCount, int flag) {
        // The extras are the ones ThirtsaConsul reads in onCreate; a chapterCount of 0 makes the
        // reader look the count up itself.
        Intent intent = new Intent(context, ThirtsaConsul.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Ver", verse);
        context.startActivity(intent);
    }

    /** "FB": text and reference; "Other": with the app name; "WA": bold reference first. */
    public String buildShareText(Context context, String format, String book, String chapter, String verse, String text) {
        // Book "John", chapter "3" and verse "16" give "John 3:16"; the "WA" format wraps it in
        // asterisks.
        String reference = book + " " + chapter + ":" + verse;
        String appName = context.getString(R.string.app_name);
        switch (format) {
            case "FB":
                return text + "\n" + reference;
            case "WA":
                return "*" + reference + "*\n" + text + "\n\n" + appName;
            default:
                return text + "\n" + reference + "\n\n" + appName;
        }
    }

    // ---- daily verse alarm ----

    public String getDefaultTime() {
        // The same "H:M" shape that scheduleAlarm splits and parses.
        return "8:00";
    }

    /**
     * Stores time ("H:M") under prefKey in the default preferences and sets a daily or weekly
     * alarm for the receiver class, or cancels it for "never".
     */
    public void scheduleAlarm(int alarmId, String time, Context context, String frequency, String receiverClass,
                              int mode, String prefKey) {
        // The time is stored before the frequency is checked, so "never" still keeps the chosen
        // time.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, time).apply();
        Intent intent = new Intent().setClassName(context, receiverClass);
        // Request code 0 with the same receiver class gives the same PendingIntent on each call,
        // so a new schedule or a cancel replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (frequency.equals("never")) {
            alarmManager.cancel(pending);
            return;
        }
        // The time must be "H:M" with integer parts: "8:00" gives 8 and 0, while anything else
        // throws while parsing.
        String[] parts = time.split(":");
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        next.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time already past today moves to tomorrow: at 9:15, "8:00" first fires tomorrow at
        // 8:00.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        long interval = frequency.equals("week") ? 7 * AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY;
        // setRepeating is inexact from API 19, so the system may shift each delivery.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), interval, pending);
    }

    // ---- shortcuts and toolbar ----

    public boolean isShortcutSupported(Context context) {
        // Dynamic shortcuts need API 25 (N_MR1).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public int getShortcutVersion(Context context) {
        // The resource value that installShortcut stores under the key "ShorcutInstalled", spelled
        // as the key is.
        return context.getResources().getInteger(R.integer.helper_shortcut_version);
    }

    /** Dynamic shortcuts that open SplashActivity with ExtraData Daily, Notes, Favorites, Settings, Random. */
    public void installShortcut(Context context) {
        String[] words = {"Daily", "Notes", "Favorites", "Settings", "Random"};
        int[] labels = {R.string.helper_shortcut_daily, R.string.helper_shortcut_notes,
                R.string.helper_shortcut_favorites, R.string.helper_shortcut_settings, R.string.helper_shortcut_random};
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        // words and labels are parallel arrays; each word is both the shortcut id and the
        // ExtraData that SplashActivity passes on.
        for (int i = 0; i < words.length; i++) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("ExtraData", words[i]);
            shortcuts.add(new ShortcutInfoCompat.Builder(context, words[i])
                    .setShortLabel(context.getString(labels[i]))
                    .setIntent(intent)
                    .build());
        }
        // Replaces all of the app's dynamic shortcuts with these five.
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts);
        getPreferences(context, "").edit().putInt("ShorcutInstalled", getShortcutVersion(context)).apply();
    }

    /** The channel of the daily-verse and toolbar notifications, created on first use (API 26+). */
    public String notificationChannel(Context context) {
        // Creating a channel that already exists does nothing, so this can run before every
        // notification; below API 26 there are no channels and only the id is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("bible_daily", context.getString(R.string.notify_channel),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }
        return "bible_daily";
    }

    public boolean isToolbarEnabled(Context context) {
        // The toolbar is off until the setting is turned on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_toolbar", false);
    }

    public void startToolbar(Context context) {
        // ToolbarService posts its ongoing notification in onStartCommand, and stopping the
        // service removes it.
        context.startService(new Intent(context, ToolbarService.class));
    }

    // ---- features, store, promos and tips ----

    public boolean isFeatureEnabled(Context context, String feature) {
        // Any other feature name is off.
        switch (feature) {
            case "str":
                return context.getResources().getBoolean(R.bool.helper_feature_store);
            case "vid":
                return context.getResources().getBoolean(R.bool.helper_feature_video);
            default:
                return false;
        }
    }

    public void openFeature(Context context, String feature) {
        // Any other feature name does nothing.
        switch (feature) {
            case "str":
                openUrl(context, context.getString(R.string.helper_store_url));
                break;
            case "vid":
                openUrl(context, context.getString(R.string.helper_video_url));
                break;
        }
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void rateApp(Context context) {
        // Tries the store app first; without one the catch opens the store web page instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public boolean canShowPromo(Context context) {
        // Needs both the resource switch on and no purchase; DassiManqua stores isPurchased after
        // a paid answer.
        return context.getResources().getBoolean(R.bool.helper_promo_enabled)
                && !getPreferences(context, "").getBoolean("isPurchased", false);
    }

    public Dialog showPromoDialog(final Activity activity, Activity host) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.helper_promo_title)
                .setMessage(R.string.helper_promo_message)
                .setPositiveButton(R.string.helper_promo_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        openUrl(activity, activity.getString(R.string.helper_promo_url));
                    }
                })
                .setNegativeButton(R.string.helper_close, null)
                .create();
        // The dialog is built in any case but shown only while host is not finishing; it is
        // returned so the caller can dismiss it.
        if (!host.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * The promo shown instead of quitting; counts down "exits", then closes the app like the
     * exit dialog does.
     */
    public void showExitPromo(int exitCount, final Context context, final AppCompatActivity activity) {
        // Stores exitCount - 1 before the dialog shows, so 3 becomes 2 whichever button is then
        // pressed.
        getPreferences(context, "").edit().putInt("exits", exitCount - 1).apply();
        DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Both buttons share this listener; only the positive one opens the promo page,
                // then both mark the app closed and finish the activity and those below it in the
                // task.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    openUrl(context, context.getString(R.string.helper_promo_url));
                }
                // appOpen false makes shouldFinish return true until SplashActivity sets it again.
                setAppOpen(context.getApplicationContext(), false);
                activity.finishAffinity();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.helper_promo_title)
                .setMessage(R.string.helper_promo_message)
                .setPositiveButton(R.string.helper_promo_open, close)
                .setNegativeButton(R.string.helper_close, close)
                .show();
    }

    /** A tip: "tool" (home screen) about the toolbar, "dial" (chapters) about the chapter grid. */
    public Dialog showTipDialog(Context context, String tag) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.helper_tip_title)
                .setMessage(tag.equals("tool") ? R.string.helper_tip_tool : R.string.helper_tip_dial)
                .setPositiveButton(R.string.helper_close, null)
                .show();
    }

    // ---- installed apps ----

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for basic package info only; NameNotFoundException means the package is
            // not installed or, on API 30 and up, not visible to the app.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsAppInstalled(Context context) {
        return isAppInstalled(context, "com.whatsapp");
    }

    public boolean isFacebookAvailable(Context context) {
        // True when any one of the four Facebook packages is present.
        return isAppInstalled(context, "com.facebook.katana") || isAppInstalled(context, "com.facebook.orca")
                || isAppInstalled(context, "com.facebook.android") || isAppInstalled(context, "com.facebook.lite");
    }

    public boolean isInstagramAvailable(Context context) {
        return isAppInstalled(context, "com.instagram.android");
    }

    // ---- ads ----

    public boolean isAdsEnabled(Context context) {
        // Ads need the resource switch on and no purchase recorded.
        return context.getResources().getBoolean(R.bool.helper_ads_enabled)
                && !getPreferences(context, "").getBoolean("isPurchased", false);
    }

    public int getAdProvider(Context context) {
        return context.getResources().getInteger(R.integer.helper_ad_provider);
    }

    public int getNativeAdMode(Context context) {
        return context.getResources().getInteger(R.integer.helper_native_ad_mode);
    }

    public AdSize getAdSize(Context context, AppCompatActivity host) {
        // Always the standard 320 × 50 banner.
        return AdSize.BANNER;
    }

    /** Fills the headline, body and call-to-action views; the ad has no icon data, so the icon view is hidden. */
    public void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd,
                                     com.google.android.gms.ads.nativead.NativeAdView adView, boolean register) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView action = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        action.setText(nativeAd.getCallToAction());
        adView.findViewById(R.id.ad_icon).setVisibility(View.GONE);
        // Registering the views tells the ad SDK which views hold the headline, body and call to
        // action, so taps on them count for the ad.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(action);
        // setNativeAd ties the ad to the view; with register false the texts are filled but the
        // view is not bound to the ad.
        if (register) {
            adView.setNativeAd(nativeAd);
        }
    }

    // ---- permissions ----

    public PermissionRequest buildPermissionRequest(Context context, Fragment fragment, int requestCode, String permission) {
        // The rationale and button texts come from resources; the request is made for the
        // fragment, so the result comes back to its permission callback.
        return new PermissionRequest.Builder(fragment, requestCode, permission)
                .setRationale(context.getString(R.string.fsaisirDepuis))
                .setPositiveButtonText(context.getString(R.string.rveriteNouve))
                .setNegativeButtonText(context.getString(R.string.emurmuriPawcd))
                .setTheme(R.style.popupRationaleStyle)
                .build();
    }

    /** Opens the "draw over other apps" screen; the answer comes back in the fragment's onActivityResult. */
    @SuppressWarnings("deprecation")
    public void requestOverlayPermission(Context context, Fragment fragment) {
        // Below API 23 there is no overlay settings screen and nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // The fragment starts the screen, so the answer arrives in its onActivityResult under
            // OVERLAY_REQUEST.
            fragment.startActivityForResult(intent, OVERLAY_REQUEST);
        }
    }
}
