/*
 * Shows a scrolling list of verse notes loaded through a CursorLoader from the notes URI, one row
 * per verse, and lets the user favourite, colour-mark, annotate, copy and share each verse. The
 * list adapter's getView fills each row from the current cursor and the database: mark colour,
 * italic flag, comment and note. It also records the cursor and view holder it used in fields that
 * the context-menu handler reads. Marking happens in two steps: showVerseSheet saves the chosen verse into
 * SharedPreferences and opens a bottom sheet, then iallesViolenc reads those keys back when a
 * sheet button is tapped. After each change, loader 112 is requested again so the list refreshes.
 * onDestroy releases the cursor, the adapter and the database, and syncs notes only if a note
 * editor was opened.
 */
package bible.louis.segond.gratuite.narriemplo;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.annotation.NonNull;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import bible.louis.segond.gratuite.FaislesMaison;
import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.proconpassere.CorveeNsbio;
import bible.louis.segond.gratuite.proconpassere.BibleUris;

import com.facebook.share.model.ShareLinkContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import base.BaseActivity;

import adapters.VerseCursorAdapter;

import com.facebook.share.widget.ShareDialog;

import database.BibleDatabase;

import notes.NoteManager;

import java.lang.ref.WeakReference;

/**
 * Activity that is also the callback for loader 112; onCreateLoader, onLoadFinished and
 * onLoaderReset keep the adapter's cursor in step with the notes query.
 */
