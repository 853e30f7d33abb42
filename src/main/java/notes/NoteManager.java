package notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.narriemplo.CoutumeToujou;
import bible.louis.segond.gratuite.proconpassere.BibleUris;
import database.BibleDatabase;

/**
 * The app's note editor: a dialog to write, change or delete a verse's
 * note (verses.notas through BibleDatabase). Opened from the notes list (source 2) it brings
 * CoutumeToujou back with "From" 1 (saved) or 2 (deleted) so the list reloads and says so.
 */
public class NoteManager {

    public static final NoteManager INSTANCE = new NoteManager();

    private NoteManager() {
    }

    /** source: 1 favourites, 2 notes, 3 highlights. */
    public void openNote(final Context context, final int verseId, final int source) {
        final BibleDatabase database = BibleDatabase.getInstance(context);
        final EditText editText = new EditText(context);
        editText.setHint(R.string.core_note_hint);
        editText.setText(database.getNote(verseId));
        new AlertDialog.Builder(context)
                .setTitle(R.string.core_note_title)
                .setView(editText)
                .setPositiveButton(R.string.core_note_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        database.setNote(verseId, editText.getText().toString());
                        backToNotes(context, source, 1);
                    }
                })
                .setNegativeButton(R.string.core_note_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        database.setNote(verseId, "");
                        backToNotes(context, source, 2);
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }

    private void backToNotes(Context context, int source, int from) {
        if (source == 2) {
            Intent intent = new Intent(context, CoutumeToujou.class);
            intent.putExtra("From", from);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /** Tells the notes Uri's observers that notes changed. */
    public void sync() {
        ReveleEbranl.getAppContext().getContentResolver().notifyChange(BibleUris.getInstance().notesUri, null);
    }
}
