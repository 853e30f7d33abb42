/*
 * Robolectric tests of the chapter reader ThirtsaConsul, reached two ways: by tapping the first
 * chapter in GuerisoComba's grid, and through AppHelper.openChapter. The first test favours row 0
 * and marks row 1 through the row context menu. The mark needs a colour picked in a bottom sheet.
 * The test then opens DimmerTorren and DevienPropr and checks that each lists exactly the one
 * verse sent to it, so whatever the reader stores must be what those screens read back. The second
 * test checks the title and the selected verse row.
 */
package bible.louis.segond.gratuite.narriemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.Screens;
import bible.louis.segond.gratuite.proconpassere.AppHelper;

/** The chapter reader, opened from the chapter grid and from AppHelper.openChapter. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @Test
    public void versesFavouredAndMarkedInTheReaderFillTheLists() {
        // Book 1 is named Genèse here, and the title check below expects "Genèse 1" after tapping
        // grid position 0, so BookName and the chapter number make up the title.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GuerisoComba.class)
                .putExtra("Book", 1).putExtra("BookName", "Genèse");
        GuerisoComba chapters = Robolectric.buildActivity(GuerisoComba.class, start).setup().get();
        GridView grid = chapters.findViewById(R.id.straitemLinimit);
        // Waiting for a row first matters because getChildAt(0) returns null while the grid has no
        // laid-out children.
        Screens.awaitRows(grid, 1);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        ThirtsaConsul reader = Screens.follow(shadowOf(chapters).getNextStartedActivity(), ThirtsaConsul.class);
        assertEquals("Genèse 1", String.valueOf(reader.getSupportActionBar().getTitle()));
        ListView verses = reader.findViewById(R.id.thirtsa_list);
        assertEquals(3, verses.getAdapter().getCount());
        // The row ids are taken before the menus are used, so they can be compared with the ids
        // the list screens show.
        long favoured = verses.getAdapter().getItemId(0), marked = verses.getAdapter().getItemId(1);

        chooseFromContextMenu(verses, 0, R.id.fav);
        chooseFromContextMenu(verses, 1, R.id.mark);
        // Marking opens the colour sheet, and picking blue must both save the mark and close the
        // sheet.
        BottomSheetDialog colours = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.blue).performClick();
        assertFalse(colours.isShowing());

        // onlyRow asserts a single verse row, so a favoured verse that also landed in the marks
        // list, or the reverse, fails here.
        assertEquals(favoured, onlyRow(DimmerTorren.class));
        assertEquals(marked, onlyRow(DevienPropr.class));
    }

    @Test
    public void openChapterShowsTheBookAndChapterAtTheVerse() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // From these arguments the test expects the title "Exode 1" and list position 2 selected.
        AppHelper.INSTANCE.openChapter(from, "Exode", 1, 2, 3, 0, 0);
        ThirtsaConsul reader = Screens.follow(shadowOf(from).getNextStartedActivity(), ThirtsaConsul.class);
        // Runs work posted during start, such as the selection, before the checks read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exode 1", String.valueOf(reader.getSupportActionBar().getTitle()));
        ListView verses = reader.findViewById(R.id.thirtsa_list);
        assertEquals(2, verses.getSelectedItemPosition());
    }

    /** Taps the verse row (which opens its context menu) and picks the menu item with the given id. */
    private static void chooseFromContextMenu(ListView verses, int position, int itemId) {
        verses.performItemClick(verses.getChildAt(position), position, verses.getAdapter().getItemId(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        // Matching by item id rather than by index keeps this working if the menu order changes.
        // If no item matches, nothing is clicked and the later asserts fail.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) shadowOf(menu).clickOnItem(i);
        }
        // Lets anything the chosen item posted finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a verse list and returns the id of its one verse row (row 0 is the list's header). */
    private static long onlyRow(Class<? extends Activity> list) {
        ListView rows = Robolectric.buildActivity(list).setup().get().findViewById(R.id.pconvictFlambe);
        // The list fills after start, so this waits for two rows: the header plus the one verse.
        Screens.awaitRows(rows, 2);
        assertEquals(2, rows.getAdapter().getCount());
        return rows.getAdapter().getItemId(1);
    }
}
