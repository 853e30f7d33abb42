/*
 * Shows a grid of book names loaded through a CursorLoader from one of three content URIs, picked
 * with three tab views or by swiping across the grid. highlightTab sets currentTab and schedules a
 * scroll to the last opened book. Each tab click then restarts loader 112, so onCreateLoader
 * queries the new URI and onLoadFinished swaps the result into bookAdapter. onCreate reads saved
 * state from preferences and counts launches from the splash or intro screens; that count
 * schedules a daily alarm and opens tip or promo dialogs. onResume turns a pending ExtraData value
 * into one screen launch, while the back key and the options menu open an exit dialog or other
 * screens.
 */
package bible.louis.segond.gratuite;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import adapter.CursorGridAdapter;
import base.BaseActivity;
import bible.louis.segond.gratuite.narriemplo.CoutumeToujou;
import bible.louis.segond.gratuite.narriemplo.DassiManqua;
import bible.louis.segond.gratuite.narriemplo.DevienPropr;
import bible.louis.segond.gratuite.narriemplo.DimmerTorren;
import bible.louis.segond.gratuite.narriemplo.GuerisoComba;
import bible.louis.segond.gratuite.narriemplo.NegligeVille;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.proconpassere.CorveeNsbio;
import bible.louis.segond.gratuite.proconpassere.BibleUris;
import gesture.SwipeListener;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * Serves as its own LoaderCallbacks, so the single loader 112 delivers straight into bookAdapter
 * and every tab change reuses that id.
 */
