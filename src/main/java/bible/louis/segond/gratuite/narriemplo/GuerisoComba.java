/*
 * Shows a grid of chapter numbers for one book and opens the reading screen for the chosen
 * chapter. onCreate reads the book number, name and daily flag from the launching intent and
 * starts loader 112. The loader queries the chapters URI, and onLoadFinished puts the cursor into
 * chapterAdapter and records the row count in chapterCount. The click handler later sends that
 * count on with the book and chapter. The chapter last opened for the book is read from AppHelper,
 * highlighted as rows are drawn, and scrolled into view. An options menu opens other screens,
 * shares the app, and switches between day and night mode.
 */
package bible.louis.segond.gratuite.narriemplo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapter.ChapterAdapter;
import ads.AdsManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;
import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.CorveeNsbio;
import bible.louis.segond.gratuite.proconpassere.BibleUris;
import bible.louis.segond.gratuite.proconpassere.AppHelper;

/**
 * Acts as its own loader callbacks, so the cursor for the grid arrives through onCreateLoader,
 * onLoadFinished and onLoaderReset.
 */
public class GuerisoComba extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    private SharedPreferences prefs;
    private TextView titleView;
    private GridView chapterGrid;
    /**
     * Chapter number kept as text, so each cell's text can be compared with it directly; it is
     * also parsed to an int for the initial scroll.
     */
    private String lastChapter;
    private Dialog dialog;
   private Context appContext;
    private int fontSize;
    private int modType;
    /**
     * chapterCount stays null until onLoadFinished sets it from the cursor's row count.
     */
    private Integer bookNumber, chapterCount;
    private String bookName;
    /**
     * Nonzero means this screen finishes itself when a chapter is opened, so it does not remain
     * behind the reading screen.
     */
    private Integer dailyFlag;
    /**
     * Set only by tapping the title, after AdsManager.start; onStop and onDestroy call
     * AdsManager.stop only when it is true.
     */
    private boolean chapterPicked;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;
    private ChapterAdapter chapterAdapter;
    private TextView selectedText;
    private ChapterAdapter.ViewHolder selectedHolder;
    /**
     * Binds the "capitulo" column of each row to the mmemeDachaz text view in a grid cell; the two
     * arrays pair up by index.
     */
    String[] fromColumns = { "capitulo"};
    int[] toViews = {R.id.mmemeDachaz};
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lumie_procha); 
        appContext = this;
        appHelper.setupWindow(this, getWindow());
        // Resets the shared static counter each time this screen is created.
        ReveleEbranl.counter = 0;
        ActionBar actionBar = getSupportActionBar();
        if(analytics !=null){
            analytics.logScreen(this, "Chapters");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookNumber = extras.getInt("Book");
        	bookName = extras.getString("BookName");
            dailyFlag = extras.getInt("Daily");
           // The loader callbacks use chapterAdapter, which is created further down in this
           // method.
           LoaderManager.getInstance(this).initLoader(112, null, this);
            // The click handler writes the picked chapter into these same preferences, under
            // "last" + bookName.
            prefs = getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            lastChapter = appHelper.getLastChapter(appContext, bookName);
            // A modType of 2 is treated as night mode by the menu code; the default of 1 is day.
            modType = prefs.getInt("modType", 1);
            // Default 0 gives a font scale of 1.0 in onResume.
            fontSize = prefs.getInt("fontSize", 0);
            int installedShortcutVersion = prefs.getInt("ShorcutInstalled", 0);
            int numRun = prefs.getInt("numRun", 0);

                // Nothing happens on the first two runs (numRun 0 or 1). After that, an even count
                // such as 4 shows a tip dialog, and an odd count such as 5 installs the shortcut.
                // The shortcut is installed only when the stored version differs from the current
                // one and the device supports shortcuts.
                if (numRun >= 2) {

                 if(numRun % 2 == 0){
                    // Kept in a field so onDestroy can dismiss it.
                    dialog= appHelper.showTipDialog(appContext, "dial");
                }
                 else{

                        if(installedShortcutVersion != appHelper.getShortcutVersion(appContext)){
                            if(appHelper.isShortcutSupported(appContext)) {
                                appHelper.installShortcut(appContext);
                            }
                        }

                 }
                }

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                // The title sits in a custom action bar view; the same titleView gets a click
                // listener below.
                View customNav = LayoutInflater.from(this).inflate(R.layout.servic_surpri, null);
                titleView = customNav.findViewById(R.id.uiedorSecroul);
                actionBar.setCustomView(customNav);
                actionBar.setDisplayShowCustomEnabled(true);
                titleView.setText(bookName);
            }
            chapterGrid = findViewById(R.id.straitemLinimit);
            // Single choice mode lets setItemChecked mark just one cell, the last chapter.
            chapterGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            chapterAdapter = new ChapterAdapter(this, R.layout.presso_larche, null,
                                             fromColumns, toViews, 2) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View rowView = super.getView(position, convertView, parent);

                    // Rows are drawn one at a time, so this field ends up holding the holder of
                    // the most recently drawn row; onDestroy clears it.
                    selectedHolder = (ChapterAdapter.ViewHolder) rowView.getTag();
                    if (selectedHolder != null) {
                        TextView selectedText = selectedHolder.text;

                        // Both branches set the background and text color because a cell view can
                        // be reused for another position. Without the else branch, a recycled cell
                        // that showed the last chapter would keep its highlight. Example: with
                        // lastChapter "5", only the cell reading "5" is highlighted.
                        if (selectedText.getText().toString().equals(lastChapter)) {
                            chapterGrid.setItemChecked(position, true);
                            selectedText.setBackground(ContextCompat.getDrawable(appContext, R.drawable.jekuth_cause));
                            selectedText.setTextColor(getResources().getColor(android.R.color.white));
                        } else {

                            selectedText.setBackground(ContextCompat.getDrawable(appContext, R.drawable.conduir_jaillir));
                            selectedText.setTextColor(getResources().getColor(R.color.kpropriPourri));
                        }
                    }

                    return rowView;
                }
            };
            chapterGrid.setAdapter(chapterAdapter);
            chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    selectedText =  view.findViewById(R.id.mmemeDachaz);
                    // The cell text must be a plain integer, or valueOf throws
                    // NumberFormatException.
                    Integer chapter = Integer.valueOf(selectedText.getText().toString());

                    view.setSelected(true);

                    selectedText.setBackgroundResource(R.drawable.synago_allianc);
                    selectedText.setTextColor(getResources().getColor(android.R.color.white));

                    // Saved before leaving, so that the next time onCreate runs for this book,
                    // this chapter is highlighted and scrolled to.
                    prefs.edit().putString("last" + bookName, String.valueOf(chapter)).apply();

                    Intent i = new Intent(GuerisoComba.this, ThirtsaConsul.class);
                    i.putExtra("Book", bookNumber);
                    i.putExtra("Chap", chapter);
                    i.putExtra("ChapQuant", chapterCount);
                    i.putExtra("BookName", bookName);

                    // getInt returns 0 when the "Daily" extra is absent, so dailyFlag is non-null
                    // here; a nonzero value ends this screen before the reading screen starts.
                    if (dailyFlag != 0) {
                        finish();
                    }

                    startActivity(i);
                }

            });
        }
        // Runs after the extras block, and relies on titleView having been set inside it.
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Starts ads for this book; the chapterPicked flag set next pairs this call with a
                // later AdsManager.stop.
                AdsManager.INSTANCE.start(appContext, bookNumber);
                chapterPicked = true;

            }
        });

        // The scroll is posted so it runs after the grid has been laid out with its adapter.
        // lastChapter must parse as an integer. Chapters start at 1, so chapter 5 is position 4.
        if (lastChapter != null) {
            chapterGrid.post(new Runnable() {
                @Override
                public void run() {
                    chapterGrid.setSelection(Integer.parseInt(lastChapter) - 1);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group dividers are turned on before inflating, so the menu's groups appear separated.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.repondu_premic, menu);

        MenuItem nightModeItem = menu.findItem(R.id.menu_night);
        MenuItem moreAppsItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        // The store and video entries stay visible only when AppHelper reports the "str" or "vid"
        // feature as enabled.
        if(!appHelper.isFeatureEnabled(appContext, "str")){
            moreAppsItem.setVisible(false);
        }
        if(!appHelper.isFeatureEnabled(appContext, "vid")){
            videoItem.setVisible(false);
        }

        // In night mode the night item is retitled; because the menu toggle calls recreate, the
        // menu is rebuilt with the new title.
        if (modType == 2) {
            nightModeItem.setTitle(getResources().getString(R.string.sfurentTemple));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the cursor and the adapter from the grid as the screen is torn down.
        if(chapterAdapter != null) {
            chapterAdapter.swapCursor(null);
        }

        if (chapterGrid != null) {
            chapterGrid.setAdapter(null);
        }

        if (selectedHolder != null) {
            selectedHolder = null;
        }

        // Same check as in onStop: ads are stopped only if the title tap started them.
        if(chapterPicked){
            AdsManager.INSTANCE.stop();
        }
        
    // Closes a tip dialog still on screen, since a dialog left showing when its activity is
    // destroyed leaks its window.
    if (dialog != null) {
    		dialog.dismiss();
			dialog.cancel();
		}
    
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Branches that end with startActivity below assign i. The branches that leave i null all
        // return early.
        Intent i = null;
        int itemId = item.getItemId();
        if (itemId == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Favorites");
            }
            i = new Intent(GuerisoComba.this, DimmerTorren.class);

        } else if (itemId == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Notes");
            }
            i = new Intent(GuerisoComba.this, CoutumeToujou.class);

        } else if (itemId == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Marked");
            }
            i = new Intent(GuerisoComba.this, DevienPropr.class);

        } else if (itemId == R.id.menu_night) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Night");
            }

            // Any value other than 1 switches to day mode and stores 1; only 1 switches to night
            // mode and stores 2. Example: 2 becomes 1, 1 becomes 2, and 0 becomes 1.
            if (modType == 2 || modType != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = 2;
            }
            // The new mode is persisted before recreate, so the rebuilt activity reads it back in
            // onCreate.
            prefs.edit().putInt("modType", modType).apply();
            recreate();
            return true;

        }else if (itemId == R.id.menu_rateus) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Rate Us");
            }
            appHelper.rateApp(appContext);
            return true;

        }  else if (itemId == R.id.menu_more) {

            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "More apps");
            }
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getResources().getString(R.string.ieterneLamenta)));

        }  else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Feedback");
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            String email = getResources().getString(R.string.htimothRefuse);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.xschemFigur) + ": " + getPackageName());
            sendIntent.setType("message/rfc822");
            i = Intent.createChooser(sendIntent, getResources().getString(R.string.ztcxzjJugeme));
        }
        else if (itemId == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Settings");
            }
            i = new Intent(GuerisoComba.this, CorveeNsbio.class);
        }
        else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Remove ads");
            }
            // If either string resource is empty, the item does nothing and the screen is not
            // opened.
            if(appContext.getResources().getString(R.string.pforetPlait).equals("")||appContext.getResources().getString(R.string.aporteraMettra).equals("")){
                return true;
            }
            i = new Intent(GuerisoComba.this, DassiManqua.class);

        }
        else if (itemId == R.id.menu_share) {

            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Share app");
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tpustulWpgen));
            // The shared text ends with a store link built from this app's package name.
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.iloffraObteni) + "\n" + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            share.setType("text/plain");
            i = Intent.createChooser(share, getResources().getString(R.string.aespriSimplic));

        }
        else if (itemId == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Store");
            }
            appHelper.openFeature(appContext, "str");
            return true;
        }

         else if (itemId == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(appContext, "Chapter menu", "Click", "Video");
            }
            appHelper.openFeature(appContext, "vid");
            return true;

        } else if (itemId == android.R.id.home) {
            // Calls onBackPressed, then still hands the item to the superclass and returns its
            // result.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }


        startActivity(i);

        return true;
    }

    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Relaunches this screen with its original intent and finishes the current one. onCreate
        // then runs again, re-reading the extras, the preferences and the last chapter that may
        // have changed while the user was reading.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onResume() {
    	// Float.parseFloat accepts the trailing "f" suffix, so the built string parses as a plain
    	// float.
    	super.onResume();

        // the stored font size is the decimal digit of the scale factor, e.g. 2 gives 1.2
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ads are stopped here only when the title tap started them; onDestroy repeats the same
        // check.
        if(chapterPicked){
            AdsManager.INSTANCE.stop();
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        // No projection or selection is given; the book number is passed as the sortOrder argument
        // of the query.
        return new CursorLoader(this, BibleUris.getInstance().chaptersUri, null, null, null, String.valueOf(bookNumber));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            chapterAdapter.swapCursor(cursor);
        // The cursor's row count becomes chapterCount, which each chapter click sends as the
        // "ChapQuant" extra.
        chapterCount = cursor.getCount();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(chapterAdapter != null) {
            // swapCursor hands back the cursor it replaced, which is closed here once the adapter
            // no longer holds it.
            Cursor cursor = chapterAdapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }

    }

}
