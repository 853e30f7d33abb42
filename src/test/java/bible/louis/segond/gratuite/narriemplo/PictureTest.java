/*
 * Tests NegligeVille, a screen that shows one verse with a background picture and share buttons.
 * open builds it with a full set of extras, or with none, in which case the screen takes its verse
 * from BibleDatabase. Tests then tap its buttons and check the shown texts, the background's
 * resource id, the started intents and the permission request. Backgrounds are compared by the
 * resource id each drawable was created from, so "changed" means a different resource. The test
 * that empties the verses table does so inside a transaction it always ends unmarked, so the
 * deletion is rolled back for the later tests.
 */
package bible.louis.segond.gratuite.narriemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import bible.louis.segond.gratuite.FaislesMaison;
import bible.louis.segond.gratuite.R;
import database.BibleDatabase;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    /** Opens the screen as the lists' "share as image" does (extras null: as the random verse does). */
    private static NegligeVille open(boolean withExtras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NegligeVille.class);
        if (withExtras) {
            // Only the verse text, the book name and the chapter and verse numbers are asserted on
            // screen. b_id and ChapQuant show up later in the reader intent.
            intent.putExtra("v_text", "text").putExtra("b_name", "Book").putExtra("v_number", 5)
                    .putExtra("c_number", 3).putExtra("b_id", 2).putExtra("ChapQuant", 40)
                    .putExtra("imgBg", 1).putExtra("from", "verse").putExtra("ref", "Verses");
        }
        NegligeVille screen = Robolectric.buildActivity(NegligeVille.class, intent).setup().get();
        // Idling runs work the screen posted during setup, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(NegligeVille screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int background(NegligeVille screen) {
        return shadowOf(screen.findViewById(R.id.mregorgeBesoins).getBackground()).getCreatedFromResId();
    }

    @Test
    public void extrasShowVerseAndAdChainEndsOnLoopbackWebBanner() {
        NegligeVille screen = open(true);
        // The verse is shown inside double quotes.
        assertEquals("\"text\"", text(screen, R.id.fappelesAinsi));
        // The reference is built from b_name, c_number and v_number as "Book 3:5".
        assertEquals("Book 3:5", text(screen, R.id.jlegliseCouvert));
        // The stand-ins answer no ad, so the chain ends on the web banner; a Robolectric WebView loads nothing.
        WebView web = screen.findViewById(R.id.rbarabbaSetabli);
        // The web banner view becomes visible, and its last requested URL is the loopback banner
        // page.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://127.0.0.1:8080/a/bible.louis.segond.gratuite.banner.html",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutExtrasShowsDatabaseVerseAndPictureButtonPicksAnother() {
        NegligeVille screen = open(false);
        String shown = text(screen, R.id.fappelesAinsi);
        // With its quotes stripped, the shown text must match some verses.texto row exactly.
        assertTrue(shown, shown.startsWith("\"") && isVerse(shown.substring(1, shown.length() - 1)));
        int before = background(screen);
        // Without extras, qsortezCepend changes the background and also sets a new verse.
        screen.findViewById(R.id.qsortezCepend).performClick();
        assertNotEquals(before, background(screen));
        // Opened without a verse (random, after a call), the tap sets a new verse from the database.
        assertTrue(isVerse(text(screen, R.id.fappelesAinsi)));
        // The reference must be a name, a space, then chapter and verse digits around a colon.
        assertTrue(text(screen, R.id.jlegliseCouvert).matches(".+ \\d+:\\d+"));
    }

    @Test
    public void withoutExtrasAndWithoutVersesOpensWithoutAVerse() {
        SQLiteDatabase data = BibleDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        data.beginTransaction(); // rolled back below
        try {
            // No setTransactionSuccessful call follows, so endTransaction in the finally block
            // undoes this delete even when the assertion fails.
            data.execSQL("DELETE FROM verses");
            // With no verse to show, the screen must still open rather than finish.
            assertFalse(open(false).isFinishing());
        } finally {
            data.endTransaction();
        }
    }

    @Test
    public void afterACallTheVerseAndEachNewOneOpenTheirChapterWithTheirBooksChapterCount() {
        // Only the "from" extra is set, to "call".
        Intent call = new Intent(RuntimeEnvironment.getApplication(), NegligeVille.class).putExtra("from", "call");
        NegligeVille screen = Robolectric.buildActivity(NegligeVille.class, call).setup().get();
        BibleDatabase db = BibleDatabase.getInstance(screen);
        int first = -1;
        for (int i = 0; i < 100; i++) {
            screen.findViewById(R.id.fappelesAinsi).performClick();
            // Each tap on the verse text starts the reader for the verse shown at that moment.
            Intent reader = shadowOf(screen).getNextStartedActivity();
            int count = db.getChapterCount(reader.getIntExtra("Book", 0));
            // ChapQuant must equal the database's chapter count for that Book.
            assertEquals(count, reader.getIntExtra("ChapQuant", 0));
            if (first == -1) first = count;
            else if (count != first) return; // a new verse of a book with another chapter count
            // qsortezCepend picks another verse, and the loop ends as soon as a verse's book has a
            // different count, showing the count follows the verse. After 100 tries without one,
            // the test fails.
            screen.findViewById(R.id.qsortezCepend).performClick();
        }
        fail("no new verse of a book with another chapter count");
    }

    @Test
    public void pictureButtonChangesOnlyTheBackgroundOfAGivenVerse() {
        NegligeVille screen = open(true);
        int before = background(screen);
        // vsavoiExplo swaps the background, while the text and reference stay as the extras set
        // them.
        screen.findViewById(R.id.vsavoiExplo).performClick();
        assertNotEquals(before, background(screen));
        assertEquals("\"text\"", text(screen, R.id.fappelesAinsi));
        assertEquals("Book 3:5", text(screen, R.id.jlegliseCouvert));
    }

    @Test
    public void shareStartsChooserWithCapturedImage() throws Exception {
        ComponentName app = new ComponentName("com.example.gallery", "com.example.gallery.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        NegligeVille screen = open(true);
        // nnicodemRepon shares the captured image through a chooser.
        screen.findViewById(R.id.nnicodemRepon).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI from the app's FileProvider authority.
        assertEquals("content", image.getScheme());
        assertEquals("bible.louis.segond.gratuite.fileprovider", image.getAuthority());
        // The send text starts with the verse, a newline and the reference.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("text\nBook 3:5"));
    }

    @Test
    public void facebookWhatsAppAndInstagramSharesGoToTheirApp() {
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        int[] buttons = {R.id.qtrompColere, R.id.qdeposCinqu, R.id.ntoimemePadda};
        NegligeVille screen = open(true);
        for (int i = 0; i < apps.length; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            // Each package is installed just before its button is tapped.
            shadowOf(screen.getPackageManager()).installPackage(app);
            screen.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            // The chooser's wrapped send intent is pinned to that package.
            assertEquals(apps[i], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        }
    }

    @Test
    public void androidNineAsksStorageFirstAndSharesOnceToTheChosenAppEvenIfDenied() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        NegligeVille screen = open(true);
        shadowOf(screen.getPackageManager()).installPackage(whatsapp);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 (P) by reflection, and finally restores the real level for later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            screen.findViewById(R.id.qdeposCinqu).performClick();
            // On this level, the tap first starts the permission request activity.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
            assertNull(shadowOf(screen).getNextStartedActivity()); // no share before the answer
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            // The test answers with a denial.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            // Even after the denial, the share still goes to the chosen package.
            assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
            assertNull(shadowOf(screen).getNextStartedActivity()); // shared once, not asked again
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void textOpensChapterAndHomeButtonGoesHome() {
        NegligeVille screen = open(true);
        screen.findViewById(R.id.fappelesAinsi).performClick();
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThirtsaConsul.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("Book", 0));
        assertEquals(3, reader.getIntExtra("Chap", 0));
        // The reader gets Book, Chap and Ver straight from b_id, c_number and v_number, which are
        // 2, 3 and 5.
        assertEquals(5, reader.getIntExtra("Ver", 0));
        // ChapQuant 40 is passed on from the extra unchanged.
        assertEquals(40, reader.getIntExtra("ChapQuant", 0));
        // zenceintSassir starts the home screen.
        screen.findViewById(R.id.zenceintSassir).performClick();
        assertEquals(FaislesMaison.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean isVerse(String text) {
        BibleDatabase db = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The result is true when some row's texto equals the text exactly. Try-with-resources
        // closes the cursor.
        try (Cursor c = db.getReadableDatabase()
                .rawQuery("SELECT 1 FROM verses WHERE texto = ?", new String[]{text})) {
            return c.moveToFirst();
        }
    }
}
