/*
 * Shows the highlighted verses as a list, loaded by a CursorLoader (id 112) from the highlights
 * content URI. onCreate opens the database, builds the loading overlay, list header and row
 * adapter, then starts the loader; onLoadFinished puts the cursor into the adapter and hides the
 * overlay. Each row formats its verse, colours itself from the row's mark and wires click, menu
 * and share handlers. Context-menu actions that change data (favorite, unmark) restart loader 112
 * so the list reloads, and onDestroy releases the cursor, adapter and database and syncs notes if
 * one was opened.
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
import android.os.Bundle;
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
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.VerseCursorAdapter;
import base.BaseActivity;
import bible.louis.segond.gratuite.FaislesMaison;
import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.proconpassere.CorveeNsbio;
import bible.louis.segond.gratuite.proconpassere.BibleUris;
import database.BibleDatabase;
import notes.NoteManager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Hosts the highlights screen and serves as its own loader callback, so onCreateLoader,
 * onLoadFinished and onLoaderReset all run against the adapter and fields set up in onCreate.
 */
public class DevienPropr extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public Context context;
    /**
     * Used both as the loader's query URI and as the URI notified after a mark is removed, so both
     * stay pointed at the same data.
     */
    private final Uri contentUri = BibleUris.getInstance().highlightsUri;
    private ListView verseList;
    private AppCompatActivity owner;
    private VerseCursorAdapter adapter;
    private RelativeLayout loadingLayout;
    /**
     * Set by each row bind and by each context-menu action to the adapter's cursor, then closed in
     * onDestroy.
     */
    private Cursor currentCursor;
    private ViewGroup rootView;
    private SharedPreferences prefs;
    private int defaultBgColor;
    private TextView titleView;
    /**
     * Holds the view holder of the most recently bound row; it is overwritten on every getView
     * call and cleared in onDestroy.
     */
    private VerseCursorAdapter.ViewHolder currentHolder;
    private BibleDatabase database;
    /**
     * List position to jump to after layout, taken from the "Ver" extra; 0 means no jump.
     */
    private int scrollToVerse;
    /**
     * Set once a note is opened from the context menu, so that onDestroy syncs notes only when the
     * user may have edited one.
     */
    private boolean noteChanged;
    private final AppHelper helper = AppHelper.INSTANCE;
    /**
     * Parallel to toViews: column i of the cursor is bound into view id i, for example "numero"
     * into the verse-number view.
     */
    String[] fromColumns = {"texto", "numero", "capitulo"};
    int[] toViews = {R.id.greculServi, R.id.ver_num, R.id.ver_chap};
    /**
     * Font step read from preferences (default 0) and turned into a scale in onResume, for example
     * 3 becomes "1.3f", which parses to 1.3.
     */
    private int fontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moisson_dernie);
        context = this;
        owner = this;
        // Applies the shared window setup before any views are looked up.
        helper.setupWindow(this, getWindow());

        // The default title is replaced by an inflated custom view, and titleView is assigned only
        // inside this branch.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.servic_surpri, null);
            titleView = customView.findViewById(R.id.uiedorSecroul);

            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        ReveleEbranl.counter = 0;

        //Analytics
        if (analytics != null) {
            analytics.logScreen(this, "Highlighted");
        }

        // Relies on titleView having been set in the action bar branch above.
        titleView.setText(getResources().getString(R.string.aformaieNousmem));

        // textMode is a static value read by helper.formatText for each row and for book names,
        // and defaults to "DEFAULT" when unset.
        prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        fontSize = prefs.getInt("fontSize", 0);
        ReveleEbranl.textMode = prefs.getString("pazxntgwiUsages", "DEFAULT");

        // Loader id 112 must match the restartLoader calls in the item click and context-menu
        // handlers, or those calls would start a second, unrelated loader.
        LoaderManager.getInstance(this).initLoader(112, null, this);
        // Kept in a field because getView paints unmarked rows with it, and onCreateContextMenu
        // compares a row's background against it to decide the mark item's title.
        defaultBgColor = getResources().getColor(R.color.thuitieRenvoye);

        rootView = findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "Ver" is absent, which leaves the list unscrolled.
            scrollToVerse = extras.getInt("Ver");
        }

        // Opened here and closed in onDestroy; the row binding and both context-menu callbacks use
        // this connection in between.
        database = BibleDatabase.getInstance(context);
        database.open();

        // Loader and Verse List Setup
        verseList = findViewById(R.id.pconvictFlambe);
        verseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Full-screen overlay with a centered spinner, laid over the content root until
        // onLoadFinished hides it.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.thuitieRenvoye));

        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        pb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pb.setIndeterminate(true);
        // The same spinner also becomes the list's empty view before it is added to the overlay.
        verseList.setEmptyView(pb);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(pb, layoutParams);
        rootView.addView(loadingLayout);
        TextView headerTextView = new TextView(this);
        headerTextView.setText(getResources().getString(R.string.aformaieNousmem));
        headerTextView.setTextSize(34);
        headerTextView.setTextColor(getResources().getColor(R.color.olodeurGwikh));
        headerTextView.setPadding(helper.dpToPx(context, 15), helper.dpToPx(context, 15), 0, helper.dpToPx(context, 15));
        headerTextView.setGravity(Gravity.START);
        // A TextView built in code has no layout params yet, so here the else branch creates
        // list-item params.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerTextView.getLayoutParams();
        if (params != null) {
            // You can modify existing params here
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // If params are null, you can create new params
            params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        headerTextView.setLayoutParams(params);

        // Added as a non-selectable header, which shifts every adapter row down by one list
        // position; onContextItemSelected subtracts 1 for this.
        verseList.addHeaderView(headerTextView, null, false);

        // Created with no cursor; onLoadFinished supplies one through swapCursor.
        adapter = new VerseCursorAdapter(this, R.layout.lorsque_maitre, null, fromColumns, toViews, 2, 1) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The superclass binds the fromColumns into the holder's views, and the code below
                // reads "mark", "bis" and "libro" from getCursor(), relying on that cursor being
                // positioned at this row.
                View v = super.getView(position, convertView, parent);
                currentHolder = (VerseCursorAdapter.ViewHolder) v.getTag();
                currentCursor = getCursor();

                final TextView tvVerse = currentHolder.verseText;
                final TextView tvVerseNumber = currentHolder.verseNumber;
                final TextView tvChapter = currentHolder.chapter;
                final TextView tvComment = currentHolder.comment;
                final TextView tvExtra = currentHolder.extra;
                final TextView tvBookName = currentHolder.bookName;
                final ImageView img_menu = currentHolder.menuButton;
                final ImageView img_share = currentHolder.shareButton;
                // Reads back the chapter and verse strings the superclass just bound, so these
                // parseInt calls expect plain integers in those columns.
                final String chapter = tvChapter.getText().toString();
                final String verse = tvVerseNumber.getText().toString();
                final String vers = tvVerse.getText().toString();
                final String cleanText = helper.formatText(vers, ReveleEbranl.textMode);
                // "mark" is "0" for an unhighlighted row; any other value is parsed to an int and
                // mapped through a colour name to the row background.
                final String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                // A "bis" value of "1" renders the verse in italics; any other value resets it to
                // normal, which matters because list views are recycled.
                final String red = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
                final int chap = Integer.parseInt(chapter);
                final int versenum = Integer.parseInt(verse);
                // bookId is the cursor's book value and is used for names, chapter counts and
                // navigation; bookNo is the database's mapped number, used for comment and extra
                // lookups.
                final int bookId = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
                final int bookNo = database.getBookNumber(bookId);
                final String bookName = helper.formatText(database.getBookName(bookId), ReveleEbranl.textMode);

                tvVerse.setText(Html.fromHtml(cleanText));
                tvBookName.setText(bookName);
                // Chapter "3" is displayed as "3:"; onContextItemSelected removes the colon again
                // before parsing.
                tvChapter.setText(String.format("%s:", chapter));

                if (!mark.equals("0")) {
                    v.setBackgroundColor(helper.getColorByName(context, helper.getColorName(Integer.parseInt(mark))));

                    // With "modType" set to 2 (default 1), highlighted rows also recolour their
                    // icons and labels.
                    if (prefs.getInt("modType", 1) == 2) {
                        img_share.setColorFilter(context.getResources().getColor(R.color.kpropriPourri));
                        img_menu.setColorFilter(context.getResources().getColor(R.color.qpourprAneant));
                        tvChapter.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
                        tvVerseNumber.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
                        tvBookName.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
                    }
                } else {
                    // Unmarked rows reset background, icon tints and label colours, so a recycled
                    // view does not keep a previous row's highlight.
                    v.setBackgroundColor(defaultBgColor);
                    img_share.setColorFilter(context.getResources().getColor(R.color.heleveLenvoy));
                    img_menu.setColorFilter(context.getResources().getColor(R.color.olodeurGwikh));
                    tvChapter.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
                    tvVerseNumber.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
                    tvBookName.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
                }

                if (red.equals("1")) {
                    tvVerse.setTypeface(null, Typeface.ITALIC);
                } else {
                    tvVerse.setTypeface(null, Typeface.NORMAL);
                }

                // Verse comment line, only when enabled
                if (getResources().getString(R.string.vjaphiaMillo).equals("1")) {
                    String comment = database.getComment(bookNo, chap, versenum);
                    if (comment != null) {
                        tvComment.setVisibility(View.VISIBLE);
                        tvComment.setText(Html.fromHtml(comment));
                    } else {
                        tvComment.setVisibility(View.GONE);
                        tvComment.setText("");

                    }
                } else {
                    tvComment.setVisibility(View.GONE);
                    tvComment.setText("");
                }

                // Extra verse text, only when enabled; shows the part before the first '|'
                if (getResources().getString(R.string.usplendeVeuill).equals("1")) {
                    String strongsRef = database.getVerseExtra(bookNo, chap, versenum);
                    if (strongsRef != null) {
                        tvExtra.setVisibility(View.VISIBLE);
                        // Only the part before the first "|" is shown, so "abc|def" displays
                        // "abc"; a value with no "|" is shown whole.
                        String[] strongsRefs = strongsRef.split("\\|");
                        tvExtra.setText(strongsRefs[0]);
                    } else {
                        tvExtra.setVisibility(View.GONE);
                        tvExtra.setText("");
                    }
                } else {
                    tvExtra.setVisibility(View.GONE);
                }

                // Tapping a row opens the chapter positioned at this verse, passing the book's
                // chapter count so the reader knows the range.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int chap = Integer.parseInt(chapter);
                        int versenum = Integer.parseInt(verse);
                        helper.openChapter(context, bookName, chap, bookId,
                                versenum, database.getChapterCount(bookId), 0);
                    }

                });

                img_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu icon opens the same context menu as a long press, with the
                        // icon's row found through the list's context-menu registration.
                        openContextMenu(view);
                    }
                });

                // Shares this verse through the Facebook share dialog, using the "FB" text built
                // from the formatted verse and a store link built from the package name.
                img_share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        String sharingBody = helper.buildShareText(context, "FB", bookName, chapter, verse, cleanText);

                        //Analytics
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }

                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(sharingBody)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();

                        new ShareDialog(DevienPropr.this).show(content);
                    }
                });

                return v;
            }
        };
        // Registering the list makes a long press call onCreateContextMenu and then
        // onContextItemSelected with the row's AdapterContextMenuInfo.
        verseList.setAdapter(adapter);
        registerForContextMenu(verseList);

        // A plain item click marks the view selected and reloads the list through loader 112.
        verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                view.setSelected(true);
                LoaderManager.getInstance(owner).restartLoader(112, null, DevienPropr.this);
            }
        });

        if (scrollToVerse != 0) {
            // Posted so the selection runs after the list has laid out its rows; the value is a
            // list position, where the header counts as position 0.
            verseList.post(new Runnable() {
                @Override
                public void run() {
                    verseList.setSelection(scrollToVerse);
                }
            });
        }

    }

    // Create the Loader instance (required by LoaderManager.LoaderCallbacks)
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Passes no projection, selection or sort, so the highlights provider decides which rows
        // and columns come back.
        return new CursorLoader(context, contentUri, null, null, null, null);
    }

    // Set the cursor in our CursorAdapter once the Cursor is loaded
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the overlay before swapping, so it also disappears when the result is empty.
        loadingLayout.setVisibility(View.INVISIBLE);
        adapter.swapCursor(data);

        // An empty result keeps the list empty and shows a long message instead.
        if (data.getCount() == 0) {
            helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.lsiclesLetonn)), "LONG", 0);
        }
    }

    // Reset the CursorAdapter on Loader Reset
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Detaches the cursor from the adapter and closes the old cursor that swapCursor
            // returns.
            Cursor cursor = adapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Menu info comes from the list's context-menu registration; position counts the header
        // row.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = menuInfo.position;
        currentCursor = adapter.getCursor(); //get the cursor for listview data
        // A long press on the first verse row gives position 1, which maps to cursor row 0.
        currentCursor.moveToPosition(listPosition - 1); // position 0 of the list is the header view

        if (currentCursor != null && currentCursor.getCount() != 0) {

            // Text values are read from the visible row's views, so they hold what getView
            // displayed (formatted verse, book name, "3:"-style chapter) rather than raw cursor
            // columns.
            final LinearLayout v = (LinearLayout) menuInfo.targetView;
            final VerseCursorAdapter.ViewHolder holder = (VerseCursorAdapter.ViewHolder) v.getTag();
            final TextView tvVerseNumber = holder.verseNumber;
            final TextView vers = holder.verseText;
            final TextView copyText = holder.comment;
            final TextView extras = holder.extra;
            final TextView tvChapter = holder.chapter;
            final TextView tvBook = holder.bookName;

            // The adapter row id is the key used by the favorite, mark and note actions.
            final String rowId = String.valueOf(menuInfo.id);
            final String verseNum = String.valueOf(tvVerseNumber.getText());
            // Turns the displayed "3:" back into "3" for the share text and for parseInt in the
            // image share.
            final String chapterNum = String.valueOf(tvChapter.getText()).replace(":", "");
            final String verseTxt = String.valueOf(vers.getText());
            final String bkName = String.valueOf(tvBook.getText());
            final String copyTxt = String.valueOf(copyText.getText());
            final String extTxt = String.valueOf(extras.getText());

            // All three share texts are built before the item id is checked; each action uses at
            // most one of them.
            final String shareBody = helper.buildShareText(context, "FB", bkName, chapterNum, verseNum, verseTxt);
            final String otherShareBody = helper.buildShareText(context, "Other", bkName, chapterNum, verseNum, verseTxt);
            final String waShareText = helper.buildShareText(context, "WA", bkName, chapterNum, verseNum, verseTxt);

            final int id = item.getItemId();

            if (id == R.id.fav) {
                // toggleFavorite's boolean result chooses which message is shown, then loader 112
                // reloads so the list reflects the change.
                if (database.toggleFavorite(rowId)) {
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.xdachabMappa)), "SHORT", 1);
                } else {
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.hlaimenRemplir)), "SHORT", 1);
                }
                LoaderManager.getInstance(owner).restartLoader(112, null, this);
                return true;
            } else if (id == R.id.share) {
                // Generic plain-text share through a system chooser, using the "Other" text.
                Intent sharingObjectIntent = new Intent();
                sharingObjectIntent.setAction(Intent.ACTION_SEND);
                sharingObjectIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dpsaumOrqcb));
                sharingObjectIntent.putExtra(Intent.EXTRA_TEXT, otherShareBody);
                sharingObjectIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingObjectIntent, getResources().getString(R.string.igauchCrimi)));
                return true;
            } else if (id == R.id.whats) {
                // Runs only when the helper reports the app installed; the intent is bound to that
                // package, and the item is reported as handled whether or not it could launch.
                if (helper.isWhatsAppInstalled(context)) {
                    try {

                        //Analytics
                        if (analytics != null) {
                            analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                        }

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, waShareText);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException ex) {

                    }
                }
                return true;
            } else if (id == R.id.face) {

                //Analytics
                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Menu", "Facebook");
                }

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(shareBody)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();

                new ShareDialog(this).show(content);
                return true;
            } else if (id == R.id.note) {
                // Opens the note editor for this row id with mode 3 and flags noteChanged so that
                // onDestroy triggers a sync.
                NoteManager.INSTANCE.openNote(context, Integer.parseInt(rowId), 3);
                noteChanged = true;
                return true;
            } else if (id == R.id.copy) {
                // Copies the "Other" share text, which is built from the verse with its reference,
                // rather than the raw verse.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), otherShareBody);
                    clipboard.setPrimaryClip(clip);
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.gconsidEmbrass)), "SHORT", 0);
                }
                return true;
            } else if (id == R.id.copycom) {
                // Copies the comment only when the row displayed one; an empty comment does
                // nothing but still counts as handled.
                if (!copyTxt.equals("")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), copyTxt);
                        clipboard.setPrimaryClip(clip);
                        helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.gconsidEmbrass)), "SHORT", 0);
                    }
                }
                return true;
            } else if (id == 7777) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), extTxt);
                    clipboard.setPrimaryClip(clip);
                    helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.gconsidEmbrass)), "SHORT", 0);
                }
                return true;
            } else if (id == R.id.mark) {
                // Mark 0 is the same value getView treats as unhighlighted; notifyChange alerts
                // observers of the highlights URI, and the restart reloads this list.
                database.setMark(rowId, 0);
                helper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.mbatissBaisez)), "SHORT", 0);

                context.getContentResolver().notifyChange(contentUri, null);
                LoaderManager.getInstance(owner).restartLoader(112, null, this);
                return true;
            } else if (id == R.id.share_as_img) {
                //Analytics
                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Menu", "Share with img");
                }
                // The book id is read from the cursor positioned above, not from the row's views.
                int bookId = Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndexOrThrow("libro")));
                Intent intent = new Intent(context, NegligeVille.class);
                intent.putExtra("ChapQuant", database.getChapterCount(bookId));
                intent.putExtra("v_text", verseTxt);
                intent.putExtra("b_name", bkName);
                intent.putExtra("v_number", Integer.parseInt(verseNum));
                intent.putExtra("c_number", Integer.parseInt(chapterNum));
                intent.putExtra("b_id", bookId);
                intent.putExtra("imgBg", helper.getImageBackground(context));
                intent.putExtra("ref", "Verses");
                intent.putExtra("from", "verse");
                // A unique action string based on the current time makes each launch intent differ
                // from earlier ones.
                intent.setAction(Long.toString(System.currentTimeMillis()));

                startActivity(intent);
                return true;
            } else {
                return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Inflated fresh for each long press, so the visibility and title changes below apply only
        // to this row.
        inflater.inflate(R.menu.sacrifi_abimele, menu);

        MenuItem add_fav = menu.findItem(R.id.fav);
        MenuItem add_mark = menu.findItem(R.id.mark);
        MenuItem add_note = menu.findItem(R.id.note);
        MenuItem share_whats = menu.findItem(R.id.whats);
        MenuItem share_copy = menu.findItem(R.id.copycom);
        MenuItem play_audio = menu.findItem(R.id.listen);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final LinearLayout tv = (LinearLayout) info.targetView;
        final VerseCursorAdapter.ViewHolder holder = (VerseCursorAdapter.ViewHolder) tv.getTag();
        final TextView copyText = holder.comment;
        final TextView extras = holder.extra;

        final String rowId = String.valueOf(info.id);
        final String copyTxt = String.valueOf(copyText.getText());
        final String extTxt = String.valueOf(extras.getText());

        // The listen item is always hidden on this screen.
        play_audio.setVisible(false);

        //show or hide the comment copy
        if (getResources().getString(R.string.vjaphiaMillo).equals("0")) {
            share_copy.setVisible(false);
        }

        // disable copy if empty
        if (copyTxt.equals("") || copyTxt.contentEquals(context.getResources().getText(R.string.gconsidEmbrass))) {
            share_copy.setVisible(false);
        }

        // With extra text disabled the note item is hidden; otherwise a row whose extra text is
        // non-empty and differs from the placeholder string gets a retitled note item and an extra
        // copy item (id 7777, order 9).
        if (getResources().getString(R.string.usplendeVeuill).equals("0")) {
            add_note.setVisible(false);
        } else {
            if (!extTxt.equals("") && !extTxt.contentEquals(context.getResources().getText(R.string.tinnoceMepri))) {
                add_note.setTitle(getResources().getText(R.string.naurasYjops));
                menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.iulceresPrecip));

            }

        }

        if (helper.isWhatsAppInstalled(context)) {
            share_whats.setVisible(true);
        } else {
            share_whats.setVisible(false);
        }

        // Retitles the favorite item when the row is already a favorite, so the same item reads as
        // the opposite action.
        if (database.isFavorite(rowId)) {
            add_fav.setTitle(getResources().getText(R.string.dveuvesNaissa));
        }

        // getView paints every unmarked row with defaultBgColor, so an equal background means the
        // row is not highlighted and picks one title, and any other colour picks the other. The
        // cast relies on the background having been set through setBackgroundColor.
        if (((ColorDrawable) tv.getBackground()).getColor() == defaultBgColor) {
            add_mark.setTitle(getResources().getText(R.string.fvivantsLeuph));
        } else {
            add_mark.setTitle(getResources().getText(R.string.lzebacGloire));
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enables dividers between the inflated menu's groups before inflation.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.maudira_letern, menu);
        MenuItem highItem = menu.findItem(R.id.menu_high);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);
        // Store and video items appear only when the helper reports those features enabled; the
        // highlights item is always hidden here.
        if (!helper.isFeatureEnabled(context, "str")) {
            storeItem.setVisible(false);
        }
        if (!helper.isFeatureEnabled(context, "vid")) {
            videoItem.setVisible(false);
        }
        highItem.setVisible(false);

        return true;
    }

    @Override
    public void onDestroy() {
        // Release order: detach the cursor from the adapter, close the last cursor this screen
        // held, detach the adapter, drop the holder, sync notes if needed, then close the
        // database.
        super.onDestroy();
        if (adapter != null) {
            adapter.swapCursor(null);
        }

        if (currentCursor != null) {
            currentCursor.close();

        }

        if (verseList != null) {
            verseList.setAdapter(null);
        }

        if (currentHolder != null) {
            currentHolder = null;
        }

        if (noteChanged) {
            NoteManager.INSTANCE.sync();
        }

        if (database != null) {
            // The database close call receives this activity's simple class name as its argument.
            database.close(owner.getClass().getSimpleName());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        final int id = item.getItemId();

        if (id == R.id.menu_fav) {
            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Favorites");
            }
            intent = new Intent(this, DimmerTorren.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_notes) {

            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Notes");
            }

            intent = new Intent(this, CoutumeToujou.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_feedback) {
            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Feedback");
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // The recipient and subject come from resources and the package name; the
            // "message/rfc822" type narrows the chooser to mail apps.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.htimothRefuse)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.xschemFigur) + ": " + getPackageName());
            emailIntent.setType("message/rfc822");

            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.ztcxzjJugeme)));

            return true;
        } else if (id == R.id.menu_settings) {
            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Settings");
            }
            intent = new Intent(this, CorveeNsbio.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_store) {
            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Store");
            }
            helper.openFeature(context, "str");
            return true;
        } else if (id == R.id.menu_video) {
            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Video");
            }
            helper.openFeature(context, "vid");
            return true;
        } else if (id == R.id.menu_ads) {
            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Remove ads");
            }

            // The ads screen opens only when both resource strings are non-empty; otherwise the
            // item does nothing but is still reported as handled.
            if (!context.getResources().getString(R.string.pforetPlait).equals("") && !context.getResources().getString(R.string.aporteraMettra).equals("")) {
                intent = new Intent(this, DassiManqua.class);
                startActivity(intent);
            }
            return true;
        } else if (id == R.id.menu_home) {
            //Analytics
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Home");
            }
            intent = new Intent(this, FaislesMaison.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            // The up button behaves like back and then falls through to the superclass handler
            // instead of returning true.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the scale derived from fontSize on every resume, for example fontSize 0 gives
        // "1.0f", a scale of 1.0.
        helper.applyFontScale(this, getResources().getConfiguration(),
                Float.parseFloat("1." + fontSize + "f"));
        // Clears the "ExtraData" preference each time this screen returns to the foreground.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
