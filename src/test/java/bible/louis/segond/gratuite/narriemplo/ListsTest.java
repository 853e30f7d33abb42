/*
 * Exercises the favourites, highlights and notes lists against the app's BibleDatabase. Each test
 * sets verse columns through the database helper, opens a list screen and waits for its rows. It
 * then taps rows or picks items from a row's context menu and checks the database, the started
 * intents, snackbars, dialogs and the clipboard. The helpers rest on one layout rule: every list
 * has one extra item at position 0 before the data rows. So counts are checked as rows plus one,
 * and data row r is child r plus one.
 */
package bible.louis.segond.gratuite.narriemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import bible.louis.segond.gratuite.R;
import database.BibleDatabase;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The screens query this same database, so rows set through it show in the lists.
     */
    private final BibleDatabase db = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());

    @Before // the database helper outlives a test: each starts with empty lists
    public void clearLists() {
        // This resets the favourite, mark, note and date columns on every verse while leaving the
        // verse text in place.
        db.getWritableDatabase().execSQL("UPDATE verses SET fav = '0', mark = '0', notas = '', date = ''");
    }

    @Test
    public void favouritesListOpensChaptersMarksFromSheetAndUnfavouringRemovesRow() {
        // With no favourites, the list opens with zero rows and shows the ptraditBrebi snackbar.
        assertTrue(shows(open(DimmerTorren.class, 0), R.string.ptraditBrebi));
        db.toggleFavorite("1");
        db.toggleFavorite("4");
        // Verses 1 and 4 are favourites, and verse 4, which is Genèse 2:1, sorts into row 1 after
        // verse 1.
        DimmerTorren favs = open(DimmerTorren.class, 2);
        ListView list = favs.findViewById(R.id.pconvictFlambe);
        assertTrue(texts(view(list, 1)).contains(" Genèse 2: 1 Le septième jour, Dieu cessa son ouvrage et se reposa."));
        view(list, 1).performClick();
        // Tapping the row opens the reader on that verse's book 1, chapter 2.
        Intent chapter = next(favs, ThirtsaConsul.class);
        assertEquals(1, chapter.getIntExtra("Book", 0));
        assertEquals(2, chapter.getIntExtra("Chap", 0));
        pick(list, 1, R.id.mark);
        // Picking the violet swatch stores mark "8" on verse 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.violet).performClick();
        assertEquals("8", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT mark FROM verses WHERE _id = 4", null));
        pick(list, 0, R.id.fav);
        assertFalse(db.isFavorite("1"));
        // Unfavouring row 0 clears verse 1, and the list shrinks to one row.
        await(list, 1);
        shadowOf(favs).clickMenuItem(R.id.menu_high);
        next(favs, DevienPropr.class);
    }

    @Test
    public void highlightsListShowsMarksAndUnmarkingRemovesRow() {
        // Verse 2 gets mark 3 and is the only marked verse, so the list opens with one row.
        db.setMark("2", 3);
        DevienPropr high = open(DevienPropr.class, 1);
        ListView list = high.findViewById(R.id.pconvictFlambe);
        assertTrue(texts(view(list, 0)).contains(" le souffle de Dieu passait au-dessus des eaux."));
        pick(list, 0, R.id.mark);
        // Picking mark on a marked row removes the mark, shows lsiclesLetonn and empties the list.
        assertTrue(shows(high, R.string.lsiclesLetonn));
        await(list, 0);
        shadowOf(high).clickMenuItem(R.id.menu_notes);
        next(high, CoutumeToujou.class);
    }

    @Test
    public void noteWrittenInEditorShowsInNotesListUntilDeleted() {
        ActivityController<CoutumeToujou> controller = Robolectric.buildActivity(CoutumeToujou.class).setup();
        CoutumeToujou notes = controller.get();
        ListView list = notes.findViewById(R.id.pconvictFlambe);
        // With no notes, the notes screen shows umuraillSesti.
        assertTrue(shows(notes, R.string.umuraillSesti));
        db.setNote(4, "Repos");
        db.toggleFavorite("1");
        // The note for verse 1 is written from the favourites list on a second screen while the
        // notes screen stays open.
        pick(open(DimmerTorren.class, 1).findViewById(R.id.pconvictFlambe), 0, R.id.note);
        ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Au commencement");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The open notes list reloads to two rows, verse 1 then verse 4.
        await(list, 2);
        assertTrue(texts(view(list, 0)).contains("Au commencement"));
        // the view of Genèse 1:1, which shows an extra, recycled for Genèse 2:1, which has none
        View recycled = list.getAdapter().getView(2, view(list, 0), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.ver_extra)).getText().toString());
        // Choosing the negative button of the note dialog deletes the note, and the screen then
        // starts a new CoutumeToujou intent.
        pick(list, 0, R.id.note);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Passing that intent to newIntent delivers it to the same open activity instead of
        // building another one.
        controller.newIntent(next(notes, CoutumeToujou.class)); // with From 2: deleted
        assertTrue(shows(notes, R.string.varbresOkzdi));
        // The varbresOkzdi snackbar shows, and only verse 4's note row is left.
        await(list, 1);
    }

    @Test
    public void shareItemsCarryBookChapterVerseAndText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        db.setMark("1", 1);
        DevienPropr high = open(DevienPropr.class, 1);
        ListView list = high.findViewById(R.id.pconvictFlambe);
        pick(list, 0, R.id.share);
        Intent chooser = shadowOf(high).getNextStartedActivity();
        // The chooser wraps a send intent. Its text begins with the verse, a newline, "Genèse 1:1"
        // and another newline.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Au tout début, Dieu fit naître le ciel et la terre.\nGenèse 1:1\n"));
        // Item id 7777 has no R constant. Picking it puts "La création" on the clipboard, not the
        // verse text.
        pick(list, 0, 7777);
        ClipboardManager clip = high.getSystemService(ClipboardManager.class);
        assertEquals("La création", clip.getPrimaryClip().getItemAt(0).getText().toString());
        pick(list, 0, R.id.face);
        // The face item starts the Facebook SDK activity.
        next(high, com.facebook.FacebookActivity.class);
    }

    private static <T extends Activity> T open(Class<T> screen, int rows) {
        // setup runs create, start and resume before the wait for rows.
        T activity = Robolectric.buildActivity(screen).setup().get();
        await(activity.findViewById(R.id.pconvictFlambe), rows);
        return activity;
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the row's menu button and picks the item from the context menu that opens. */
    private static void pick(ListView list, int row, int itemId) {
        // The row's ver_menu button opens an alert dialog that lists MenuItem objects.
        view(list, row).findViewById(R.id.ver_menu).performClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int i = 0;
        while (((MenuItem) items.getItemAtPosition(i)).getItemId() != itemId) i++;
        items.performItemClick(null, i, i);
        // Idling afterwards runs the work that the pick posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (loaders work on their own thread, messages and snackbars by the clock) until done. */
    private static boolean until(BooleanSupplier done) {
        // The loop runs at most 200 rounds of 50 ms looper time and 20 ms real sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The condition's final value is returned so callers can assert it.
        return done.getAsBoolean();
    }

    private static void await(ListView list, int rows) {
        // The plus one counts the extra item at position 0.
        assertTrue(until(() -> list.getCount() == rows + 1));
    }

    private static boolean shows(Activity screen, int message) { // as a snackbar
        // Snackbars are drawn inside the decor view, so its shown texts are searched. The leading
        // space anchors the message to the start of one TextView's text.
        return until(() -> texts(screen.getWindow().getDecorView()).contains(" " + screen.getString(message)));
    }

    private static View view(ListView list, int row) {
        // This turns a data row into a child index: add one for the extra item, then subtract the
        // first visible position, because getChildAt only covers laid-out children.
        return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
    }

    private static String texts(View view) {
        // The search goes depth first. A shown TextView adds a space and its text, while hidden
        // views add nothing but their children are still visited.
        String text = view instanceof TextView && view.isShown() ? " " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