public class CoutumeToujou extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set to this activity in onCreate; the loader requests made after user actions and the
     * database close in onDestroy go through it.
     */
    private AppCompatActivity host;
    private ViewGroup rootView;
    private VerseCursorAdapter adapter;
    private ListView verseListView;
    public Context context;
    /**
     * Target list position read from the "Ver" intent extra; 0 means no scroll. It counts the
     * header row too, because it goes straight to ListView.setSelection.
     */
    private int scrollToVerse;
    /**
     * Shared between the adapter's getView and onContextItemSelected; whichever ran last decides
     * which cursor and row position this refers to.
     */
    private Cursor currentCursor;
    /**
     * Holder of the row most recently bound in getView; it is only cleared in onDestroy.
     */
    private VerseCursorAdapter.ViewHolder currentHolder;
    private final AppHelper verseHelper = AppHelper.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private SharedPreferences prefs;
    /**
     * Background colour of unmarked rows. onCreateContextMenu compares a row's background with it
     * to decide between the two mark titles.
     */
    private int defaultColor;
    /**
     * Font preference step read in onCreate; onResume turns it into a scale factor.
     */
    private int fontSize;
    private BibleDatabase verseDatabase;
    private final ActivityHandler handler;
    private RelativeLayout loadingLayout;
    private TextView headerText;
    /**
     * Parallel to toViewIds: the column at each index is bound to the view at the same index, so
     * both arrays must keep the same length and order.
     */
    String[] fromColumns = {"texto", "numero", "capitulo", "notas", "date"};
    int[] toViewIds = {R.id.greculServi, R.id.ver_num, R.id.ver_chap, R.id.utsoarSages, R.id.note_date};
    /**
     * Delayed message posted by onNewIntent; kept so that onPause and onDestroy can remove it
     * before it runs.
     */
    private Runnable pendingRunnable;

    /**
     * The handler is built here, so it exists before onNewIntent, onPause or onDestroy use it.
     */
    public CoutumeToujou() {
        this.handler = new ActivityHandler(this);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // When the loader is reset, the adapter drops its cursor, and the old cursor that
        // swapCursor returns is closed here so it is not left open.
        if (this.adapter != null) {
            Cursor oldCursor = this.adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Click target for the buttons in the bottom sheet that showVerseSheet inflates. It acts on the verse
     * whose details showVerseSheet saved in preferences, not on the clicked view's row. The sheet is dismissed
     * first, so every button closes it.
     */
    public void iallesViolenc(View v) {
        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }

        // These keys are the ones showVerseSheet writes. The defaults ("1", 0, empty text, the unmarked
        // colour) apply only if the sheet is used before showVerseSheet has run.
        String verseID = this.prefs.getString("ver_id_color", "1");
        String verseNumber = this.prefs.getString("ver_number", "1");
        String verseHere = this.prefs.getString("ver_text", "");
        String verseBookName = this.prefs.getString("ver_nombre_libro", "");
        int verseColorPosition = this.prefs.getInt("ver_position_color", 0);
        int verseColorPrior = this.prefs.getInt("ver_prior_color", this.defaultColor);
        int verseChapter = this.prefs.getInt("ver_capitulo", 0);
        int verseBookId = this.prefs.getInt("ver_id_libro", 0);

        // The row to animate is found by its list position as showVerseSheet recorded it. Scrolling in the
        // meantime can change which view that position refers to.
        View target = this.verseHelper.getViewByPosition(verseColorPosition, this.verseListView);

        // Only the "Other" share format is built here; it is used by the plain text share branch
        // below.
        String toShare = this.verseHelper.buildShareText(this.context, "Other", verseBookName, String.valueOf(verseChapter), verseNumber, verseHere);

        String colorTag;
        int id = v.getId();
        // Each colour branch works the same way, with a different colour name. If setMark returns
        // true, the row animates from its previous colour to the new one and a confirmation shows.
        // If it returns false, the animation runs the other way, from the new colour back to the
        // previous one. The colour name is assigned inside the setMark argument, so it is already
        // set when either animation call reads it.
        if (id == R.id.gray) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftGray"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.blue) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftBlue"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.pink) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftPink"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.skyblue) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftSkyblue"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.marineblue) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftMarineblue"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.yellow) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftYellow"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.orange) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftOrange"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.violet) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftViolet"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.green) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftGreen"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.brown) {
            if (this.verseDatabase.setMark(verseID, this.verseHelper.getMarkCode(colorTag = "SoftBrown"))) {
                this.verseHelper.animateBackground(this.context, target, verseColorPrior, this.verseHelper.getColorByName(this.context, colorTag), 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.pferatilCarmel)), "SHORT", 3);
            } else {
                this.verseHelper.animateBackground(this.context, target, this.verseHelper.getColorByName(this.context, colorTag), verseColorPrior, 300, 0);
            }
        } else if (id == R.id.rarameenSerme) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Bottom menu", "Favorites");
            }
            if (this.verseDatabase.toggleFavorite(verseID)) {
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.xdachabMappa)), "SHORT", 1);
            } else {
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.hlaimenRemplir)), "SHORT", 1);
            }
        } else if (id == R.id.fmalkiscDiffi) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Bottom menu", "Notes");
            }
            // The note editor needs a numeric id, so a non-numeric saved id would throw here.
            // noteChanged tells onDestroy to sync notes.
            NoteManager.INSTANCE.openNote(this.context, Integer.parseInt(verseID), 2);
            this.noteChanged = true;
        } else if (id == R.id.qretombeWjhoy) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Copy");
            }
            // Copies only the verse text, not the formatted share text; nothing happens if the
            // clipboard service is missing.
            ClipboardManager cb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cb != null) {
                ClipData clip = ClipData.newPlainText(this.getResources().getText(R.string.app_name), verseHere);
                cb.setPrimaryClip(clip);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.gconsidEmbrass)), "SHORT", 0);
            }
        } else if (id == R.id.nnicodemRepon) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Share");
            }
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dpsaumOrqcb));
            i.putExtra(Intent.EXTRA_TEXT, toShare);
            i.setType("text/plain");
            // Wrapping the send intent in a chooser means the user picks the target app each time.
            i = Intent.createChooser(i, this.getResources().getString(R.string.igauchCrimi));
            this.startActivity(i);
        } else if (id == R.id.mziphieRecevr) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Share as img");
            }
            // Opens the image-share screen with the verse details. Setting the action to the
            // current time in milliseconds makes each launch intent different from the last.
            Intent intent = new Intent(this.context, NegligeVille.class);
            intent.putExtra("ChapQuant", this.verseDatabase.getChapterCount(verseBookId));
            intent.putExtra("v_text", verseHere);
            intent.putExtra("b_name", verseBookName);
            intent.putExtra("v_number", Integer.parseInt(verseNumber));
            intent.putExtra("c_number", verseChapter);
            intent.putExtra("b_id", verseBookId);
            intent.putExtra("imgBg", this.verseHelper.getImageBackground(this.context));
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            intent.setAction(Long.toString(System.currentTimeMillis()));
            this.startActivity(intent);
        }

        // Every branch ends here: the tapped button is marked selected and loader 112 is requested
        // again, so the list shows the new mark, favourite or note.
        v.setSelected(true);
        LoaderManager.getInstance(this.host).restartLoader(112, null, this);
    }

    /**
     * Handler that runs the delayed message from onNewIntent. Its constructor wraps the activity
     * in a WeakReference.
     */
    private static class ActivityHandler extends Handler {
        public ActivityHandler(CoutumeToujou activity) {
            WeakReference<CoutumeToujou> mActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Hides the overlay with the spinner that onCreate placed over the content. The new cursor
        // then replaces the adapter's current one.
        loadingLayout.setVisibility(View.INVISIBLE);
        this.adapter.swapCursor(data);
        // An empty result keeps the overlay hidden and shows a long message instead of an empty
        // list.
        if (data.getCount() == 0) {
            this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.umuraillSesti)), "LONG", 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the per-row context menu. The verse details are taken from the row's visible text
     * views, while the mark and book id come from the cursor row.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        this.currentCursor = this.adapter.getCursor();
        // Position 0 of the list is the non-selectable header added in onCreate, so cursor rows
        // are shifted by one: list position 3 is cursor row 2.
        this.currentCursor.moveToPosition(position - 1);
        // An empty cursor hands the item to the default handling instead of running any action.
        if (this.currentCursor.getCount() == 0 || this.currentCursor == null) {
            return super.onContextItemSelected(item);
        }

        LinearLayout row = (LinearLayout) info.targetView;
        VerseCursorAdapter.ViewHolder h = (VerseCursorAdapter.ViewHolder) row.getTag();
        TextView number = h.verseNumber;
        TextView vhere = h.verseText;
        TextView cmt = h.comment;
        TextView extraView = h.extra;
        TextView chapter = h.chapter;
        TextView bookname = h.bookName;

        String id = String.valueOf(info.id);
        String vnumber = String.valueOf(number.getText());
        // getView shows the chapter as "3:", so the colon is removed here to get "3" back for
        // sharing and for integer parsing.
        String vchap = String.valueOf(chapter.getText()).replace(":", "");
        String vtext = String.valueOf(vhere.getText());
        String vbook = String.valueOf(bookname.getText());
        // Comment and note texts are read as they are shown on screen; the note includes the
        // quotation marks added in getView.
        String vcmt = String.valueOf(cmt.getText());
        String extraText = String.valueOf(extraView.getText());

        // Three share strings are built up front, one per format ("FB", "Other", "WA"), even
        // though each branch uses at most one of them.
        String fb = this.verseHelper.buildShareText(this.context, "FB", vbook, vchap, vnumber, vtext);
        String other = this.verseHelper.buildShareText(this.context, "Other", vbook, vchap, vnumber, vtext);
        String wa = this.verseHelper.buildShareText(this.context, "WA", vbook, vchap, vnumber, vtext);
        int id_item = item.getItemId();
        if (id_item == R.id.fav) {
            // The id is the adapter's row id from the menu info. It is used as the verse key for
            // favourites, marks and notes.
            if (this.verseDatabase.toggleFavorite(id)) {
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.xdachabMappa)), "SHORT", 1);
            } else {
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.hlaimenRemplir)), "SHORT", 1);
            }
            // Reload so the row reflects the new favourite state.
            LoaderManager.getInstance(this.host).restartLoader(112, null, this);
            return true;
        } else if (id_item == R.id.share) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dpsaumOrqcb));
            i.putExtra(Intent.EXTRA_TEXT, other);
            i.setType("text/plain");
            i = Intent.createChooser(i, this.getResources().getString(R.string.igauchCrimi));
            this.startActivity(i);
            return true;
        } else if (id_item == R.id.whats) {
            // The WhatsApp send is only tried when the app is reported as installed. If the send
            // is still not resolved, ActivityNotFoundException is caught and ignored, so the menu
            // just closes.
            if (this.verseHelper.isWhatsAppInstalled(this.context)) {
                try {
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.context, "Chapter", "Menu", "Whatsapp");
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, wa);
                    intent.setType("text/plain");
                    this.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
            return true;
        } else if (id_item == R.id.face) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Facebook");
            }
            // The link appended to the Facebook share text contains the package name twice: once
            // as the store id and once as the referrer term.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(fb)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + this.getPackageName())).build();
            new ShareDialog(this).show(content);
            return true;
        } else if (id_item == R.id.note) {
            // Same note path as the bottom-sheet button: it needs a numeric id and sets
            // noteChanged for the sync in onDestroy.
            NoteManager.INSTANCE.openNote(this.context, Integer.parseInt(id), 2);
            this.noteChanged = true;
            return true;
        } else if (id_item == R.id.copy) {
            ClipboardManager cb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cb != null) {
                // Unlike the bottom-sheet copy, this copies the full "Other" share text, not just
                // the verse text.
                ClipData clip = ClipData.newPlainText(this.getResources().getText(R.string.app_name), other);
                cb.setPrimaryClip(clip);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.gconsidEmbrass)), "SHORT", 0);
            }
            return true;
        } else if (id_item == R.id.copycom) {
            // An empty comment copies nothing, but the item still counts as handled.
            if (!vcmt.equals("")) {
                ClipboardManager cb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cb != null) {
                    ClipData clip = ClipData.newPlainText(this.getResources().getText(R.string.app_name), vcmt);
                    cb.setPrimaryClip(clip);
                    this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.gconsidEmbrass)), "SHORT", 0);
                }
            }
            return true;
        } else if (id_item == 7777) {
            ClipboardManager cb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cb != null) {
                ClipData clip = ClipData.newPlainText(this.getResources().getText(R.string.app_name), extraText);
                cb.setPrimaryClip(clip);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.gconsidEmbrass)), "SHORT", 0);
            }
            return true;
        } else if (id_item == R.id.mark) {
            // The cast to ColorDrawable relies on getView always setting row backgrounds with
            // setBackgroundColor.
            ColorDrawable vcolor = (ColorDrawable) row.getBackground();
            int pcolor = vcolor.getColor();

            String vmark = this.currentCursor.getString(this.currentCursor.getColumnIndexOrThrow("mark"));
            int libro_id = Integer.parseInt(this.currentCursor.getString(this.currentCursor.getColumnIndexOrThrow("libro")));

            // A mark of "0" means the verse is unmarked, so the colour picker opens through showVerseSheet.
            // Any other value clears the mark to 0 and fades the row back to the default colour.
            if (vmark.equals("0")) {
                this.showVerseSheet(id, position, pcolor, vnumber, vtext, vbook, Integer.parseInt(vchap), libro_id);
            } else {
                this.verseDatabase.setMark(id, 0);
                this.verseHelper.animateBackground(this.context, row, pcolor, this.defaultColor, 300, 0);
                this.verseHelper.showMessage(this.context, this.rootView, String.valueOf(this.getResources().getText(R.string.mbatissBaisez)), "SHORT", 3);
            }
            // Reloading right away refreshes the list even while the picker sheet is still open;
            // the sheet's own button reloads again after a colour is chosen.
            LoaderManager.getInstance(this.host).restartLoader(112, null, this);
            return true;
        } else if (id_item == R.id.share_as_img) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Chapter", "Menu", "Share with img");
            }
            // The book id is read from the cursor's "libro" column, which is why the cursor must
            // be positioned on this row above.
            int libro_id = Integer.parseInt(this.currentCursor.getString(this.currentCursor.getColumnIndexOrThrow("libro")));
            Intent intent = new Intent(this.context, NegligeVille.class);
            intent.putExtra("ChapQuant", this.verseDatabase.getChapterCount(libro_id));
            intent.putExtra("v_text", vtext);
            intent.putExtra("b_name", vbook);
            intent.putExtra("v_number", Integer.parseInt(vnumber));
            intent.putExtra("c_number", Integer.parseInt(vchap));
            intent.putExtra("b_id", libro_id);
            intent.putExtra("imgBg", this.verseHelper.getImageBackground(this.context));
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            intent.setAction(Long.toString(System.currentTimeMillis()));
            this.startActivity(intent);
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters here: preferences, the text mode and the default colour must be
        // loaded before the adapter's getView first runs.
        setContentView(R.layout.possib_jerusal);
        this.context = this;
        this.host = this;

        this.verseHelper.setupWindow(this, this.getWindow());

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View actionBarView = inflater.inflate(R.layout.servic_surpri, null);

            this.headerText = actionBarView.findViewById(R.id.uiedorSecroul);

            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Resets shared static state on ReveleEbranl. textMode below is that same shared state,
        // and getView passes it to formatText for every row.
        ReveleEbranl.counter = 0;

        if (this.analytics != null) {
            this.analytics.logScreen(this, "Notes");
        }

        // headerText is only assigned inside the action-bar block above, so this line depends on
        // that block having run.
        this.headerText.setText(this.getResources().getString(R.string.xapportaThirts));
        this.prefs = this.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        // fontSize defaults to 0, which onResume turns into a scale of 1.0.
        this.fontSize = this.prefs.getInt("fontSize", 0);
        ReveleEbranl.textMode = this.prefs.getString("pazxntgwiUsages", "DEFAULT");

        // Loader 112 is requested here. Its results are handled by onLoadFinished, which uses
        // this.adapter, assigned further down in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this);

        // Cached once, both for painting unmarked rows and for telling marked rows apart by
        // background colour.
        this.defaultColor = this.getResources().getColor(R.color.thuitieRenvoye);

        this.rootView = findViewById(android.R.id.content);

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            this.scrollToVerse = b.getInt("Ver");
        }

        // The database is opened once here and closed in onDestroy. Every row bind and menu action
        // in between uses this open instance.
        this.verseDatabase = BibleDatabase.getInstance(this.context);
        this.verseDatabase.open();

        this.verseListView = findViewById(R.id.pconvictFlambe);
        // Single choice mode, together with setSelected calls in the click handlers, keeps one row
        // highlighted at a time.
        this.verseListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Create loading layout
        this.loadingLayout = new RelativeLayout(this);
        // The overlay fills the content area with the list background colour and a centred 100×100
        // spinner. It stays on top until onLoadFinished hides it.
        this.loadingLayout.setBackgroundColor(this.getResources().getColor(R.color.thuitieRenvoye));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The same ProgressBar is also the list's empty view before it is added to the overlay.
        this.verseListView.setEmptyView(progressBar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.loadingLayout.addView(progressBar, params);
        this.rootView.addView(loadingLayout);

        // A large title row is added as a list header. Passing false makes it non-selectable, and
        // it shifts every row position by one, which onContextItemSelected corrects for.
        TextView header = new TextView(this);
        header.setText(this.getResources().getString(R.string.xapportaThirts));
        header.setTextSize(34);
        header.setTextColor(this.getResources().getColor(R.color.olodeurGwikh));
        header.setPadding(this.verseHelper.dpToPx(this.context, 15), this.verseHelper.dpToPx(this.context, 15), 0, this.verseHelper.dpToPx(this.context, 15));
        header.setGravity(Gravity.START);
        // A new TextView normally has no layout params yet, so the else branch usually supplies
        // them; the ListView needs AbsListView params for a header.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) header.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
            layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        header.setLayoutParams(layoutParams);
        this.verseListView.addHeaderView(header, null, false);

        // The adapter starts with a null cursor; the loader supplies the real one through
        // swapCursor. getView is overridden so that every bind refreshes colours, fonts, comment
        // and note from the cursor and the database.
        this.adapter = new VerseCursorAdapter(
                this, R.layout.disch_gouvern, null, this.fromColumns, this.toViewIds, 2, 2
        ) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Rows are bound one after another, so these shared fields always describe the
                // last row drawn, not necessarily the row the user touches.
                currentCursor = this.getCursor();
                View view = super.getView(position, convertView, parent);
                // holder
                currentHolder = (VerseCursorAdapter.ViewHolder) view.getTag();

                TextView vhereTV = currentHolder.verseText;
                TextView numberTV = currentHolder.verseNumber;
                TextView chapterTV = currentHolder.chapter;
                TextView bookTV = currentHolder.bookName;
                TextView cmtTV = currentHolder.comment;
                TextView extraTV = currentHolder.extra;
                ImageView btnMenu = currentHolder.menuButton;
                ImageView btnShare = currentHolder.shareButton;

                // The chapter view still holds the raw column value from super.getView here,
                // before it is rewritten with a trailing colon below. Parsing must happen first,
                // or "3:" would fail to parse.
                final int chapter_id = Integer.parseInt(chapterTV.getText().toString());
                final String ver_num = numberTV.getText().toString();
                final int ver_number = Integer.parseInt(ver_num);
                String vhere = verseHelper.formatText(vhereTV.getText().toString(), ReveleEbranl.textMode);

                // "mark" holds "0" for unmarked rows or a number that getColorName turns into a
                // colour name; "bis" equal to "1" selects italic text.
                String fmarkId = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String bisId = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
                final int libro_id = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
                // Comments and notes are keyed by this book index, while opening the chapter and
                // counting chapters use the raw libro id.
                final int fbookID = verseDatabase.getBookNumber(libro_id);
                final String fbook = verseHelper.formatText(verseDatabase.getBookName(libro_id), ReveleEbranl.textMode);

                vhereTV.setText(Html.fromHtml(vhere));
                bookTV.setText(fbook);
                chapterTV.setText(String.format("%s:", chapter_id));

                // Marked rows get their colour from the mark number. Only when the "modType"
                // preference is 2 are the button tints and label colours changed as well.
                if (!fmarkId.equals("0")) {
                    // Mark the color
                    view.setBackgroundColor(verseHelper.getColorByName(context, verseHelper.getColorName(Integer.parseInt(fmarkId))));

                    // Invert colors for mod type 2
                    if (prefs.getInt("modType", 1) == 2) {
                        btnShare.setColorFilter(context.getResources().getColor(R.color.kpropriPourri));
                        btnMenu.setColorFilter(context.getResources().getColor(R.color.qpourprAneant));
                        chapterTV.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
                        numberTV.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
                        bookTV.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
                    }
                } else {
                    // Initial verses color
                    view.setBackgroundColor(defaultColor);
                    btnShare.setColorFilter(context.getResources().getColor(R.color.heleveLenvoy));
                    btnMenu.setColorFilter(context.getResources().getColor(R.color.olodeurGwikh));
                    chapterTV.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
                    numberTV.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
                    bookTV.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
                }

                // handle italic verse
                if (bisId.equals("1")) {
                    vhereTV.setTypeface(null, Typeface.ITALIC);
                } else {
                    vhereTV.setTypeface(null, Typeface.NORMAL);
                }

                // handle verses comment
                if (getResources().getString(R.string.vjaphiaMillo).equals("1")) {
                    String cmt = verseDatabase.getComment(fbookID, chapter_id, ver_number);

                    if (cmt != null) {
                        cmtTV.setVisibility(View.VISIBLE);
                        cmtTV.setText(Html.fromHtml(cmt));
                    } else {
                        cmtTV.setVisibility(View.GONE);
                        cmtTV.setText("");
                    }
                } else {
                    cmtTV.setVisibility(View.GONE);
                    cmtTV.setText("");
                }

                // handle verse note
                if (getResources().getString(R.string.usplendeVeuill).equals("1")) {
                    String verseExtra = verseDatabase.getVerseExtra(fbookID, chapter_id, ver_number);

                    if (verseExtra != null) {
                        extraTV.setVisibility(View.VISIBLE);
                        String[] extraParts = verseExtra.split("\\|");
                        extraTV.setText(String.format("\"%s\"", extraParts[0]));
                    } else {
                        extraTV.setVisibility(View.GONE);
                        extraTV.setText("");
                    }
                } else {
                    extraTV.setVisibility(View.GONE);
                }

                // Open the verse's chapter
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        verseHelper.openChapter(context, fbook, chapter_id, libro_id, ver_number, verseDatabase.getChapterCount(libro_id), 0);
                    }
                });

                btnMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu button opens the same context menu as a long press, through
                        // registerForContextMenu below.
                        openContextMenu(view);
                    }
                });

                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share text uses the formatted verse text and book name built for
                        // this row, captured when the row was bound.
                        String fb = verseHelper.buildShareText(context, "FB", fbook, chapter_id + "", ver_num, vhere);
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fb)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                        new ShareDialog(CoutumeToujou.this).show(content);
                    }
                });
                return view;
            }
        };
        this.verseListView.setAdapter(this.adapter);

        this.registerForContextMenu(this.verseListView);

        // A plain tap only highlights the row; getView's own click listener on the row view
        // handles opening the chapter.
        this.verseListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View v, int position, long id) {
                        v.setSelected(true);
                    }
                }
        );

        // The scroll is posted to run after the list has been laid out, so setSelection takes
        // effect once rows exist.
        if (this.scrollToVerse != 0) {
            this.verseListView.post(new Runnable() {
                @Override
                public void run() {
                    verseListView.setSelection(scrollToVerse);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.sacrifi_abimele, menu);

        MenuItem fav_item = menu.findItem(R.id.fav);
        MenuItem mark_item = menu.findItem(R.id.mark);
        MenuItem whats_item = menu.findItem(R.id.whats);
        MenuItem note_item = menu.findItem(R.id.note);
        MenuItem copy_item = menu.findItem(R.id.copycom);
        MenuItem listen_item = menu.findItem(R.id.listen);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        LinearLayout menuRow = (LinearLayout) info.targetView;
        VerseCursorAdapter.ViewHolder menuHolder = (VerseCursorAdapter.ViewHolder) menuRow.getTag();
        TextView cmtTV = menuHolder.comment;
        TextView extraTV = menuHolder.extra;

        String id = String.valueOf(info.id);
        String vcmt = String.valueOf(cmtTV.getText());
        String vextra = String.valueOf(extraTV.getText());

        // The listen item is always hidden on this screen.
        listen_item.setVisible(false);

        if (this.getResources().getString(R.string.vjaphiaMillo).equals("0")) {
            copy_item.setVisible(false);
        }

        // The copy-comment item is hidden when the comment is empty or equals the clipboard
        // confirmation text.
        if (vcmt.equals("") || vcmt.contentEquals(context.getResources().getText(R.string.gconsidEmbrass))) {
            copy_item.setVisible(false);
        }

        if (this.getResources().getString(R.string.usplendeVeuill).equals("0")) {
            note_item.setVisible(false);
        } else {
            // When the row shows a note, the note item is retitled and a copy-note item with id
            // 7777 is added; onContextItemSelected handles that id.
            if (!vextra.equals("")) {
                note_item.setTitle(this.getResources().getText(R.string.naurasYjops));
                menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.iulceresPrecip));
            }
        }

        whats_item.setVisible(this.verseHelper.isWhatsAppInstalled(this.context));

        if (this.verseDatabase.isFavorite(id)) {
            fav_item.setTitle(this.getResources().getText(R.string.dveuvesNaissa));
        }

        // The mark title depends only on whether the row background still equals defaultColor,
        // which getView sets for rows whose mark is "0".
        ColorDrawable vcolor = (ColorDrawable) menuRow.getBackground();
        if (vcolor.getColor() == this.defaultColor) {
            mark_item.setTitle(this.getResources().getText(R.string.fvivantsLeuph));
        } else {
            mark_item.setTitle(this.getResources().getText(R.string.lzebacGloire));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.maudira_letern, menu);

        MenuItem menuNotes = menu.findItem(R.id.menu_notes);
        MenuItem menuStore = menu.findItem(R.id.menu_store);
        MenuItem menuVideo = menu.findItem(R.id.menu_video);

        if (!this.verseHelper.isFeatureEnabled(this.context, "str")) {
            menuStore.setVisible(false);
        }
        if (!this.verseHelper.isFeatureEnabled(this.context, "vid")) {
            menuVideo.setVisible(false);
        }

        menuNotes.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleanup order: pending message, then cursor and adapter, then note sync, then sheet,
        // then the database. The database closes last.
        super.onDestroy();

        if (this.handler != null) {
            if(this.pendingRunnable != null) {
                this.handler.removeCallbacks(this.pendingRunnable);
            }
        }

        if (this.adapter != null) {
            // Detaching the cursor first stops the adapter from using it after it is closed on the
            // next step.
            this.adapter.swapCursor(null);
        }

        if (this.currentCursor != null) {
            this.currentCursor.close();
        }

        if (this.verseListView != null) {
            this.verseListView.setAdapter(null);
        }

        if (this.currentHolder != null) {
            this.currentHolder = null;
        }

        // Notes are synced only if a note editor was opened from this screen.
        if (this.noteChanged) {
            NoteManager.INSTANCE.sync();
        }

        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }

        if(this.verseDatabase != null) {
            // The close call passes the activity's simple class name.
            this.verseDatabase.close(this.host.getClass().getSimpleName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new extras.
        super.onNewIntent(intent);
        this.setIntent(intent);
        Bundle b = intent.getExtras();
        if (b != null) {
            // A "From" value of 0 or no extra does nothing. 1 selects one message, and any other
            // non-zero value selects the other, after the list is reloaded.
            int from = b.getInt("From");

            if (from != 0) {
                LoaderManager.getInstance(this.host).restartLoader(112, null, this);
                int message;
                if (from == 1) {
                    message = R.string.ccacheesVoyez;
                } else {
                    message = R.string.varbresOkzdi;
                }
                final int finalMessage = message;
                this.pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        verseHelper.showMessage(context, rootView, String.valueOf(getResources().getText(finalMessage)), "LONG", 0);
                    }
                };
                // The message waits 300 ms; onPause or onDestroy can remove it first through
                // pendingRunnable.
                this.handler.postDelayed(this.pendingRunnable, 300);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // Branches that set intent fall through to startActivity at the end. Branches that act
        // themselves return early.
        if (id == R.id.menu_fav) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Favorites");
            }
            intent = new Intent(this, DimmerTorren.class);
        } else if (id == R.id.menu_high) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Marked");
            }
            intent = new Intent(this, DevienPropr.class);
        } else if (id == R.id.menu_settings) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Settings");
            }
            intent = new Intent(this, CorveeNsbio.class);
        } else if (id == R.id.menu_home) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Home");
            }
            intent = new Intent(this, FaislesMaison.class);
        } else if (id == R.id.menu_feedback) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Feedback");
            }
            // Feedback goes through a chooser for a message/rfc822 send, with the subject built as
            // a resource string, ": " and the package name.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{this.getResources().getString(R.string.htimothRefuse)});
            i.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.xschemFigur) + ": " + this.getPackageName());
            i.setType("message/rfc822");
            intent = Intent.createChooser(i, this.getResources().getString(R.string.ztcxzjJugeme));
        } else if (id == R.id.menu_ads) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Remove ads");
            }
            // If either of the two strings is empty, the remove-ads item is treated as handled and
            // does nothing.
            if (this.context.getResources().getString(R.string.pforetPlait).equals("") || this.context.getResources().getString(R.string.aporteraMettra).equals("")) {
                return true;
            }
            intent = new Intent(this, DassiManqua.class);
        } else if (id == R.id.menu_store) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Store");
            }
            this.verseHelper.openFeature(this.context, "str");
            return true;
        } else if (id == R.id.menu_video) {
            if (this.analytics != null) {
                this.analytics.logEvent(this.context, "Note menu", "Click", "Video");
            }
            this.verseHelper.openFeature(this.context, "vid");
            return true;
        } else if (id == android.R.id.home) {
            // Home goes back like the back button, then the default handling also runs.
            this.onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
        this.startActivity(intent);
        return true;
    }

    /**
     * Set whenever a note editor is opened; read once in onDestroy.
     */
    private boolean noteChanged = false;

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending message and closing the sheet here keeps either from showing after
        // the screen is left.
        if (this.handler != null) {
            if(this.pendingRunnable != null) {
                this.handler.removeCallbacks(this.pendingRunnable);
            }
        }
        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored step becomes a decimal scale: fontSize 5 gives "1.5f", which parses to 1.5,
        // and fontSize 12 gives 1.12.
        this.verseHelper.applyFontScale(this, this.getResources().getConfiguration(), Float.parseFloat("1." + this.fontSize + "f"));

        // "ExtraData" is reset to an empty string every time the screen comes back to the front.
        this.prefs.edit().putString("ExtraData", "").apply();
    }

    /**
     * Created by showVerseSheet and dismissed by iallesViolenc, onPause and onDestroy, which all set it back
     * to null.
     */
    private BottomSheetDialog bottomSheet;

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Saves the verse to be marked into preferences and then shows the colour sheet. iallesViolenc
     * reads the same keys when a colour is tapped, so the two methods must use the same key names.
     */
    public void showVerseSheet(final String id, final int position, final int pcolor, final String number, final String vtext, final String vbook, final int vcapitulo, final int vid_libro) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", id);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", pcolor);
                editor.putInt("ver_capitulo", vcapitulo);
                editor.putInt("ver_id_libro", vid_libro);
                editor.putString("ver_number", number);
                editor.putString("ver_text", vtext);
                editor.putString("ver_nombre_libro", vbook);
                // apply writes asynchronously, but the in-memory preferences already hold the
                // values when the sheet button reads them.
                editor.apply();

                int layoutId = R.layout.propiti_jebusi;
                // From Lollipop on, propiti_jebusi is used; older versions inflate jeari_pharaon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layoutId = R.layout.propiti_jebusi;
                } else {
                    layoutId = R.layout.jeari_pharaon;
                }
                final View view = getLayoutInflater().inflate(layoutId, null);

                bottomSheet = new BottomSheetDialog(CoutumeToujou.this);
                bottomSheet.setContentView(view);

                // The sheet is only shown while the activity is not finishing.
                if (host != null && !host.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // No projection, selection or sort order is given, so the query returns the provider's
        // full notes rows. The id argument is ignored, so loader 112 always gets this same query.
        return new CursorLoader(this.context, BibleUris.getInstance().notesUri, null, null, null, null);
    }
}
