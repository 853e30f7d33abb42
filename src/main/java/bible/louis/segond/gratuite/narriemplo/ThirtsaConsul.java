/*
 * Shows one chapter of a book as a list of verses read from BibleDatabase, with each verse's mark
 * colour as its row background. The user acts on a verse through a context menu or a colour bottom
 * sheet. onCreate reads the book, chapter, chapter count, book name and target verse from the
 * intent extras, opens the shared database, builds the cursor adapter and scrolls to the verse.
 * Menu and sheet actions write favourites and marks through the database, then reload() swaps in a
 * fresh cursor so the rows show the change. The database opened in onCreate is closed in
 * onDestroy, after the adapter's cursor is released.
 */
package bible.louis.segond.gratuite.narriemplo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.AppHelper;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import base.BaseActivity;

import database.BibleDatabase;

import notes.NoteManager;

/**
 * The chapter reader, started by GuerisoComba and AppHelper.openChapter with the extras
 * Book, Chap, ChapQuant, BookName and Ver. It lists the verses of the chapter and offers on each
 * the context menu sacrifi_abimele (favourite, mark, note, share, copy, share as image) that fills
 * the favourites, highlights and notes lists.
 */
public class ThirtsaConsul extends BaseActivity {

	// The colour buttons of the mark sheet, in the order of their mark codes 1..10 (AppHelper.getColorName).
	private static final int[] COLOR_IDS={R.id.gray,R.id.blue,R.id.pink,R.id.skyblue,R.id.marineblue,
			R.id.yellow,R.id.orange,R.id.violet,R.id.green,R.id.brown};

