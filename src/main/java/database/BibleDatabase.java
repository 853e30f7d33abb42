package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import bible.louis.segond.gratuite.proconpassere.BibleUris;

/**
 * The Bible database helper. The database "bible.db" is created on first
 * open from the statements of assets/bible.sql (books, verses, comments, extras). Verses keep the
 * reader's favourite (fav '1'), mark code (mark, '0' = none), italic flag (bis '1') and note
 * (notas, with its date). BibleProvider serves the lists from the same database.
 */
public class BibleDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "bible.db";
    private static final int DB_VERSION = 1;
    private static final String SQL_ASSET = "bible.sql";

    private static BibleDatabase instance;

    private final Context appContext;

    private BibleDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BibleDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;
        try (InputStream in = appContext.getAssets().open(SQL_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            sql = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + SQL_ASSET, e);
        }
        for (String statement : sql.split(";\n")) {
            if (statement.trim().length() > 0) {
                db.execSQL(statement);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Creates the database if needed. */
    public void open() {
        getWritableDatabase();
    }

    /**
     * Called by each screen with its simple class name when it is done. The one connection is
     * shared with BibleProvider and the other screens, whose cursors may still be live, so it
     * stays open for the life of the process.
     */
    public void close(String caller) {
    }

    public String getBookName(int libro) {
        String name = getString("SELECT nombre FROM books WHERE _id = ?", String.valueOf(libro));
        return name == null ? "" : name;
    }

    /** The number that keys the comments and extras of this book. */
    public int getBookNumber(int libro) {
        String number = getString("SELECT book_number FROM books WHERE _id = ?", String.valueOf(libro));
        return number == null ? 0 : Integer.parseInt(number);
    }

    public int getChapterCount(int libro) {
        return Integer.parseInt(getString("SELECT COUNT(DISTINCT capitulo) FROM verses WHERE libro = ?",
                String.valueOf(libro)));
    }

    /** HTML comment of a verse, or null. */
    public String getComment(int bookNumber, int chapter, int verse) {
        return getString("SELECT texto FROM comments WHERE book_number = ? AND capitulo = ? AND numero = ?",
                String.valueOf(bookNumber), String.valueOf(chapter), String.valueOf(verse));
    }

    /** "|"-separated extra of a verse (heading first), or null. */
    public String getVerseExtra(int bookNumber, int chapter, int verse) {
        return getString("SELECT texto FROM extras WHERE book_number = ? AND capitulo = ? AND numero = ?",
                String.valueOf(bookNumber), String.valueOf(chapter), String.valueOf(verse));
    }

    public boolean isFavorite(String id) {
        return "1".equals(getString("SELECT fav FROM verses WHERE _id = ?", id));
    }

    /** Returns the new state: true when the verse is now a favourite. */
    public boolean toggleFavorite(String id) {
        boolean favorite = !isFavorite(id);
        ContentValues values = new ContentValues();
        values.put("fav", favorite ? "1" : "0");
        update(id, values);
        return favorite;
    }

    /** Stores a mark code (0 clears); true when the verse exists. */
    public boolean setMark(String id, int code) {
        ContentValues values = new ContentValues();
        values.put("mark", String.valueOf(code));
        return update(id, values) > 0;
    }

    public String getNote(int verseId) {
        String note = getString("SELECT notas FROM verses WHERE _id = ?", String.valueOf(verseId));
        return note == null ? "" : note;
    }

    /** Stores the note with the current date; an empty text clears both. */
    public void setNote(int verseId, String text) {
        ContentValues values = new ContentValues();
        values.put("notas", text);
        values.put("date", text.isEmpty() ? ""
                : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(new Date()));
        update(String.valueOf(verseId), values);
    }

    /** The verses of one chapter: _id, numero, texto, mark, bis, fav, notas. */
    public Cursor getChapterVerses(int libro, int chapter) {
        return getReadableDatabase().rawQuery(
                "SELECT _id, numero, texto, mark, bis, fav, notas FROM verses"
                        + " WHERE libro = ? AND capitulo = ? ORDER BY numero",
                new String[]{String.valueOf(libro), String.valueOf(chapter)});
    }

    /** A random verse: [0] verse number, [1] book id, [2] chapter, [3] book name, [4] text. */
    public ArrayList<String> getVerseInfo() {
        return getVerseInfo("ORDER BY RANDOM() LIMIT 1", new String[0]);
    }

    /** The same for the verse at position seed modulo the verse count (the day's verse). */
    public ArrayList<String> getVerseInfo(long seed) {
        long count = Long.parseLong(getString("SELECT COUNT(*) FROM verses"));
        if (count == 0) {
            return new ArrayList<>();
        }
        // Verse ids run from 1 to count in the order of the asset
        return getVerseInfo("WHERE v._id = ?", new String[]{String.valueOf(Math.floorMod(seed, count) + 1)});
    }

    private ArrayList<String> getVerseInfo(String clause, String[] args) {
        ArrayList<String> info = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT v.numero, v.libro, v.capitulo, b.nombre, v.texto FROM verses v"
                        + " JOIN books b ON b._id = v.libro " + clause, args)) {
            if (c.moveToFirst()) {
                for (int i = 0; i < 5; i++) {
                    info.add(c.getString(i));
                }
            }
        }
        return info;
    }

    private String getString(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Updates one verse and tells the favourites, highlights and notes lists. */
    private int update(String id, ContentValues values) {
        int rows = getWritableDatabase().update("verses", values, "_id = ?", new String[]{id});
        BibleUris uris = BibleUris.getInstance();
        appContext.getContentResolver().notifyChange(uris.favoritesUri, null);
        appContext.getContentResolver().notifyChange(uris.highlightsUri, null);
        appContext.getContentResolver().notifyChange(uris.notesUri, null);
        return rows;
    }
}
