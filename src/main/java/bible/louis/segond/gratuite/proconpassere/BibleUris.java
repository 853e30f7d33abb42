package bible.louis.segond.gratuite.proconpassere;

import android.net.Uri;

/**
 * The holder of the content Uris that the lists load through loader 112.
 * BibleProvider serves them. Each field always holds the same Uri instance, since FaislesMaison
 * compares the tab Uris with ==.
 */
public class BibleUris {
    public static final String AUTHORITY = "bible.louis.segond.gratuite.provider";

    private static final String BASE = "content://" + AUTHORITY + "/";

    private static final BibleUris INSTANCE = new BibleUris();

    // Book grid tabs: all books, first testament, second testament (columns _id, nombre)
    public final Uri firstTabUri = Uri.parse(BASE + "books");
    public final Uri secondTabUri = Uri.parse(BASE + "books/old");
    public final Uri thirdTabUri = Uri.parse(BASE + "books/new");
    // Chapters of the book whose id is passed as sortOrder (columns _id, capitulo)
    public final Uri chaptersUri = Uri.parse(BASE + "chapters");
    // Verse lists (columns _id, texto, numero, capitulo, libro, mark, bis, notas, date)
    public final Uri favoritesUri = Uri.parse(BASE + "favorites");
    public final Uri highlightsUri = Uri.parse(BASE + "highlights");
    public final Uri notesUri = Uri.parse(BASE + "notes");

    private BibleUris() {
    }

    public static BibleUris getInstance() {
        return INSTANCE;
    }
}
