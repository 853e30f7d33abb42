package adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The app's book-grid adapter: a SimpleCursorAdapter binding the book name
 * of each row into the grid cell.
 */
public class CursorGridAdapter extends SimpleCursorAdapter {

    /** Type of the home screen's adapterListener field, which is only ever cleared. */
    public interface Listener {
    }

    public CursorGridAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}
