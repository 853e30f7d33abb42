/*
 * Robolectric tests of the bundled Bible data as the screens and content Uris expose it. They
 * cover the home grid split by testament tab, a book's chapter grid, verses moving in and out of
 * the favourites, highlights and notes lists, and the random and daily verse checked against a
 * direct SQL query. Activities are started with the Screens helpers and grids are awaited until
 * their rows load. List membership is read back through the ContentResolver with the same Uris the
 * screens use.
 */
package bible.louis.segond.gratuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import bible.louis.segond.gratuite.narriemplo.GuerisoComba;
import bible.louis.segond.gratuite.proconpassere.BibleUris;
import database.BibleDatabase;
import notes.NoteManager;

@RunWith(RobolectricTestRunner.class)
public class BibleDataTest {
    private final BibleUris uris = BibleUris.getInstance();

    @Test
    public void homeLoadsDataAndTabsSplitBooksAtNewTestament() {
        // Clearing the flag makes the home screen load the data again, and the assertion then
        // checks that it set the flag.
        ReveleEbranl.isDataLoaded = false;
        // This stored tab opens the home screen on the tab that lists the books after the split.
        prefs().edit().putString("lastTab", "klapideSolit").apply();
        FaislesMaison home = Screens.startFromSplash(new Intent());
        assertTrue(ReveleEbranl.isDataLoaded);
        // The number of books before the split, kept as a string resource; e.g. a split of 10
        // gives 56 books on this tab, the first with id 11.
        int split = Integer.parseInt(home.getString(R.string.jnouvellPeuvent));
        GridView grid = home.findViewById(R.id.mdassignRpexy);
        Screens.awaitRows(grid, 1);
        assertEquals(66 - split, grid.getCount());
        assertEquals(split + 1, grid.getItemIdAtPosition(0));
        // The other tab lists ids 1 to split, with the last at position split-1; the next button
        // shows all 66.
        home.findViewById(R.id.fpoitrinReleve).performClick();
        Screens.awaitRows(grid, split);
        assertEquals(split, grid.getCount());
        assertEquals(split, grid.getItemIdAtPosition(split - 1));
        home.findViewById(R.id.cfilsJhabit).performClick();
        Screens.awaitRows(grid, 66);
        assertEquals(66, grid.getCount());
    }

    @Test
    public void bookOpensItsOwnChapters() {
        FaislesMaison home = Screens.startFromSplash(new Intent());
        GridView books = home.findViewById(R.id.mdassignRpexy);
        Screens.awaitRows(books, 66);
        // Position 42 holds book id 43, so the chapter grid must have that book's chapter count;
        // the third cell reads "3" because chapters are numbered from 1.
        books.performItemClick(books.getAdapter().getView(42, null, books), 42, books.getItemIdAtPosition(42));
        GuerisoComba chapters = Screens.follow(shadowOf(home).getNextStartedActivity(), GuerisoComba.class);
        GridView grid = chapters.findViewById(R.id.straitemLinimit);
        Screens.awaitRows(grid, 1);
        assertEquals(BibleDatabase.getInstance(home).getChapterCount(43), grid.getCount());
        TextView last = grid.getAdapter().getView(2, null, grid).findViewById(R.id.mmemeDachaz);
        assertEquals("3", last.getText().toString());
    }

    @Test
    public void favouriteMarkAndNoteMoveVerseInAndOutOfLists() {
        FaislesMaison home = Screens.startFromSplash(new Intent());
        BibleDatabase db = BibleDatabase.getInstance(home);
        // An array so the anonymous observer can count into it; the observer has no handler, so
        // notifyChange reaches it before toggleFavorite returns.
        final int[] changes = {0};
        resolver().registerContentObserver(uris.favoritesUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        // toggleFavorite returns true when it adds the verse, and a second call removes it again.
        assertTrue(db.toggleFavorite("5"));
        assertEquals(1, changes[0]);
        assertTrue(listed(uris.favoritesUri, "5"));
        db.toggleFavorite("5");
        assertFalse(listed(uris.favoritesUri, "5"));
        // Mark 4 puts the verse in the highlights list and mark 0 takes it out.
        db.setMark("5", 4);
        assertTrue(listed(uris.highlightsUri, "5"));
        db.setMark("5", 0);
        assertFalse(listed(uris.highlightsUri, "5"));

        // Source 1 does not return to the notes list, so saving only writes the note.
        NoteManager.INSTANCE.openNote(home, 5, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText("Repos");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed(uris.notesUri, "5"));
        NoteManager.INSTANCE.openNote(home, 5, 1);
        // Delete stores an empty note, which listed does not count as a note.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listed(uris.notesUri, "5"));
    }

    @Test
    public void verseInfoAgreesWithDatabase() {
        BibleDatabase db = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The random verse and the day's verse (by seed) both come from the verses table as it stands
        for (ArrayList<String> info : Arrays.asList(db.getVerseInfo(), db.getVerseInfo(20000L))) {
            // Five fields in the query's column order: verse number, book, chapter, book name,
            // text; the query looks the verse up by book, chapter and number.
            assertEquals(5, info.size());
            try (Cursor c = db.getReadableDatabase().rawQuery("SELECT v.numero, v.libro, v.capitulo, b.nombre,"
                    + " v.texto FROM verses v JOIN books b ON b._id = v.libro WHERE v.libro = ? AND v.capitulo = ?"
                    + " AND v.numero = ?", new String[]{info.get(1), info.get(2), info.get(0)})) {
                assertTrue(c.moveToFirst());
                for (int i = 0; i < 5; i++) {
                    assertEquals(c.getString(i), info.get(i));
                }
            }
        }
    }

    /** True when the list Uri, queried as the screens' loaders do, holds the verse with that id. */
    private boolean listed(Uri uri, String id) {
        try (Cursor c = resolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                if (id.equals(c.getString(c.getColumnIndexOrThrow("_id")))) {
                    // For the notes Uri a row counts only when its date is non-empty, while other
                    // lists count any row with the id; the Uri is compared by reference, so
                    // callers pass the field itself.
                    return uri != uris.notesUri || !c.getString(c.getColumnIndexOrThrow("date")).isEmpty();
                }
            }
            return false;
        }
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }
}
