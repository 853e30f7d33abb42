package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import bible.louis.segond.gratuite.R;

/**
 * The app's chapter-grid adapter: a SimpleCursorAdapter whose cells carry a
 * ViewHolder tag holding the chapter number view, which GuerisoComba highlights.
 */
public class ChapterAdapter extends SimpleCursorAdapter {

    public static class ViewHolder {
        public TextView text;
    }

    public ChapterAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.text = view.findViewById(R.id.mmemeDachaz);
        view.setTag(holder);
        return view;
    }
}
