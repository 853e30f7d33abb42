/*
 * Shows a list of verses read through a CursorLoader from the favorites URI, rendering each row
 * with its book name, an optional note and an optional extra taken from BibleDatabase. Each row
 * offers a context menu and a colour bottom sheet to toggle favorites, set or clear colour marks,
 * open notes, copy text and share as text, link or image. Every change that touches stored data
 * ends by restarting loader 112, so the list is requeried and rebound. The bottom sheet's button
 * handler gets the chosen verse from SharedPreferences, where showVerseSheet stored it. The
 * dataChanged flag makes onDestroy sync notes.
 */
package bible.louis.segond.gratuite.narriemplo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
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

import bible.louis.segond.gratuite.FaislesMaison;
import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.proconpassere.CorveeNsbio;
import bible.louis.segond.gratuite.proconpassere.BibleUris;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import base.BaseActivity;

import adapters.VerseCursorAdapter;
import adapters.VerseCursorAdapter.ViewHolder;

import database.BibleDatabase;

import notes.NoteManager;

/**
 * Hosts the list and is its own loader callback, so query results come back into onLoadFinished
 * and onLoaderReset below.
 */
public class DimmerTorren extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Holds this same activity; it is set in onCreate and used as the Context for helper, database
	 * and resource calls.
	 */
	public Context context;
	private ListView verseList;
	private TextView headerText;
	/**
	 * verseIndex is a ListView position read from the "Ver" extra, where 0 means no scroll.
	 * defaultColor is the unmarked row background. fontSize is the stored preference that onResume
	 * turns into a font scale.
	 */
	private int verseIndex, defaultColor, fontSize;
	/**
	 * Holder of whichever row getView bound last; onDestroy clears it.
	 */
	private ViewHolder viewHolder;
	/**
	 * Full-screen overlay with a spinner that covers the content until the first load finishes.
	 */
	private RelativeLayout loadingView;
	/**
	 * Set whenever a note editor is opened, so onDestroy knows to call NoteManager.sync.
	 */
	private boolean dataChanged;
	private final AnalyticsTracker analytics=AnalyticsTracker.INSTANCE;
	private final AppHelper helper =AppHelper.INSTANCE;
	/**
	 * Colour bottom sheet opened by showVerseSheet; dismissed and nulled in iallesViolenc, onPause
	 * and onDestroy.
	 */
	private BottomSheetDialog bottomSheet;
	private BibleDatabase bibleDatabase;
	private SharedPreferences prefs;
	private ViewGroup rootView;
	/**
	 * The adapter's current cursor, refreshed in getView and onContextItemSelected before each use
	 * and closed in onDestroy.
	 */
	private Cursor verseCursor;
	private VerseCursorAdapter verseAdapter;
	private AppCompatActivity host;
	/**
	 * Parallel to toView: column i of the cursor is bound into view id i, so texto, numero and
	 * capitulo fill the verse text, verse number and chapter views.
	 */
	String[] fromCurs={"texto","numero","capitulo"};
	int[] toView={R.id.greculServi,R.id.ver_num,R.id.ver_chap};



	/**
	 * Called when the loader's data is about to become invalid; the adapter must drop the cursor
	 * so no row reads from it.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

		if (verseAdapter!=null){

			// swapCursor hands back the previous cursor instead of closing it, so it is closed
			// here explicitly.
			Cursor oldCursor=verseAdapter.swapCursor(null);
			if (oldCursor!=null) oldCursor.close();
		}

	}

	/**
	 * Receives the favorites cursor once the query finishes and hands it to the adapter.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor curs) {
		// The overlay is hidden even when the cursor is null, so a failed load leaves the list
		// empty rather than covered.
		loadingView.setVisibility(View.INVISIBLE);
		if (curs!=null){

			verseAdapter.swapCursor(curs);
			// An empty result keeps the list bound but shows a long message; the final 0 is passed
			// through to showMessage unchanged.
			if (curs.getCount()==0) helper.showMessage(context,rootView,this.getResources().getText(R.string.ptraditBrebi).toString(), "LONG", 0);
		}

	}

	/**
	 * Builds the toolbar, preferences, loader, database, list, loading overlay, list header and
	 * adapter. It then registers the context menu and schedules a scroll to the requested verse.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vivio_lallia);

		// Resets a shared static counter on ReveleEbranl each time this screen is created.
		ReveleEbranl.counter=0;
		context=this;
		host=this;
		helper.setupWindow(this, getWindow());

		//Toolbar
		final ActionBar actionBar = getSupportActionBar();
		// The custom title view is set up only when a support action bar exists; headerText is
		// assigned only inside this block.
		if (actionBar != null) {
			//Home button
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);

			//Custom title
			final LayoutInflater layoutInflater = LayoutInflater.from(this);
			final View customNav = layoutInflater.inflate(R.layout.servic_surpri, null);
			headerText = customNav.findViewById(R.id.uiedorSecroul);
			actionBar.setCustomView(customNav);
			actionBar.setDisplayShowCustomEnabled(true);

		}

		//Analytics
		if (analytics!=null)
			analytics.logScreen(this, "Favorites");
		headerText.setText(this.getResources().getString(R.string.inavezvMacedo));

		//Preferences
		prefs =getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
		fontSize=prefs.getInt("fontSize", 0);
		// The text mode is stored on ReveleEbranl, and every formatText call in getView reads it,
		// so rows follow the saved preference, with "DEFAULT" when none is saved.
		ReveleEbranl.textMode =prefs.getString("pazxntgwiUsages", "DEFAULT");


		// Loader results are delivered only after the activity starts, so loadingView and
		// verseAdapter, created later in this method, exist before onLoadFinished runs. Every
		// later refresh reuses id 112.
		LoaderManager.getInstance(this).initLoader(112, null, this);

		defaultColor=this.getResources().getColor(R.color.thuitieRenvoye);
		rootView=findViewById(android.R.id.content);
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			// When the extra is absent, getInt returns 0 and the scroll below is skipped.
			verseIndex = extras.getInt("Ver");
	 }

		//Database
		bibleDatabase= BibleDatabase.getInstance(context);
		// Opened once here and closed in onDestroy with this class's simple name, which the
		// database receives as the caller's name.
		bibleDatabase.open();

		//List View
		verseList=findViewById(R.id.pconvictFlambe);
		// Single choice lets setSelected on a tapped row stand out until the list is requeried.
		verseList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


		//Loading view
		loadingView=new RelativeLayout(this);
		loadingView.setBackgroundColor(this.getResources().getColor(R.color.thuitieRenvoye));
		ProgressBar loadingProgress=new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		loadingProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadingProgress.setIndeterminate(true);
		// The same indeterminate spinner serves as the list's empty view and as the centred 100 by
		// 100 child of the overlay.
		verseList.setEmptyView(loadingProgress);
		RelativeLayout.LayoutParams centerParams=new RelativeLayout.LayoutParams(100, 100);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.addView(loadingProgress, centerParams);
		// Adding the overlay to android.R.id.content places it above the inflated layout until
		// onLoadFinished makes it invisible.
		rootView.addView(loadingView);


		//List header
		TextView headingList=new TextView(this);
		headingList.setText(this.getResources().getString(R.string.inavezvMacedo));
		headingList.setTextSize(34);
		headingList.setTextColor(this.getResources().getColor(R.color.olodeurGwikh));
		headingList.setPadding(helper.dpToPx(context, 15), helper.dpToPx(context, 15), 0, helper.dpToPx(context, 15));
		headingList.setGravity(Gravity.START);
		// A freshly created TextView has no layout params yet, so the else branch usually runs.
		// ListView header views need AbsListView.LayoutParams.
		android.widget.AbsListView.LayoutParams listParams=(android.widget.AbsListView.LayoutParams) headingList.getLayoutParams();
		if (listParams!=null) {
			listParams.width=android.widget.AbsListView.LayoutParams.MATCH_PARENT;
			listParams.height=android.widget.AbsListView.LayoutParams.WRAP_CONTENT;
		}
		else {
			listParams=new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT , AbsListView.LayoutParams.WRAP_CONTENT);
		}
		headingList.setLayoutParams(listParams);
		// The header is not selectable and takes list position 0, so cursor row n appears at list
		// position n + 1. onContextItemSelected subtracts 1, and setSelection and
		// getViewByPosition use list positions.
		verseList.addHeaderView(headingList, null, false);


		// Subclasses the adapter to finish each row after the default column binding: formatting,
		// mark colours, notes, extras and per-row click handlers.
		verseAdapter=new VerseCursorAdapter(this,R.layout.lorsque_maitre,null,fromCurs,toView,0, 0) {
			@Override
			public View getView(final int position, View v, final ViewGroup parent) {
				// The cursor adapter has already moved this cursor to the row being drawn, so the
				// getString calls below read this verse's mark and book columns.
				verseCursor=getCursor();
				View rootView=super.getView(position, v, parent);
				viewHolder=(ViewHolder) rootView.getTag();
				final TextView gLinea, gVerseNum, gChapter, gBook, gNote, gExtra;
				final ImageView gMenu, gShare;
				gLinea=viewHolder.verseText;
				gVerseNum=viewHolder.verseNumber;
				gChapter=viewHolder.chapter;
				gBook=viewHolder.bookName;
				gNote=viewHolder.comment;
				gExtra=viewHolder.extra;
				gMenu=viewHolder.menuButton;
				gShare=viewHolder.shareButton;

				final String gLineaText, gVerseNumText, gChapterText , gBookText , gNoteText ,gExtraText;
				// The chapter and verse numbers are read back from the views that the
				// fromCurs/toView mapping just filled.
				gChapterText=gChapter.getText().toString();
				gVerseNumText=gVerseNum.getText().toString();

				// Get book name/no
				gLineaText=helper.formatText(gLinea.getText().toString(), ReveleEbranl.textMode);
				String gMarkText=verseCursor.getString(verseCursor.getColumnIndexOrThrow("mark"));
				// parseInt throws NumberFormatException if the chapter, verse or libro values are
				// not plain integers.
				final int gChapterNo=Integer.parseInt(gChapterText), gVerseNo=Integer.parseInt(gVerseNumText),  gBookNo=Integer.parseInt(verseCursor.getString(verseCursor.getColumnIndexOrThrow("libro")));


				// The book number from the cursor is turned into the index that getComment and
				// getVerseExtra expect. getBookName and getChapterCount take the raw book number.
				final int gBookIndex=bibleDatabase.getBookNumber(gBookNo);

				gBookText=helper.formatText(bibleDatabase.getBookName(gBookNo), ReveleEbranl.textMode);

				gLinea.setText(Html.fromHtml(gLineaText));
				gBook.setText(gBookText);
				// Chapter 3 is shown as "3:"; onContextItemSelected strips the colon again to get
				// back 3.
				gChapter.setText(String.format("%s:", gChapterText));

				// The mark is parsed before it is compared with "0", so a mark that is not numeric
				// throws here.
				final int gCurseMark=Integer.parseInt(gMarkText);


				// Mark "0" means unmarked: the row takes the default background, which
				// onCreateContextMenu later compares against to choose the mark menu title.
				if (gMarkText.equals("0")) {
					rootView.setBackgroundColor(defaultColor);
					gShare.setColorFilter(context.getResources().getColor(R.color.heleveLenvoy));
					gMenu.setColorFilter(context.getResources().getColor(R.color.olodeurGwikh));
					gChapter.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
					gVerseNum.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
					gBook.setTextColor(context.getResources().getColor(R.color.kpropriPourri));
				}
				else {
					// A non-zero mark code maps to a colour name and then to a colour. Icon and
					// text colours change only when the modType preference, default 1, is 2.
					rootView.setBackgroundColor(helper.getColorByName(context, helper.getColorName(gCurseMark)));
					if (prefs.getInt("modType", 1)==2){
						gShare.setColorFilter(context.getResources().getColor(R.color.kpropriPourri));
						gMenu.setColorFilter(context.getResources().getColor(R.color.qpourprAneant));
						gChapter.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
						gVerseNum.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
						gBook.setTextColor(context.getResources().getColor(R.color.qpourprAneant));
					}

				}


				//Notes
				if (getResources().getString(R.string.vjaphiaMillo).equals("1")){

					final String gNotes=bibleDatabase.getComment(gBookIndex, gChapterNo, gVerseNo);
					if (gNotes!=null){
						gNote.setVisibility(View.VISIBLE);
						gNoteText=gNotes;
						gNote.setText(Html.fromHtml(gNoteText));

					}else{
						gNote.setVisibility(View.GONE);
						gNote.setText("");
					}
				}else{
					gNote.setVisibility(View.GONE);
					gNote.setText("");
				}

				//Extra
				if (getResources().getString(R.string.usplendeVeuill).equals("1")){
					final String gExtras=bibleDatabase.getVerseExtra(gBookIndex,gChapterNo, gVerseNo);
					if (gExtras!=null){



						// The extra is split on a literal pipe, and only the first field is shown:
						// "a|b|c" displays "a".
						String[] fields = gExtras.split("\\|");
						gExtraText=fields[0];
						gExtra.setVisibility(View.VISIBLE);
						gExtra.setText(gExtraText);

					}else{

						gExtra.setVisibility(View.GONE);
						gExtra.setText("");


					}
				}else{

					gExtra.setVisibility(View.GONE);

				}






				//clicking the item
				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.openChapter(context, gBookText, gChapterNo, gBookNo, gVerseNo,   bibleDatabase.getChapterCount(gBookNo) , 0);

					}
				});

				//Menu button
				gMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the context menu for the tapped button.
						openContextMenu(v);
					}
				});

				//Share Option
				gShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// "FB" selects the share-text layout used for the link-share dialog's
						// quote.
						String shareM =helper.buildShareText(context, "FB", gBookText,gChapterText, gVerseNumText, gLineaText);
						if (analytics!=null)
							analytics.logEvent(context, "Verse", "Menu", "Facebook");
						ShareLinkContent content = new ShareLinkContent.Builder()
								.setQuote(shareM)
								.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
								.build();
						new ShareDialog(DimmerTorren.this).show(content);

					}
				});

				return rootView;
			}
		};

		verseList.setAdapter(verseAdapter);
		// Long presses on rows now create the menu in onCreateContextMenu, and the choice is
		// handled in onContextItemSelected.
		registerForContextMenu(verseList);
		verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				arg1.setSelected(true);
				// A tap on a list item highlights it and then requeries the list through the same
				// loader id.
				LoaderManager.getInstance(host).restartLoader(112, null, DimmerTorren.this);
			}

		});

		// verseIndex is a list position, header included. Posting waits until the list has laid
		// out before jumping there.
		if (verseIndex!=0) {  // this tells the listview to scroll to the requested verse

			verseList.post(new Runnable() {
				@Override
				public void run() {
					verseList.setSelection(verseIndex);
				}
			});

		}

	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Queries every column of the favorites URI, with no selection and no sort order.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		return new CursorLoader(context,
				BibleUris.getInstance().favoritesUri, null, null, null,
				null);

	}

	/**
	 * Fills the row menu and adjusts item visibility and titles to match the long-pressed verse.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater cmenu = getMenuInflater();
		cmenu.inflate(R.menu.sacrifi_abimele, menu);

		final MenuItem menu_fav=menu.findItem(R.id.fav);
		final MenuItem menu_mark=menu.findItem(R.id.mark);
		final MenuItem menu_whats=menu.findItem(R.id.whats);
		final MenuItem menu_note=menu.findItem(R.id.note);
		final MenuItem menu_copycom=menu.findItem(R.id.copycom);
		final MenuItem menu_listen=menu.findItem(R.id.listen);
		// For a ListView, the menu info carries the row view, its list position and its adapter
		// id.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;



		// Row views are the LinearLayouts whose tag is the ViewHolder set by the adapter.
		final LinearLayout verseView=(LinearLayout) info.targetView;
		ViewHolder verseHolder;
		verseHolder=(ViewHolder) verseView.getTag();
		final TextView cNotes,  cExtra;
		cNotes=verseHolder.comment;
		cExtra=verseHolder.extra;


		final String gNoteText, gExtraText ,gRowID;
		// For a cursor adapter, info.id is the row's _id value. It is the key passed to
		// isFavorite, toggleFavorite, setMark and openNote.
		gRowID=String.valueOf(info.id);
		gNoteText=String.valueOf(cNotes.getText());
		gExtraText=String.valueOf(cExtra.getText());

		menu_listen.setVisible(false);

		// The copy-note item is hidden when notes are switched off by resource, when the note text
		// is empty, or when it equals the message shown after a copy.
		if (getResources().getString(R.string.vjaphiaMillo).equals("0")){
			menu_copycom.setVisible(false);
		}

		if (gNoteText.equals("") || gNoteText.contentEquals(context.getResources().getText(R.string.gconsidEmbrass)))
			menu_copycom.setVisible(false);


		// With extras switched off, the note item is hidden. Otherwise a real extra retitles it
		// and adds item 7777, order 9, which onContextItemSelected treats as copy-extra.
		if (getResources().getString(R.string.usplendeVeuill).equals("0")){
			menu_note.setVisible(false);
		}else{
			// An empty extra, or one that is the placeholder text, hides the extra option.
			if (!gExtraText.equals("") && !gExtraText.contentEquals(context.getResources().getText(R.string.tinnoceMepri))){
				menu_note.setTitle(this.getResources().getText(R.string.naurasYjops));
				menu.add(Menu.NONE, 7777, 9,
						context.getResources().getText(R.string.iulceresPrecip));//Extra

			}
		}

		// The send-to item appears only when helper reports the messaging app as installed.
		if (helper.isWhatsAppInstalled(context))menu_whats.setVisible(true);
		else menu_whats.setVisible(false);

		// An existing favorite gets the other title on the favorite item.
		if (bibleDatabase.isFavorite(gRowID))
			menu_fav.setTitle(this.getResources().getText(R.string.dveuvesNaissa));

		// getView sets the row background with setBackgroundColor, so it is a ColorDrawable. The
		// default colour means unmarked and picks the first mark title.
		ColorDrawable ver_back=(ColorDrawable) verseView.getBackground();

		if (ver_back.getColor()==defaultColor)
			menu_mark.setTitle(this.getResources().getText(R.string.fvivantsLeuph));
		else
			menu_mark.setTitle(this.getResources().getText(R.string.lzebacGloire));



	}

	/**
	 * Each options item logs an analytics event when the tracker exists, launches its screen or
	 * feature, and consumes the event.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int key = item.getItemId();
		Intent select;
		if (key == R.id.menu_notes) {
			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Notes");
			select = new Intent(this, CoutumeToujou.class);
			startActivity(select);
			return true;
		}

		if (key == R.id.menu_high) {
			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Marked");
			select = new Intent(this, DevienPropr.class);
			startActivity(select);
			return true;
		}
		if (key == R.id.menu_feedback) {

			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Feedback");

			// The feedback subject is a resource prefix joined to the package name with ": ".
			String subject = getResources().getString(R.string.xschemFigur)+": "+this.getPackageName();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ getResources().getString(R.string.htimothRefuse) });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// message/rfc822 limits the chooser to apps that accept email.
			intent.setType("message/rfc822");
			select = Intent.createChooser(intent, getResources().getString(R.string.ztcxzjJugeme));
			startActivity(select);
			return true;
		}

		if (key == R.id.menu_settings) {
			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Settings");
			select = new Intent(this, CorveeNsbio.class);
			startActivity(select);
			return true;

		}
		if (key == R.id.menu_store) {
			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Store");
			helper.openFeature(context, "str");
			return true;

		}

		if (key == R.id.menu_video) {
			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Video");
			helper.openFeature(context, "vid");
			return true;

		}

		if (key == R.id.menu_ads) {
			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Remove ads");

			// The remove-ads screen opens only when both resource strings are non-empty; either
			// way the click is consumed.
			if (context.getResources().getString(R.string.pforetPlait).equals("") || context.getResources().getString(R.string.aporteraMettra).equals("")) return true;
			else {
				select = new Intent(this, DassiManqua.class);
				startActivity(select);
			}


			return true;

		}

		if (key == R.id.menu_home) {
			if (analytics!=null)
				analytics.logEvent(context, "Fav menu", "Click", "Home");
			select = new Intent(this, FaislesMaison.class);
			startActivity(select);
			return true;
		}


		// The toolbar Up button behaves like Back, and the item is also passed to the superclass.
		if (key == android.R.id.home)
		{
			onBackPressed();
			return super.onOptionsItemSelected(item);
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inflates the options menu with group dividers and hides items for features that are turned
	 * off.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuCompat.setGroupDividerEnabled(menu, true);
		getMenuInflater().inflate(R.menu.maudira_letern, menu);

		final MenuItem store=menu.findItem(R.id.menu_store);
		final MenuItem video=menu.findItem(R.id.menu_video);
		final MenuItem fav=menu.findItem(R.id.menu_fav);

		if (!helper.isFeatureEnabled(context,"str"))store.setVisible(false);
		if (!helper.isFeatureEnabled(context,"vid"))video.setVisible(false);

		// The favorites item is always hidden here.
		fav.setVisible(false);

		return true;
	}

	/**
	 * Releases the list, cursor, sheet and database, and syncs notes if any note editor was
	 * opened.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching first stops the adapter from holding the cursor, which is then closed directly
		// because swapCursor does not close it.
		if (verseAdapter!=null)
			verseAdapter.swapCursor(null);
		if (verseCursor!=null)
			verseCursor.close();
		if (verseList!=null) verseList.setAdapter(null);
		if (viewHolder!=null) viewHolder=null;
		// Notes opened from this screen are synced once, at teardown, not after each edit.
		if (dataChanged) NoteManager.INSTANCE.sync();

		if (bottomSheet!=null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet=null;
		}
		// Passes this class's simple name to close, matching the open made in onCreate.
		if (bibleDatabase!=null)bibleDatabase.close(host.getClass().getSimpleName());
	}

	/**
	 * Handles a row menu choice using the verse's text as it is currently displayed and the row id
	 * from the menu info.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int cPosition=info.position;
		verseCursor=verseAdapter.getCursor();

		// List position includes the header, so position 1 is cursor row 0.
		verseCursor.moveToPosition(cPosition-1);
		if (verseCursor.getCount()==0) {
			return super.onContextItemSelected(item);
		}

		if (verseCursor==null) {
			return super.onContextItemSelected(item);
		}


		final LinearLayout verseView=(LinearLayout) info.targetView;
		ViewHolder verseHolder;
		verseHolder=(ViewHolder) verseView.getTag();
		TextView cNo, cChap, cText, cBook, cNotes,  cExtra;

		cNo=verseHolder.verseNumber;
		cText=verseHolder.verseText;
		cNotes=verseHolder.comment;
		cExtra=verseHolder.extra;
		cChap=verseHolder.chapter;
		cBook=verseHolder.bookName;


		//create needed strings
		final String gBookText , gLineaText , gVerseNumText  , gNoteText , gExtraText ,gRowID;
		gBookText=String.valueOf(cBook.getText());
		gLineaText=String.valueOf(cText.getText());
		gVerseNumText=String.valueOf(cNo.getText());
		// Removes the colon that getView added, so "3:" becomes "3" for parsing and share text.
		final String gChapText= String.valueOf(cChap.getText()).replace(":", "");
		gRowID=String.valueOf(info.id);
		gNoteText=String.valueOf(cNotes.getText());
		gExtraText=String.valueOf(cExtra.getText());

		// Three share texts are built up front: "FB" for the link dialog, "Other" for the chooser
		// and clipboard, and "WA" for the messaging app.
		String fb =helper.buildShareText(context, "FB", gBookText, gChapText, gVerseNumText, gLineaText);

		String oShare =helper.buildShareText(context, "Other", gBookText, gChapText, gVerseNumText, gLineaText);

		String wsApp =helper.buildShareText(context, "WA", gBookText, gChapText, gVerseNumText, gLineaText);

		int menuItem = item.getItemId();


		//Add or remove favorite

		if(menuItem == R.id.fav)
		{

			// toggleFavorite's boolean picks which of two short messages appears. The restart then
			// requeries so the list reflects the change.
			if (bibleDatabase.toggleFavorite(gRowID))
				helper.showMessage(context, rootView, this.getResources().getText(R.string.xdachabMappa).toString(), "SHORT", 1);
			else
				helper.showMessage(context, rootView, this.getResources().getText(R.string.hlaimenRemplir).toString(), "SHORT", 1);

			LoaderManager.getInstance(host).restartLoader(112, null, this);
			return true;
		}

		//Share
		if(menuItem == R.id.share)
		{

			// Plain text share through the system chooser, with a fixed subject resource.
			final Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dpsaumOrqcb));
			shareIntent.putExtra(Intent.EXTRA_TEXT, oShare);
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.igauchCrimi)));

			return true;
		}

		//Share via Whatsapp
		if(menuItem == R.id.whats)
		{

			// Sends straight to the com.whatsapp package. If no activity is found, the exception
			// is caught and nothing is shown.
			if (helper.isWhatsAppInstalled(context))
			{
				try {

					if (analytics!=null)
						analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
					final Intent whatsIntent = new Intent();
					whatsIntent.setAction(Intent.ACTION_SEND);
					whatsIntent.setPackage("com.whatsapp");
					whatsIntent.putExtra(Intent.EXTRA_TEXT, wsApp);
					whatsIntent.setType("text/plain");
					startActivity(whatsIntent);

				} catch (ActivityNotFoundException e) {

				}
			}

			return true;
		}


		//Share to facebook
		if(menuItem == R.id.face)
		{


			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Menu", "Facebook");

			ShareLinkContent content = new ShareLinkContent.Builder()
					.setQuote(fb)
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
					.build();

			new ShareDialog(DimmerTorren.this).show(content);

			return true;
		}


		//Set a note
		if(menuItem == R.id.note)
		{
			// Opens the note editor for this row id. dataChanged makes onDestroy sync notes.
			NoteManager.INSTANCE.openNote(context, Integer.parseInt(gRowID), 1);
			dataChanged=true;
			return true;
		}

		//Copy to clipboard
		if(menuItem == R.id.copy)
		{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard!=null) {
				android.content.ClipData clipMe = android.content.ClipData.newPlainText(getResources().getText(R.string.app_name), oShare);
				clipboard.setPrimaryClip(clipMe);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.gconsidEmbrass).toString(), "SHORT", 0);

			}
			return true;
		}

		//Copy note
		if(menuItem == R.id.copycom)
		{
			// An empty note copies nothing, but the click is still consumed.
			if (!gNoteText.equals("")){

				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard!=null) {
					android.content.ClipData clipMe = android.content.ClipData.newPlainText(getResources().getText(R.string.app_name), gNoteText);
					clipboard.setPrimaryClip(clipMe);
					helper.showMessage(context, rootView, this.getResources().getText(R.string.gconsidEmbrass).toString(), "SHORT", 0);

				}
			}

			return true;
		}


		//Copy extra
		if(menuItem == 7777)
		{

			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard!=null) {
				android.content.ClipData clipMe = android.content.ClipData.newPlainText(getResources().getText(R.string.app_name), gExtraText);
				clipboard.setPrimaryClip(clipMe);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.gconsidEmbrass).toString(), "SHORT", 0);

			}



			return true;
		}

		//Mark
		if(menuItem == R.id.mark)
		{
			//Color
			ColorDrawable verseBack=(ColorDrawable) verseView.getBackground();
			final int color = verseBack.getColor();
			final String verseMark=verseCursor.getString(verseCursor.getColumnIndexOrThrow("mark"));
			final int bookId = Integer.parseInt(verseCursor.getString(verseCursor.getColumnIndexOrThrow("libro")));

			if (verseMark.equals("0"))
			{
				showVerseSheet(gRowID, cPosition, color,gVerseNumText, gLineaText,gBookText,  Integer.parseInt(gChapText), bookId);

			}

			else
			{


				bibleDatabase.setMark(gRowID, 0);
				helper.animateBackground(context, verseView, color, defaultColor, 300, 0);

				//Snackbar
				helper.showMessage(context, rootView, this.getResources().getText(R.string.mbatissBaisez).toString(), "SHORT", 3);

			}
			// Both mark paths requery the list, so the background comes from the stored mark after
			// reload.
			LoaderManager.getInstance(host).restartLoader(112, null, this);
			return true;

		}


		//Share as image
		if(menuItem == R.id.share_as_img)
		{
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Menu", "Share with img");
			final int gBookNo=Integer.parseInt(verseCursor.getString(verseCursor.getColumnIndexOrThrow("libro")));
			final Intent shareImg = new Intent(context, NegligeVille.class);
			shareImg.putExtra("ChapQuant", bibleDatabase.getChapterCount(gBookNo));
			shareImg.putExtra("v_text", gLineaText);
			shareImg.putExtra("b_name", gBookText);
			shareImg.putExtra("v_number", Integer.parseInt(gVerseNumText));
			shareImg.putExtra("c_number",Integer.parseInt(gChapText));
			shareImg.putExtra("b_id",gBookNo);
			shareImg.putExtra("imgBg", helper.getImageBackground(context));
			shareImg.putExtra("ref", "Verses");
			shareImg.putExtra("from", "verse");
			// The action is the current time in milliseconds, so each launch carries a different
			// action string.
			shareImg.setAction(Long.toString(System.currentTimeMillis()));
			startActivity(shareImg);
			return true;
		}


		return super.onContextItemSelected(item);
	}



	/**
	 * Saves the long-pressed verse's id, list position, prior colour, reference and text to
	 * preferences, then shows the colour sheet. iallesViolenc later reads these values back to
	 * know which verse a sheet button applies to.
	 */
	public void showVerseSheet(final String cId,final int cPos, final int cBg, final String cVno, final String cVTxt, final String cBook, final int cChno, final int cBno)
	{

		// Runs the preference write and the dialog on the UI thread whatever thread calls this
		// method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//Save data
				final SharedPreferences.Editor editor =prefs.edit();
				editor.putString("ver_id_color", cId);
				editor.putInt("ver_position_color", cPos);
				editor.putInt("ver_prior_color", cBg);
				editor.putInt("ver_capitulo", cChno);
				editor.putInt("ver_id_libro", cBno);
				editor.putString("ver_number", cVno);
				editor.putString("ver_text", cVTxt);
				editor.putString("ver_nombre_libro", cBook);
				// apply writes asynchronously, but later getString and getInt calls on the same
				// preferences object already see the new values.
				editor.apply();

				int layoutId=R.layout.jeari_pharaon;

				// API 21 and above use the second sheet layout; older devices keep the first.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					layoutId=R.layout.propiti_jebusi;
				}


				final View sheetView = getLayoutInflater().inflate(layoutId, null);
				bottomSheet=new BottomSheetDialog(DimmerTorren.this);
				bottomSheet.setContentView(sheetView);
				// The sheet is shown only while the activity is not finishing, so no dialog is
				// attached to a closing window.
				if (host != null && !host.isFinishing()) {
					bottomSheet.show();
				}

			}
		});

	}

	// Click handler for the buttons of the verse bottom sheet
	public void iallesViolenc(View v){

		// Closes the sheet before acting, so each button acts once and the field no longer refers
		// to a dismissed dialog.
		if (bottomSheet!=null){
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet=null;
		}


		// Reads back what showVerseSheet saved. If nothing was saved, the defaults are id "1",
		// verse "1", position 0, chapter 0, book 0 and the default colour.
		final String cId =prefs.getString("ver_id_color","1");
		final String cVno =prefs.getString("ver_number", "1");
		final String cVTxt =prefs.getString("ver_text","");
		final String cBook =prefs.getString("ver_nombre_libro","");
		final int cPos =prefs.getInt("ver_position_color", 0);
		final int cBg =prefs.getInt("ver_prior_color",defaultColor);
		final int cChno =prefs.getInt("ver_capitulo",0);
		final int cBno =prefs.getInt("ver_id_libro", 0);
		// The row is found by its list position, header included, so the animation targets the row
		// that was long-pressed.
		final View markedRow=helper.getViewByPosition(cPos, verseList);
		final String oShare =helper.buildShareText(context, "Other", cBook, String.valueOf(cChno), cVno, cVTxt);

		int id=v.getId();
		// Each colour button follows one pattern: look up the mark code, store it, and check the
		// result. When setMark returns true, the row animates from its prior colour to the new one
		// with a confirmation message. When it returns false, the row animates from the new colour
		// back to the prior one.
		if (id == R.id.gray) {
			int markSet=helper.getMarkCode("SoftGray");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftGray"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftGray"), cBg, 300, 0);

		}


		else if (id == R.id.blue) {
			int markSet=helper.getMarkCode("SoftBlue");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftBlue"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftBlue"), cBg, 300, 0);

		}

		else if (id == R.id.pink) {
			int markSet=helper.getMarkCode("SoftPink");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftPink"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftPink"), cBg, 300, 0);

		}

		else if (id == R.id.skyblue) {
			int markSet=helper.getMarkCode("SoftSkyblue");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftSkyblue"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftSkyblue"), cBg, 300, 0);

		}

		else if (id == R.id.marineblue) {
			int markSet=helper.getMarkCode("SoftMarineblue");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftMarineblue"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftMarineblue"), cBg, 300,  0);

		}

		else if (id == R.id.yellow) {
			int markSet=helper.getMarkCode("SoftYellow");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftYellow"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftYellow"), cBg, 300,0);

		}

		else if (id == R.id.orange) {
			int markSet=helper.getMarkCode("SoftOrange");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftOrange"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftOrange"), cBg, 300, 0);

		}

		else if (id == R.id.violet) {
			int markSet=helper.getMarkCode("SoftViolet");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftViolet"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftViolet"), cBg, 300,0);

		}

		else if (id == R.id.green) {
			int markSet=helper.getMarkCode("SoftGreen");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftGreen"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftGreen"), cBg, 300,0);

		}

		else if (id == R.id.brown) {
			int markSet=helper.getMarkCode("SoftBrown");
			final boolean gStatus=bibleDatabase.setMark(cId, markSet);

			if (gStatus) {
				helper.animateBackground(context, markedRow, cBg, helper.getColorByName(context, "SoftBrown"), 300, 0);
				helper.showMessage(context, rootView, this.getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
			else
				helper.animateBackground(context, markedRow, helper.getColorByName(context, "SoftBrown"), cBg, 300, 0);

		}

		else if(id == R.id.rarameenSerme)
		{
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
			// Toggles the favorite from the sheet; the boolean picks the message, as in the
			// context menu.
			final boolean fav=bibleDatabase.toggleFavorite(cId);
			if (fav) helper.showMessage(context, rootView, this.getResources().getText(R.string.xdachabMappa).toString(), "SHORT", 1);
			else helper.showMessage(context, rootView, this.getResources().getText(R.string.hlaimenRemplir).toString(), "SHORT", 1);
		}
		else if(id == R.id.fmalkiscDiffi)
		{
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
			// cId is the saved row id string and must parse as an integer here.
			NoteManager.INSTANCE.openNote(context, Integer.parseInt(cId), 1);
			dataChanged=true;


		}
		else if(id == R.id.qretombeWjhoy)
		{
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Menu", "Copy");
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard!=null) {
				android.content.ClipData clipMe = android.content.ClipData.newPlainText(getResources().getText(R.string.app_name), cVTxt);
				clipboard.setPrimaryClip(clipMe);

				helper.showMessage(context, rootView, this.getResources().getText(R.string.gconsidEmbrass).toString(), "SHORT", 0);


			}
		}
		else if(id == R.id.nnicodemRepon)
		{
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Menu", "Share");

			final Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dpsaumOrqcb));
			shareIntent.putExtra(Intent.EXTRA_TEXT, oShare);
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.igauchCrimi)));


		}

		else if (id == R.id.mziphieRecevr) {
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Menu", "Share as img");
			final Intent shareImg = new Intent(context, NegligeVille.class);
			shareImg.putExtra("ChapQuant", bibleDatabase.getChapterCount(cBno));
			shareImg.putExtra("v_text", cVTxt);
			shareImg.putExtra("b_name", cBook);
			shareImg.putExtra("v_number", Integer.parseInt(cVno));
			shareImg.putExtra("c_number",cChno);
			shareImg.putExtra("b_id",cBno);
			shareImg.putExtra("imgBg", helper.getImageBackground(context));
			shareImg.putExtra("ref", "Verses");
			shareImg.putExtra("from", "verse");
			shareImg.setAction(Long.toString(System.currentTimeMillis()));
			startActivity(shareImg);

		}
		v.setSelected(true);
		// Every sheet button, whatever its branch, ends with a requery so the rows match the
		// stored marks and favorites.
		LoaderManager.getInstance(host).restartLoader(112, null, DimmerTorren.this);

	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes the sheet when the activity leaves the foreground, so no dialog stays attached to
		// its window.
		if (bottomSheet!=null) {
			bottomSheet.dismiss();
			bottomSheet.cancel();
			bottomSheet=null;
		}


	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The scale comes from a string: fontSize 0 gives "1.0f", which parses as 1.0, and
		// fontSize 3 gives "1.3f", which parses as 1.3. Float.parseFloat accepts the trailing f.
		helper.applyFontScale(this, this.getResources().getConfiguration(), Float.parseFloat("1."+fontSize+"f"));
		// Each time the screen resumes, the ExtraData preference is set to an empty string.
		prefs.edit().putString("ExtraData", "").apply();

	}

	@Override
	public void onStop(){
		super.onStop();

	}

}