public class FaislesMaison extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    // Initialize Objects
    private Context context;
    /**
     * context and activity both point at this instance once onCreate has run; listeners and loader
     * calls use them instead of an outer this.
     */
    private AppCompatActivity activity;
    /**
     * This screen's own store from appController.getPreferences, keyed by the class simple name;
     * it holds lastBook, lastTab, modType, numRun, isAlarm, exits, isPurchased and ExtraData.
     * prefsEditor is made once in onCreate and reused by the tab and grid listeners.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private final AnalyticsTracker analytics;
    private final AppHelper appController;
    /**
     * Parsed from a string resource in onCreate; highlightTab uses it as the split point between
     * second and third tab scroll positions.
     */
    public static int oldTestamentBooks;

    //Dialog Initialization variables
    private Dialog adDialog, toolDialog, exitDialog;

    // Initialize Vars
    private TextView clickedBookView, tabOneView, tabTwoView, tabThreeView;
    private GridView bookGrid;
    /**
     * lastBook is read from prefs only in onCreate. A grid click stores the new id in prefs but
     * not in this field, so the new book only affects scrolling after the activity is next
     * created.
     */
    private int lastBook, exitCount, modType, fontSize;
    private boolean isPurchased;
    /**
     * Starts as the sentinel "nulo" and is set back to it when the launch intent has no usable
     * "Ref" extra, so later equals checks never see null.
     */
    private String referrer = "nulo";
    /**
     * Pending navigation request read from prefs in onCreate; onResume acts on a known value once
     * and then clears it.
     */
    private String extraData;

    private TextView titleView;
    private CursorGridAdapter bookAdapter;
    /**
     * Paired by index with bookColumns: the cursor column "nombre" fills the TextView with this id
     * in each cell, and the item click listener reads the book name back from that same view.
     */
    private final int[] bookViewIds = new int[] {
            R.id.wbalaamLevee
    };
    private final String[] bookColumns = new String[] {
            "nombre"
    };

    /**
     * URI of the selected tab, set by highlightTab and read by navigateTab and onCreateLoader, so
     * it has to be set before the loader is created or restarted.
     */
    private Uri currentTab;
    private CursorGridAdapter.Listener adapterListener;

    /**
     * Takes both singletons at construction, before onCreate, so every callback can use them.
     */
    public FaislesMaison() {

        appController = AppHelper.INSTANCE;
        analytics = AnalyticsTracker.INSTANCE;
    }

    /**
     * Detaches the cursor from the adapter and closes the one swapCursor hands back, so the grid
     * stops holding the cursor the loader is releasing.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (bookAdapter != null) {
            Cursor cursor = bookAdapter.swapCursor(null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /*
     * switch between tabs
     */
    public void navigateTab(String direction) {
        // "next" cycles first, second, third and back to first; "prev" goes the other way. It uses
        // performClick, so the target tab's own listener saves lastTab, highlights the tab and
        // restarts the loader. An unknown direction, or a currentTab matching none of the three
        // URIs, does nothing.
        switch (direction) {
            case "next" :
                if(currentTab == BibleUris.getInstance().firstTabUri)
                    tabTwoView.performClick();
                else if(currentTab == BibleUris.getInstance().secondTabUri)
                    tabThreeView.performClick();
                else if(currentTab == BibleUris.getInstance().thirdTabUri)
                    tabOneView.performClick();
                break;
            case "prev" :
                if(currentTab == BibleUris.getInstance().firstTabUri)
                    tabThreeView.performClick();
                else if(currentTab == BibleUris.getInstance().secondTabUri)
                    tabOneView.performClick();
                else if(currentTab == BibleUris.getInstance().thirdTabUri)
                    tabTwoView.performClick();
                break;
        }
    }

    /**
     * Gives one tab the selected drawable and accent text color, clears the other two, sets
     * currentTab to that tab's URI and schedules a scroll to the last book. The keys match the tab
     * view id names and the values saved under lastTab. Any other key, including an unexpected
     * saved value, falls to the first tab. Callers restart the loader themselves.
     */
    public void highlightTab(String tab, final GridView gv) {
        TextView openView, closeOne, closeTwo;
        switch (tab) {
            case "klapideSolit":
                closeOne = tabOneView;
                closeTwo = tabTwoView;
                openView = tabThreeView;
                openView.setBackgroundResource(R.drawable.dispo_leterne);
                // Background resource 0 removes the drawable from the two unselected tabs.
                closeOne.setBackgroundResource(0);
                closeTwo.setBackgroundResource(0);
                closeOne.setTextColor(Color.WHITE);
                openView.setTextColor(getResources().getColor(R.color.qpourprAneant));
                closeTwo.setTextColor(Color.WHITE);
                currentTab = BibleUris.getInstance().thirdTabUri;
                // In the third tab, lastBook is counted from the start of the first tab, so
                // oldTestamentBooks is taken off. For example, with oldTestamentBooks 39 and lastBook 45,
                // the grid scrolls to position 6. A lastBook below oldTestamentBooks scrolls to 0,
                // which scrollToPosition ignores.
                if (lastBook >= oldTestamentBooks) {
                    scrollToPosition(gv, lastBook - oldTestamentBooks);
                } else {
                    scrollToPosition(gv, 0);
                }
                break;
            case "fpoitrinReleve":
                closeOne = tabOneView;
                closeTwo = tabThreeView;
                openView = tabTwoView;
                openView.setBackgroundResource(R.drawable.dispo_leterne);
                closeOne.setBackgroundResource(0);
                closeTwo.setBackgroundResource(0);
                closeOne.setTextColor(Color.WHITE);
                closeTwo.setTextColor(Color.WHITE);
                openView.setTextColor(getResources().getColor(R.color.qpourprAneant));
                currentTab = BibleUris.getInstance().secondTabUri;
                // In the second tab, lastBook is used as it stands only when it is at or below
                // oldTestamentBooks; larger values belong to the third tab.
                if (lastBook > oldTestamentBooks) {
                    scrollToPosition(gv, 0);
                } else {
                    scrollToPosition(gv, lastBook);
                }
                break;
            case "cfilsJhabit":
            default:
                closeOne = tabThreeView;
                closeTwo = tabTwoView;
                openView = tabOneView;
                openView.setBackgroundResource(R.drawable.dispo_leterne);
                closeOne.setBackgroundResource(0);
                closeTwo.setBackgroundResource(0);
                closeOne.setTextColor(Color.WHITE);
                openView.setTextColor(getResources().getColor(R.color.qpourprAneant));
                closeTwo.setTextColor(Color.WHITE);
                currentTab = BibleUris.getInstance().firstTabUri;
                // The first tab uses lastBook unchanged, so lastBook 12 scrolls to position 12.
                scrollToPosition(gv, lastBook);
                break;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Only an open cursor is swapped into the adapter.
        if (!data.isClosed()) {
            bookAdapter.swapCursor(data);
        }
    }

    /*
     * Scroll the grid view to find   the right place
     */
    public void scrollToPosition(final GridView gv, final int position) {
        // Runs 500 ms later on the grid's message queue, after the calling click handler has
        // returned and restarted the loader. The position is treated as 1-based: for 6 it selects
        // index 5 and smooth-scrolls over 120 ms so index 4 sits at the top, leaving one cell row
        // above the selection. A null grid, or a position of 0 or below, does nothing.
        if (gv != null) {
            gv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (position > 0) {
                        gv.setSelection(position - 1);
                        gv.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            }, 500);
        }
    }

    /*
     * Override the back button
     */
    @Override
    public void onBackPressed() {
		/* Dialog Init & set up */
        exitDialog = new Dialog(FaislesMaison.this, R.style.popupRationaleStyle);
        // The back key never calls super, so it does not close the screen itself. Each press
        // builds a new dialog that replaces the exitDialog field, and only the dialog's buttons
        // leave the app.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);
        LayoutInflater li = LayoutInflater.from(FaislesMaison.this);
        @SuppressLint("InflateParams")
        LinearLayout myLayout =(LinearLayout)li.inflate(R.layout.christ_homme, null);
        Button firstbutton = myLayout.findViewById(R.id.yes);
        Button midButton = myLayout.findViewById(R.id.more);
        Button lastButton= myLayout.findViewById(R.id.no);
        ImageView dismissButton = myLayout.findViewById(R.id.cruz_de_salir);
        exitDialog.setContentView(myLayout);
		/* Show dialogs only if context is still valid */
        if (activity != null && !activity.isFinishing())
            exitDialog.show();
		/* Set up button listeners */
        firstbutton.setOnClickListener(new View.OnClickListener() {
            // close dialog
            @Override
            public void onClick(final View v) {
                exitDialog.dismiss();
                exitDialog.cancel();

                // The exit promo replaces quitting only when all four hold: exitCount above 0
                // (default from a string resource), appController allows promos, no purchase is
                // stored, and the application reports more than one session. Otherwise the app is
                // marked not open and finishAffinity closes this activity and those below it in
                // the task.
                if (exitCount > 0
                        && appController.canShowPromo(context)
                        && !isPurchased
                        && ((ReveleEbranl) getApplication()).getSessionCount()>1) {
                    appController.showExitPromo(exitCount, context, activity);
                } else {
                    appController.setAppOpen(getApplicationContext(), false);
                    finishAffinity();
                }
            }
        });
        midButton.setOnClickListener(new View.OnClickListener() {
            // close dialog
            @Override
            public void onClick(final View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                if (analytics!=null) {
                    analytics.logEvent(context, "Exit menu", "Button", "More");
                }
                // Opens a view intent for a URI from a string resource, then marks the app not
                // open and finishes the task like the first button.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.ieterneLamenta)));
                startActivity(intent);
                appController.setAppOpen(getApplicationContext(), false);
                finishAffinity();
            }
        });
        lastButton.setOnClickListener(new View.OnClickListener() {
            // close dialog
            @Override
            public void onClick(final View v) {
                // Only closes the dialog; the screen stays as it was.
                exitDialog.dismiss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            // close dialog
            @Override
            public void onClick(final View v) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quatrie_magicie);
        context = this;
        activity = FaislesMaison.this;
        // Config and data load only while the application's static flags report them missing.
        if (!ReveleEbranl.isConfigLoaded) {
            appController.loadConfig(getApplicationContext());
        }

        if (!ReveleEbranl.isDataLoaded) {
            appController.loadData(context.getApplicationContext());
        }
        appController.setupWindow(context, getWindow());

        tabOneView = findViewById(R.id.cfilsJhabit);
        tabTwoView = findViewById(R.id.fpoitrinReleve);
        tabThreeView = findViewById(R.id.klapideSolit);

        oldTestamentBooks = Integer.parseInt(context.getString(R.string.jnouvellPeuvent));
        LinearLayout myLayout = findViewById(R.id.imalheurFaisaie);
        if (oldTestamentBooks<30){
            myLayout.setVisibility(View.GONE);
        }
        // Two stores are in use: hPrefs is the default store, filled from R.xml.pref by
        // setDefaultValues and holding the verse time and permission flags, while prefs is this
        // screen's own store.
        SharedPreferences hPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = appController.getPreferences(context, getClass().getSimpleName());
        ReveleEbranl.textMode = prefs.getString("pazxntgwiUsages", "DEFAULT");

		/* Initialize Preference vars */
        fontSize = prefs.getInt("fontSize", 0);
        lastBook = prefs.getInt("lastBook", 0);
        String tab = prefs.getString("lastTab", "cfilsJhabit");
        int numRun = prefs.getInt("numRun", 0);
        int setAlarm = prefs.getInt("isAlarm", 0);
        modType = prefs.getInt("modType", 1);
        String verseTime = hPrefs.getString("verTime", appController.getDefaultTime());
        // The fallback exit count is parsed from a string resource when no "exits" value is stored
        // yet.
        exitCount = prefs.getInt("exits", Integer.parseInt(getString(R.string.atrouvConna)));
        isPurchased = prefs.getBoolean("isPurchased", false);
        extraData = prefs.getString("ExtraData", "");

        final boolean hasPermissionLocation= EasyPermissions.hasPermissions(activity.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final boolean hasPermissionReadPhoneState = EasyPermissions.hasPermissions(activity.getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE);
        boolean hasPermissionOverlay = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) &&
                Settings.canDrawOverlays(context);

        // The current grant state of coarse location, phone state and overlay is written to hPrefs
        // on every create. Overlay counts as granted only on API 23 and up, where
        // Settings.canDrawOverlays exists; on older devices false is stored.
        hPrefs.edit().putBoolean("pref_perm_location", hasPermissionLocation).apply();
        hPrefs.edit().putBoolean("pref_perm_state", hasPermissionReadPhoneState).apply();
        hPrefs.edit().putBoolean("pref_perm_overlay", hasPermissionOverlay).apply();
		/* Setting the default values for the preferences - Only called once */
        PreferenceManager.setDefaultValues(FaislesMaison.this,
                R.xml.pref, false);
        prefsEditor = prefs.edit();
        // modType holds AppCompatDelegate night-mode values: the default 1 is MODE_NIGHT_NO and 2
        // is MODE_NIGHT_YES, the two values the menu toggle writes.
        AppCompatDelegate.setDefaultNightMode(modType);
		/*
		 * Check for a referrer
		 */
        Bundle extras = getIntent().getExtras();
        // A bundle without "Ref" makes getString return null, which the following check also turns
        // into "nulo".
        if (extras != null && !extras.isEmpty()) {
            referrer = extras.getString("Ref");

        } if ((referrer == null) || (referrer.isEmpty())){
            referrer = "nulo";
        }


        /*
         * Track screen view
         */
        if (analytics != null) {
            analytics.logScreen(FaislesMaison.this, "Home");
        }
        // Only a fresh launch from the splash or intro screen counts as a run. After recreate(),
        // for example from the night toggle, savedInstanceState is non-null, so numRun is not
        // bumped and no dialog reopens.
        if (savedInstanceState == null && (referrer.equals("Splash") || referrer.equals("IntroActivity"))) {
            numRun++;
            prefs.edit().putInt("numRun", numRun).apply();
			/*
			 * Set up the daily alarm
			 */
            if (setAlarm == 0) {
                // Runs only when a string resource flag equals "1", and isAlarm is set to 1 right
                // after, so later launches skip it while that value stays. verseTime must be
                // hour:minute. The parts are parsed and joined again without padding, so "07:05"
                // is passed as "7:5".
                if (getResources().getString(R.string.hfecondTfanp).equals ("1"))  {
                    String timeParts[] = verseTime.split(":");
                    int minute = Integer.parseInt(timeParts[1]);
                    int hour = Integer.parseInt(timeParts[0]);
                    appController.scheduleAlarm(1,
                            hour+":"+minute, context, "day", "revenquanti.LorientKenie", 1, "verTime");
                    /*
                     * Set isAlarm to true
                     */
                    prefs.edit().putInt("isAlarm", 1).apply();
                }

            }
			/*
			 * Show tool tip or promo dialog
			 */
            if ((numRun >= 2) && (numRun % 2 == 0)) {

                // The tip dialog opens on even runs from 2 upward. The promo list below holds only
                // odd counts, so the two dialogs never open on the same launch.
                toolDialog = appController.showTipDialog(FaislesMaison.this, "tool"); // Tool Tip
            }

            // Promo runs are a fixed list whose gaps grow from 2 to 4 to 6 and stop after 45. Each
            // also needs canShowPromo and a non-null analytics instance.
            if ((numRun==3) || (numRun==5) || (numRun==7) || (numRun==11) || (numRun==15)
                    || (numRun==19) || (numRun==23) || (numRun==27) || (numRun==33)
                    || (numRun==39) || (numRun==45)) {
                if (appController.canShowPromo(FaislesMaison.this)
                        && (referrer!=null)
                        && (analytics!=null)) {
                    adDialog = appController.showPromoDialog(FaislesMaison.this,
                            FaislesMaison.this);
                }
            }
        }

        final ActionBar acBar = getSupportActionBar();
        if (acBar != null) {

            // Replaces the default title with a custom layout; its TextView becomes titleView,
            // which later opens the promo dialog on click.
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.servic_surpri, null);
            titleView = mCustomView.findViewById(R.id.uiedorSecroul);
            acBar.setDisplayShowTitleEnabled(false);
            acBar.setCustomView(mCustomView);
            acBar.setDisplayShowCustomEnabled(true);
            acBar.setElevation(0);
            titleView.setText(getResources().getString(R.string.zetouffaMitspe));
        }

        /*
         * Set up the grid view
         */
        bookGrid = findViewById(R.id.mdassignRpexy);
        bookGrid.setTextFilterEnabled(true);
        bookGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // highlightTab runs before initLoader, so currentTab already holds the saved tab's URI
        // when onCreateLoader builds the first query instead of falling back to the first tab.
        highlightTab(tab, bookGrid);
        // Loader id 112 serves all three tabs; restartLoader with this id swaps in a new query for
        // whatever currentTab holds.
        LoaderManager.getInstance(activity).initLoader(112, null, this);
        // The adapter starts with no cursor; onLoadFinished supplies one.
        bookAdapter = new CursorGridAdapter(context,
                R.layout.condam_affermi, null,
                bookColumns, bookViewIds, 2) {
        };
        bookGrid.setAdapter(bookAdapter);

        /*
         * set listeners for the tab views
         */
        tabOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                appController.lockView(bookGrid, 1000);
                // Order matters: the tab is saved as lastTab, highlightTab then updates
                // currentTab, and only after that restartLoader runs, because onCreateLoader reads
                // currentTab.
                prefsEditor.putString("lastTab", "cfilsJhabit").apply();
                highlightTab("cfilsJhabit", bookGrid);
                LoaderManager.getInstance(activity).restartLoader(112, null, FaislesMaison.this);
            }
        });

        // The second and third tab listeners follow the same steps and differ only in the key
        // passed.
        tabTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                appController.lockView(bookGrid, 1000);
                prefsEditor.putString("lastTab", "fpoitrinReleve").apply();
                highlightTab("fpoitrinReleve", bookGrid);
                LoaderManager.getInstance(activity).restartLoader(112, null, FaislesMaison.this);
            }
        });

        tabThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                appController.lockView(bookGrid, 1000);
                prefsEditor.putString("lastTab", "klapideSolit").apply();
                highlightTab("klapideSolit", bookGrid);
                LoaderManager.getInstance(activity).restartLoader(112, null, FaislesMaison.this);
            }
        });

        /*
         * Sets the listener for the grid view
         */

        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> gridView,
                                    final View selectedView, final int position, final long id) {

                clickedBookView = selectedView
                        .findViewById(R.id.wbalaamLevee);
                String book  = clickedBookView.getText().toString();

                // The row id from the adapter, not the grid position, is saved as lastBook and
                // sent as the "Book" extra, while the cell's visible text goes as "BookName".
                prefsEditor.putInt("lastBook", (int) id);
                prefsEditor.apply();

                selectedView.setSelected(true);
                Intent myIntent = new Intent(FaislesMaison.this, GuerisoComba.class);
                myIntent.putExtra("Book", (int) id);
                myIntent.putExtra("BookName", book);
                startActivity(myIntent);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both the event and the promo dialog depend on analytics being non-null; without
                // it a title tap does nothing.
                if (analytics!=null) {
                    analytics.logEvent(context, "Home title", "Click", "Play");
                    adDialog = appController.showPromoDialog(FaislesMaison.this,
                            FaislesMaison.this);
                }
            }
        });
        // Swipes reported by SwipeListener move between tabs through navigateTab, which clicks the
        // neighbouring tab view.
        bookGrid.setOnTouchListener(new SwipeListener(FaislesMaison.this) {
            @Override
            public void onSwipeNext() {
                navigateTab("next");
            }

            @Override
            public void onSwipePrevious() {
                navigateTab("prev");
            }
        });
        appController.bindApplication(ReveleEbranl.getInstance());
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        //noinspection deprecation
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.repondu_premic, menu);
        MenuItem item = menu.findItem(R.id.menu_night);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);
        // Store and video entries stay visible only when appController reports the "str" and "vid"
        // features enabled; onOptionsItemSelected passes the same keys to openFeature.
        if (!appController.isFeatureEnabled(context, "str"))    {
            storeItem.setVisible(false);
        }
        if (!appController.isFeatureEnabled(context, "vid"))    {
            videoItem.setVisible(false);
        }
        // With night mode on (modType 2), the night entry gets its alternate title from a string
        // resource.
        if (modType == 2) {
            item.setTitle(getResources().getString(R.string.sfurentTemple));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Marks the activity inactive, detaches the adapter from the grid and the cursor from the
        // adapter, and dismisses any of the three dialogs still referenced, so none outlives the
        // window.
        super.onDestroy();
        appController.setActivityActive(false, this);
        extraData = null;
        if (bookGrid != null) {
            bookGrid.setAdapter(null);
        }
        if (bookAdapter != null) {
            bookAdapter.swapCursor(null);
        }
        if (adapterListener != null) {
            adapterListener = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog.cancel();
        }
        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }
		/*
		 * Reset Extra Data preference
		 */
        // ExtraData is cleared in a prefs file named "BiblePreferences". onResume reads and clears
        // it through prefs, from getPreferences, so both are taken to be the same file.
        getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS)
                .edit().putString("ExtraData", "").apply();
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Each branch either acts and returns at once, or sets intent and falls through to the
        // single startActivity at the end. Every path returns true, including unknown items.
        Intent intent = null;
        if (item.getItemId() == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Favorites");
            }
            intent = new Intent(FaislesMaison.this, DimmerTorren.class);
        } else if (item.getItemId() == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Notes");
            }
            intent = new Intent(FaislesMaison.this, CoutumeToujou.class);
        } else if (item.getItemId() == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Marked");
            }
            intent = new Intent(FaislesMaison.this, DevienPropr.class);
        } else if (item.getItemId() == R.id.menu_night) {
			/*
			 * Theme refresh
			 */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Night");
            }
            // The condition reduces to modType != 1, so any stored value other than 1 switches to
            // day mode (1) and 1 switches to night (2). The value is saved before recreate() so
            // the rebuilt activity reads it in onCreate.
            if ((modType == 2)
                    || (modType != 1)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = 2;
            }
            prefs.edit().putInt("modType", modType).apply();
            recreate();
            return true;

        } else if (item.getItemId() == R.id.menu_rateus) {
            /*
             * track a user clicking on the rate button
             */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Rate Us");
            }
            appController.rateApp(context);
            return true;
        } else if (item.getItemId() == R.id.menu_more) {
		/*
		 * More Apps
		 */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "More apps");
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.ieterneLamenta)));

        } else if (item.getItemId() == R.id.menu_feedback) {
		/*
		 * Feedbacks
		 */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Feedback");
            }
            // The message/rfc822 type targets apps that handle mail, wrapped in a chooser. The
            // subject is a resource string followed by ": " and the package name.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.htimothRefuse)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.xschemFigur)+ ": " + getPackageName());
            emailIntent.setType("message/rfc822");
            intent = Intent.createChooser(emailIntent, getResources().getString(R.string.ztcxzjJugeme));
        } else if (item.getItemId() == R.id.menu_settings) {
		/*
		 * Settings
		 */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Settings");
            }
            intent = new Intent(FaislesMaison.this, CorveeNsbio.class);
        } else if (item.getItemId() == R.id.menu_ads) {
		/*
		 * Ads
		 */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Remove ads");
            }
            // The remove-ads screen opens only when both string resources are non-empty; otherwise
            // the tap is only logged.
            if ((getResources().getString(R.string.pforetPlait).equals(""))
                    || (getResources().getString(R.string.aporteraMettra).equals(""))) {
                return true;
            }
            intent = new Intent(FaislesMaison.this, DassiManqua.class);
        } else if (item.getItemId() == R.id.menu_share) {
	    /*
	     * Sharing
	     */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Share app");
            }
            // Shares plain text through a chooser: a resource message, then a store listing
            // address built from the running package name.
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.tpustulWpgen));
            intent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.iloffraObteni) +
                            "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            intent.setType("text/plain");
            intent = Intent.createChooser(intent, getResources().getString(R.string.aespriSimplic));
        } else if (item.getItemId() == R.id.menu_store) {
		    /*
		     * Open store
		     */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Store");
            }
            appController.openFeature(context, "str");
            return true;
        } else if (item.getItemId() == R.id.menu_video) {
		    /*
		     * Open video
		     */
            if (analytics!=null) {
                analytics.logEvent(context, "Home menu", "Click", "Video");
            }
            appController.openFeature(context, "vid");
            return true;
        } else {
            return true;
        }

        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() does not end this method, so the font scale and ExtraData handling below still
        // run after it.
        if (appController.shouldFinish(this)) {
            this.finish();
        }
        // The scale is built as a string: fontSize 2 gives "1.2f", parsed as 1.2, and 0 gives 1.0.
        // Two digits read as decimals, so 15 gives 1.15 and 10 gives 1.1, the same as 1.
        appController.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));
        // A value matching none of the cases leaves myIntent null, so nothing is cleared and the
        // same value is checked again on every resume.
        if ((extraData != null) && (!extraData.equals(""))) {
            Intent myIntent = null;
            switch (extraData) {
                case "Daily":
                    myIntent = new Intent(context, NegligeVille.class);
                    // The list is read by fixed index: 0 for "ChapQuant", 1 for "v_text", 2 for
                    // "b_id", 3 for "b_name", 4 for "v_number", 5 for "c_number" and 7 for
                    // "imgBg", with numeric entries run through parseInt. An empty list still
                    // opens NegligeVille, only without these extras.
                    ArrayList<String> vArray = appController.getDailyVerse(context);
                    if (vArray.size() > 0) {
                        int pChapQuant = Integer.parseInt(vArray.get(0));
                        String pV_text = vArray.get(1);
                        int pB_id = Integer
                                .parseInt(vArray.get(2));
                        String pB_name = vArray.get(3);
                        int pV_num = Integer
                                .parseInt(vArray.get(4));
                        int pC_num = Integer
                                .parseInt(vArray.get(5));
                        int gidR = Integer.parseInt(vArray.get(6));
                        int imgBg = Integer
                                .parseInt(vArray.get(7));
                        myIntent.putExtra("ChapQuant", pChapQuant);
                        myIntent.putExtra("v_text", pV_text);
                        myIntent.putExtra("b_name", pB_name);
                        myIntent.putExtra("v_number", pV_num);
                        myIntent.putExtra("c_number", pC_num);
                        myIntent.putExtra("b_id", pB_id);
                        myIntent.putExtra("imgBg", imgBg);
                        myIntent.putExtra("from", "daily");
                    }
                    break;
                case "Notes":
                    myIntent = new Intent(context, CoutumeToujou.class);
                    break;
                case "Favorites":
                    myIntent = new Intent(context, DimmerTorren.class);
                    break;
                case "Settings":
                    myIntent = new Intent(context, CorveeNsbio.class);
                    break;
                case "Random":
                    myIntent =  new Intent(context, NegligeVille.class);
                    break;
            }
            if (myIntent != null)   {
                // The field and the stored value are cleared before the launch, so the next
                // onResume does not open the same screen again.
                extraData = null;
                prefs.edit().putString("ExtraData", "").apply();
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the same appController finish check as onResume, here on every start.
        if (appController.shouldFinish(this)) {
            this.finish();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Falls back to the first tab when no tab has been highlighted yet. The query passes no
        // projection, selection or sort order, so the provider behind the URI decides the rows and
        // columns, including the "nombre" column the adapter shows.
        if (currentTab == null)
            currentTab = BibleUris.getInstance().firstTabUri;
        return new CursorLoader(activity, currentTab, null,
                null, null, null);
    }

}