	/**
	 * Set to this activity in onCreate and used by the adapter, the menu handlers and the helper
	 * calls, so it is null before onCreate runs.
	 */
	public Context context;
	private ListView verseList;
	private SimpleCursorAdapter vAdapter;
	private BibleDatabase bibleDatabase;
	private SharedPreferences prefs;
	private View rootView;
	private BottomSheetDialog bottomSheet;
	/**
	 * bookId, chapter, chapterCount and verse come from the intent extras and are 0 when a key is
	 * absent; defaultColor is the background of unmarked rows; fontSize is the stored font step
	 * that onResume turns into a scale.
	 */
	private int bookId, chapter, chapterCount, verse, defaultColor, fontSize;
	private String bookName;
	// The verse the mark sheet was opened for.
	private String sheetId, sheetNumber, sheetText;
	private final AnalyticsTracker analytics=AnalyticsTracker.INSTANCE;
	private final AppHelper helper=AppHelper.INSTANCE;
	/**
	 * SimpleCursorAdapter binds these columns pair by pair into the row's number and text views;
	 * getView then replaces the bound text with the formatted HTML.
	 */
	String[] fromCurs={"numero","texto"};
	int[] toView={R.id.thirtsa_num,R.id.thirtsa_text};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirtsa_consul);
		context=this;
		// Colours the status bar on API 21 and up; older systems keep the theme colour.
		helper.setupWindow(this, getWindow());
		if (analytics!=null)
			analytics.logScreen(this, "Chapter");

		prefs=getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
		// 0 when the step was never stored, which onResume turns into a scale of 1.0.
		fontSize=prefs.getInt("fontSize", 0);
		// Kept in the shared static so getView reads the mode each time a row is drawn; any value
		// other than "DEFAULT" makes formatText escape the verse markup.
		ReveleEbranl.textMode=prefs.getString("pazxntgwiUsages", "DEFAULT");
		defaultColor=getResources().getColor(R.color.thuitieRenvoye);
		rootView=findViewById(android.R.id.content);

		// One shared database instance; each open here is paired with the close in onDestroy,
		// which passes this class's simple name.
		bibleDatabase=BibleDatabase.getInstance(context);
		bibleDatabase.open();

		// GuerisoComba puts Book, Chap and ChapQuant as Integer (ChapQuant may be null: 0 here);
		// Ver comes only from AppHelper.openChapter.
		Bundle extras=getIntent().getExtras();
		if (extras!=null) {
			// getInt returns 0 for a missing key, so an absent Book, Chap or Ver reads as 0.
			bookId=extras.getInt("Book");
			chapter=extras.getInt("Chap");
			chapterCount=extras.getInt("ChapQuant");
			bookName=extras.getString("BookName");
			verse=extras.getInt("Ver");
		}
		// A missing or zero ChapQuant is looked up from the database, so shareAsImage can send the
		// book's chapter count.
		if (chapterCount==0) chapterCount=bibleDatabase.getChapterCount(bookId);

		final ActionBar actionBar=getSupportActionBar();
		if (actionBar!=null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(bookName+" "+chapter);
		}

		verseList=findViewById(R.id.thirtsa_list);
		// The adapter owns this first cursor; reload() replaces it through changeCursor, which
		// closes the old one, and onDestroy passes null to close the last one.
		vAdapter=new SimpleCursorAdapter(this, R.layout.thirtsa_verse, bibleDatabase.getChapterVerses(bookId, chapter), fromCurs, toView, 0) {
			@Override
			public View getView(int position, View v, ViewGroup parent) {
				// super binds numero and texto and moves the adapter's cursor to this position, so
				// getCursor() below points at the row being drawn.
				View row=super.getView(position, v, parent);
				Cursor cursor=getCursor();
				TextView text=row.findViewById(R.id.thirtsa_text);
				// The raw column text is formatted for the current mode and parsed as HTML,
				// replacing the plain text the binding just set.
				text.setText(Html.fromHtml(helper.formatText(cursor.getString(cursor.getColumnIndexOrThrow("texto")), ReveleEbranl.textMode)));
				// Rows are recycled, so both the marked and the unmarked colour are set.
				String mark=cursor.getString(cursor.getColumnIndexOrThrow("mark"));
				// The mark column holds "0" for no mark or a code from 1 to 10; for example "3"
				// gives getColorName(3) = "SoftPink" and then that colour.
				if (mark.equals("0")) row.setBackgroundColor(defaultColor);
				else row.setBackgroundColor(helper.getColorByName(context, helper.getColorName(Integer.parseInt(mark))));
				return row;
			}
		};
		verseList.setAdapter(vAdapter);
		// Registering the list makes a long press open the context menu; the click listener below
		// opens the same menu on a short tap.
		registerForContextMenu(verseList);
		verseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openContextMenu(view);
			}
		});

		// "Ver" is a verse number; verses start at 1 and the list has no header.
		if (verse>0) {
			// Posted so the selection runs after the list has laid out the adapter's rows.
			verseList.post(new Runnable() {
				@Override
				public void run() {
					// Verse 5 selects row 4.
					verseList.setSelection(verse-1);
				}
			});
		}
	}

	/** Re-reads the chapter so the rows show the new marks. */
	private void reload() {
		// changeCursor closes the previous cursor; the new query carries the marks just written by
		// setMark.
		vAdapter.changeCursor(bibleDatabase.getChapterVerses(bookId, chapter));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.sacrifi_abimele, menu);
		// For an adapter list the menu info holds the row position and the row id taken from the
		// cursor's _id column; that id is the verse key the database calls use.
		final AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) menuInfo;
		Cursor cursor=vAdapter.getCursor();
		// getView also moves this shared cursor while drawing, so it is set back to the pressed
		// row before the mark column is read.
		cursor.moveToPosition(info.position);

		// The reader shows no comments and reads nothing aloud.
		menu.findItem(R.id.listen).setVisible(false);
		menu.findItem(R.id.copycom).setVisible(false);
		// The WhatsApp entry is shown only when that app is installed.
		menu.findItem(R.id.whats).setVisible(helper.isWhatsAppInstalled(context));

		// The fav item gets its other title when the verse is already a favourite; the mark item
		// title likewise depends on whether the verse carries a mark.
		if (bibleDatabase.isFavorite(String.valueOf(info.id)))
			menu.findItem(R.id.fav).setTitle(getResources().getText(R.string.dveuvesNaissa));
		if (cursor.getString(cursor.getColumnIndexOrThrow("mark")).equals("0"))
			menu.findItem(R.id.mark).setTitle(getResources().getText(R.string.fvivantsLeuph));
		else
			menu.findItem(R.id.mark).setTitle(getResources().getText(R.string.lzebacGloire));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cursor is repositioned again because drawing may have moved it since the menu was
		// built.
		final AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Cursor cursor=vAdapter.getCursor();
		cursor.moveToPosition(info.position);
		final String rowId=String.valueOf(info.id);
		final String number=cursor.getString(cursor.getColumnIndexOrThrow("numero"));
		// The text is read from the row's view, so it is the text as displayed, without the HTML
		// markup of the raw column.
		final String text=String.valueOf(((TextView) info.targetView.findViewById(R.id.thirtsa_text)).getText());
		final String chap=String.valueOf(chapter);
		int menuItem=item.getItemId();

		if (menuItem==R.id.fav) {
			toggleFavorite(rowId);
			return true;
		}
		if (menuItem==R.id.mark) {
			// Unmarked verses open the colour sheet; marked ones are cleared straight away.
			if (cursor.getString(cursor.getColumnIndexOrThrow("mark")).equals("0")) {
				showVerseSheet(rowId, number, text);
			}
			else {
				// Mark 0 clears the colour; reload() then draws the row with defaultColor again.
				bibleDatabase.setMark(rowId, 0);
				helper.showMessage(context, rootView, getResources().getText(R.string.mbatissBaisez).toString(), "SHORT", 3);
				reload();
			}
			return true;
		}
		if (menuItem==R.id.note) {
			openNote(rowId);
			return true;
		}
		if (menuItem==R.id.share) {
			shareVerse(number, text);
			return true;
		}
		if (menuItem==R.id.whats) {
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
			// Sent straight to the WhatsApp package; if it cannot be started, the
			// ActivityNotFoundException is caught and the item still counts as handled.
			final Intent whatsIntent=new Intent(Intent.ACTION_SEND);
			whatsIntent.setPackage("com.whatsapp");
			whatsIntent.putExtra(Intent.EXTRA_TEXT, helper.buildShareText(context, "WA", bookName, chap, number, text));
			whatsIntent.setType("text/plain");
			try {
				startActivity(whatsIntent);
			} catch (ActivityNotFoundException e) {
			}
			return true;
		}
		if (menuItem==R.id.face) {
			if (analytics!=null)
				analytics.logEvent(context, "Chapter", "Menu", "Facebook");
			// The quote is the text and reference in the "FB" format; the link is the app's store
			// page carrying referrer parameters.
			ShareLinkContent content=new ShareLinkContent.Builder()
					.setQuote(helper.buildShareText(context, "FB", bookName, chap, number, text))
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
					.build();
			new ShareDialog(ThirtsaConsul.this).show(content);
			return true;
		}
		if (menuItem==R.id.copy) {
			copyVerse(number, text);
			return true;
		}
		if (menuItem==R.id.share_as_img) {
			shareAsImage(number, text);
			return true;
		}
		// Items not handled above go to the default handling.
		return super.onContextItemSelected(item);
	}

	/** The colour sheet of the lists; its buttons call iallesViolenc. */
	private void showVerseSheet(String id, String number, String text) {
		// The verse is kept in fields because the sheet's buttons reach iallesViolenc, which
		// receives only the clicked View.
		sheetId=id;
		sheetNumber=number;
		sheetText=text;
		int layoutId=R.layout.jeari_pharaon;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			layoutId=R.layout.propiti_jebusi;
		}
		bottomSheet=new BottomSheetDialog(ThirtsaConsul.this);
		bottomSheet.setContentView(getLayoutInflater().inflate(layoutId, null));
		// The sheet is not shown while the activity is finishing, because a dialog shown then
		// would outlive its window.
		if (!isFinishing()) bottomSheet.show();
	}

	// Click handler for the buttons of the verse bottom sheet
	public void iallesViolenc(View v) {
		// The sheet closes before any action, so a note, share or picture screen does not open
		// under it.
		if (bottomSheet!=null) {
			bottomSheet.dismiss();
			bottomSheet=null;
		}
		int id=v.getId();
		// A colour button's index in COLOR_IDS gives its mark code: index 0 (gray) is code 1 and
		// index 9 (brown) is code 10.
		for (int i=0; i<COLOR_IDS.length; i++) {
			if (id==COLOR_IDS[i]) {
				// The confirmation shows only when setMark reports success.
				if (bibleDatabase.setMark(sheetId, i+1))
					helper.showMessage(context, rootView, getResources().getText(R.string.pferatilCarmel).toString(), "SHORT", 3);
			}
		}
		// The other buttons run the same actions as the context menu, on the verse stored by
		// showVerseSheet.
		if (id==R.id.rarameenSerme) toggleFavorite(sheetId);
		else if (id==R.id.fmalkiscDiffi) openNote(sheetId);
		else if (id==R.id.qretombeWjhoy) copyVerse(sheetNumber, sheetText);
		else if (id==R.id.nnicodemRepon) shareVerse(sheetNumber, sheetText);
		else if (id==R.id.mziphieRecevr) shareAsImage(sheetNumber, sheetText);
		// Runs after every button, colour or not, so any change to the verse shows in the list.
		reload();
	}

	private void toggleFavorite(String id) {
		// One of two messages is shown, chosen by the boolean that toggleFavorite returns.
		if (bibleDatabase.toggleFavorite(id))
			helper.showMessage(context, rootView, getResources().getText(R.string.xdachabMappa).toString(), "SHORT", 1);
		else
			helper.showMessage(context, rootView, getResources().getText(R.string.hlaimenRemplir).toString(), "SHORT", 1);
	}

	// Source 4 is the reader; only source 2 (the notes list) brings CoutumeToujou back.
	private void openNote(String id) {
		// The row id is parsed as an int, so it must be the numeric _id from the cursor.
		NoteManager.INSTANCE.openNote(context, Integer.parseInt(id), 4);
	}

	private void copyVerse(String number, String text) {
		if (analytics!=null)
			analytics.logEvent(context, "Chapter", "Menu", "Copy");
		android.content.ClipboardManager clipboard=(android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// With no clipboard service nothing is copied and no message is shown.
		if (clipboard!=null) {
			// The clip label is the app name; the content is the "Other" format, which is the
			// text, the reference and the app name.
			clipboard.setPrimaryClip(android.content.ClipData.newPlainText(getResources().getText(R.string.app_name),
					helper.buildShareText(context, "Other", bookName, String.valueOf(chapter), number, text)));
			helper.showMessage(context, rootView, getResources().getText(R.string.gconsidEmbrass).toString(), "SHORT", 0);
		}
	}

	private void shareVerse(String number, String text) {
		if (analytics!=null)
			analytics.logEvent(context, "Chapter", "Menu", "Share");
		final Intent shareIntent=new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.dpsaumOrqcb));
		shareIntent.putExtra(Intent.EXTRA_TEXT, helper.buildShareText(context, "Other", bookName, String.valueOf(chapter), number, text));
		shareIntent.setType("text/plain");
		// A chooser is shown, so the user picks the target app each time.
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.igauchCrimi)));
	}

	/** Opens the verse over a picture, with the extras the lists send. */
	private void shareAsImage(String number, String text) {
		if (analytics!=null)
			analytics.logEvent(context, "Chapter", "Menu", "Share with img");
		final Intent shareImg=new Intent(context, NegligeVille.class);
		shareImg.putExtra("ChapQuant", chapterCount);
		shareImg.putExtra("v_text", text);
		shareImg.putExtra("b_name", bookName);
		// v_number is parsed from the numero column, so that column must hold an integer string.
		shareImg.putExtra("v_number", Integer.parseInt(number));
		shareImg.putExtra("c_number", chapter);
		shareImg.putExtra("b_id", bookId);
		// The background id last used, 1 when none was chosen yet.
		shareImg.putExtra("imgBg", helper.getImageBackground(context));
		shareImg.putExtra("ref", "Verses");
		shareImg.putExtra("from", "verse");
		shareImg.setAction(Long.toString(System.currentTimeMillis()));
		startActivity(shareImg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId()==android.R.id.home) {
			// The up arrow behaves like the back button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same font scale as the lists: 0 gives 1.0, 5 gives 1.5.
		helper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat("1."+fontSize+"f"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissed on pause so the sheet does not outlive the window; after this iallesViolenc
		// finds bottomSheet null.
		if (bottomSheet!=null) {
			bottomSheet.dismiss();
			bottomSheet=null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null closes the adapter's current cursor before the database itself is closed.
		if (vAdapter!=null) vAdapter.changeCursor(null);
		if (bibleDatabase!=null) bibleDatabase.close(getClass().getSimpleName());
	}
}
