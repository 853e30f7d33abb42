package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import bible.louis.segond.gratuite.R;

/**
 * The app's verse-row adapter of the favourites, highlights and notes
 * lists: a SimpleCursorAdapter whose rows carry a ViewHolder tag with the row's views. The
 * screens fill and wire those views in their own getView overrides.
 */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    public static class ViewHolder {
        public TextView verseText;
        public TextView verseNumber;
        public TextView chapter;
        public TextView bookName;
        public TextView comment;
        public TextView extra;
        public ImageView menuButton;
        public ImageView shareButton;
    }

    /**
     * mode tells which list uses the adapter (0 favourites, 1 highlights, 2 notes); the row
     * layout already differs per list, so the adapter needs nothing else from it.
     */
    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags, int mode) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.verseText = view.findViewById(R.id.greculServi);
        holder.verseNumber = view.findViewById(R.id.ver_num);
        holder.chapter = view.findViewById(R.id.ver_chap);
        holder.bookName = view.findViewById(R.id.ver_book);
        holder.comment = view.findViewById(R.id.ver_comment);
        holder.extra = view.findViewById(R.id.ver_extra);
        holder.menuButton = view.findViewById(R.id.ver_menu);
        holder.shareButton = view.findViewById(R.id.ver_share);
        view.setTag(holder);
        return view;
    }
}
