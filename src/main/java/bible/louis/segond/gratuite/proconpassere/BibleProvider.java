/*
 * Maps each content Uri to a code through a static UriMatcher, turns that code into one fixed SQL
 * query on the shared BibleDatabase instance and returns the resulting cursor. The cursor is tied
 * to the requested Uri, so open lists reload when BibleDatabase's update notifies the favourites,
 * highlights or notes Uri. Insert, delete and update change nothing.
 */
package bible.louis.segond.gratuite.proconpassere;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import database.BibleDatabase;

/**
 * The content provider behind BibleUris's Uris (authority
 * "bible.louis.segond.gratuite.provider", declared in the manifest). Callers pass no projection
 * or selection; the chapters Uri takes the book id in sortOrder. Read only.
 */
public class BibleProvider extends ContentProvider {
    /**
     * Match codes for the Uris registered below; each must stay distinct and differ from
     * UriMatcher.NO_MATCH, which falls to the default case.
     */
    private static final int BOOKS = 1;
    private static final int BOOKS_OLD = 2;
    private static final int BOOKS_NEW = 3;
    private static final int CHAPTERS = 4;
    private static final int FAVORITES = 5;
    private static final int HIGHLIGHTS = 6;
    private static final int NOTES = 7;

    /**
     * Shared column list for the three verse lists; it ends with "WHERE " so each case appends
     * only its own condition and order.
     */
    private static final String VERSE_ROWS =
            "SELECT _id, texto, numero, capitulo, libro, mark, bis, notas, date FROM verses WHERE ";

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(BibleUris.AUTHORITY, "books", BOOKS);
        MATCHER.addURI(BibleUris.AUTHORITY, "books/old", BOOKS_OLD);
        MATCHER.addURI(BibleUris.AUTHORITY, "books/new", BOOKS_NEW);
        MATCHER.addURI(BibleUris.AUTHORITY, "chapters", CHAPTERS);
        MATCHER.addURI(BibleUris.AUTHORITY, "favorites", FAVORITES);
        MATCHER.addURI(BibleUris.AUTHORITY, "highlights", HIGHLIGHTS);
        MATCHER.addURI(BibleUris.AUTHORITY, "notes", NOTES);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String sql;
        String[] args = null;
        switch (MATCHER.match(uri)) {
            case BOOKS:
                sql = "SELECT _id, nombre FROM books ORDER BY _id";
                break;
            case BOOKS_OLD:
                sql = "SELECT _id, nombre FROM books WHERE testament = 1 ORDER BY _id";
                break;
            case BOOKS_NEW:
                sql = "SELECT _id, nombre FROM books WHERE testament = 2 ORDER BY _id";
                break;
            case CHAPTERS:
                // One row per distinct chapter of the book, with the chapter number doubled as
                // _id, the column cursor adapters require; verses in chapters 1, 1, 2, 3 give rows
                // 1, 2, 3.
                sql = "SELECT capitulo AS _id, capitulo FROM verses WHERE libro = ?"
                        + " GROUP BY capitulo ORDER BY capitulo";
                // The book id arrives in sortOrder and is bound as a parameter, not concatenated
                // into the SQL.
                args = new String[]{sortOrder};
                break;
            case FAVORITES:
                sql = VERSE_ROWS + "fav = '1' ORDER BY _id";
                break;
            case HIGHLIGHTS:
                sql = VERSE_ROWS + "mark <> '0' ORDER BY _id";
                break;
            case NOTES:
                // Rows whose notas is NULL are excluded too, since comparing NULL with <> is never
                // true in SQL.
                sql = VERSE_ROWS + "notas <> '' ORDER BY _id";
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        Cursor cursor = BibleDatabase.getInstance(getContext()).getReadableDatabase().rawQuery(sql, args);
        // Lets loaders watching this Uri requery when notifyChange is called on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is returned for every Uri, unmatched ones included.
        return "vnd.android.cursor.dir/vnd." + BibleUris.AUTHORITY;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
