/*
 * Drives the home, chapter-list and reader screens through Robolectric as a user would. Each test
 * starts the app from the splash screen or builds a screen directly, taps grid cells or menu
 * items, and checks the started intents, the BiblePreferences values and the dialogs. The helpers
 * work as a pair: await idles the main looper and sleeps until a grid's adapter reports the wanted
 * row count, then click taps a cell and returns the intent that the grid's activity started.
 * Preferences written by one screen are read by the next within a test, so counters such as the
 * run count grow with each start.
 */
package bible.louis.segond.gratuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatDelegate;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import bible.louis.segond.gratuite.narriemplo.DimmerTorren;
import bible.louis.segond.gratuite.narriemplo.GuerisoComba;
import bible.louis.segond.gratuite.narriemplo.ThirtsaConsul;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void bookOpensChaptersAndChapterOpensReader() {
        // The home book grid must hold 66 rows before position 1 is tapped, and that tap sends
        // Book 2 with name Exode, so a book number is the grid position plus one.
        Intent toChapters = click(Screens.startFromSplash(new Intent()).findViewById(R.id.mdassignRpexy), 1, 66);
        assertEquals(2, toChapters.getIntExtra("Book", 0));
        assertEquals("Exode", toChapters.getStringExtra("BookName"));
        // follow fails unless the intent targets GuerisoComba, and only then builds that screen
        // from it.
        GridView chapters = Screens.follow(toChapters, GuerisoComba.class).findViewById(R.id.straitemLinimit);
        // On the chapter grid, the first cell is tapped once the adapter holds exactly one row,
        // and the tap starts ThirtsaConsul with the book carried over and Chap 1.
        Intent toReader = click(chapters, 0, 1);
        assertEquals(ThirtsaConsul.class.getName(), toReader.getComponent().getClassName());
        assertEquals(2, toReader.getIntExtra("Book", 0));
        assertEquals(1, toReader.getIntExtra("Chap", 0));
        assertEquals("Exode", toReader.getStringExtra("BookName"));
    }

    @Test
    public void swipeAndTapChangeTabAndTabIsRemembered() {
        FaislesMaison home = Screens.startFromSplash(new Intent());
        GridView books = home.findViewById(R.id.mdassignRpexy);
        await(books, 66);
        // The four events share one down time t and are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // Going from x 600 to 100 at a fixed y of 300 is a drag of 500 pixels to the left.
        float[] xs = {600, 500, 300, 100};
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last is UP and the two between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            books.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 300, 0));
        }
        // After the drag, the book grid is expected to show 39 rows instead of 66.
        await(books, 39);
        // Tapping this tab switches the grid to 27 rows.
        home.findViewById(R.id.klapideSolit).performClick();
        await(books, 27);
        // A fresh start from the splash screen shows 27 rows again, so the last tab chosen is
        // stored and restored.
        await(Screens.startFromSplash(new Intent()).findViewById(R.id.mdassignRpexy), 27);
    }

    @Test
    public void nightModeSwitchesAndBackAndMenuOpensFavourites() {
        ActivityController<FaislesMaison> controller = Robolectric.buildActivity(FaislesMaison.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_night);
        // modType 2 goes with MODE_NIGHT_YES and 1 with MODE_NIGHT_NO, as the paired assertions
        // show.
        assertEquals(2, prefs().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The menu item toggles: once the activity has been recreated, the same click turns night
        // mode back off.
        controller.recreate();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_night);
        assertEquals(1, prefs().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        GuerisoComba chapters = Robolectric.buildActivity(GuerisoComba.class, genesis()).setup().get();
        shadowOf(chapters).clickMenuItem(R.id.menu_fav);
        assertEquals(DimmerTorren.class.getName(),
                shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsExitDialogAndNoKeepsAppOpen() {
        FaislesMaison home = Screens.startFromSplash(new Intent());
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void lastChapterReadIsHighlighted() {
        ActivityController<GuerisoComba> controller = Robolectric.buildActivity(GuerisoComba.class, genesis()).setup();
        // Tapping the second of three chapter cells stores the chapter number as the string "2",
        // under "last" followed by the book name.
        click(controller.get().findViewById(R.id.straitemLinimit), 1, 3);
        assertEquals("2", prefs().getString("lastGenèse", null));
        // Pausing, stopping and restarting makes the screen start a new GuerisoComba, which is
        // then followed. The reader intent from the tap was already taken by click.
        controller.pause().stop().restart();
        GuerisoComba back = Screens.follow(shadowOf(controller.get()).getNextStartedActivity(), GuerisoComba.class);
        GridView grid = back.findViewById(R.id.straitemLinimit);
        await(grid, 3);
        // Only cell 1, which is chapter 2, gets the jekuth_cause background, and cells 0 and 2
        // keep conduir_jaillir.
        for (int i = 0; i < 3; i++) {
            View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.mmemeDachaz);
            assertEquals(i == 1 ? R.drawable.jekuth_cause : R.drawable.conduir_jaillir,
                    shadowOf(cell.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void countedRunsShowTipsPromoAndShortcut() {
        // Two starts are needed before the helper_tip_tool message shows, and message reads
        // whichever alert dialog is latest.
        Screens.startFromSplash(new Intent());
        Screens.startFromSplash(new Intent());
        assertEquals(app().getString(R.string.helper_tip_tool), message());
        Robolectric.buildActivity(GuerisoComba.class, genesis()).setup();
        assertEquals(app().getString(R.string.helper_tip_dial), message());
        Screens.startFromSplash(new Intent());
        assertEquals(app().getString(R.string.helper_promo_message), message());
        Robolectric.buildActivity(GuerisoComba.class, genesis()).setup();
        // The fourth counted screen records the shortcut version under ShorcutInstalled. If that
        // key were never written, -1 would fail the check.
        assertEquals(app().getResources().getInteger(R.integer.helper_shortcut_version),
                prefs().getInt("ShorcutInstalled", -1));
    }

    /** Taps a cell of the grid once it holds count rows and returns the screen it starts. */
    private static Intent click(GridView grid, int position, int count) {
        // getView builds a fresh cell for the position instead of reading a laid-out child, so the
        // position need not be on screen.
        await(grid, count);
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
        // The grid's context is the activity that hosts it. getNextStartedActivity returns null if
        // the tap started nothing.
        return shadowOf((android.app.Activity) grid.getContext()).getNextStartedActivity();
    }

    /** Waits (as a user would, past the tab lock) until the grid holds exactly count rows. */
    private static void await(GridView grid, int count) {
        // The loop runs at most 200 rounds, each advancing the looper clock 25 ms and sleeping 25
        // ms of real time, because loads run on another thread.
        for (int i = 0; i < 200 && (grid.getAdapter().getCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try { Thread.sleep(25); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        // A final second of looper time lets delayed work settle, so a grid that never reached
        // count fails on the assertion below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, grid.getAdapter().getCount());
    }

    private static Intent genesis() {
        // Book 1, Genèse, is sent with the same extras the home grid puts on its chapter intent.
        return new Intent(app(), GuerisoComba.class).putExtra("Book", 1).putExtra("BookName", "Genèse");
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static SharedPreferences prefs() {
        // This is the same file name and mode the screens write to, so values stored by taps can
        // be read back here.
        return app().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
