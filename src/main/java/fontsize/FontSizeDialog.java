/*
 * Shows a dialog with one SeekBar whose position is read from, and on OK written back to, the int
 * "fontSize" in the private BiblePreferences file. Cancel or dismissal leaves the stored step
 * unchanged. The last dialog shown is kept so that dismiss can close it from outside.
 */
package fontsize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import bible.louis.segond.gratuite.R;

/**
 * The app's text-size picker: a dialog with a SeekBar of steps 0..last that
 * stores the chosen step as int "fontSize" in BiblePreferences (screens apply it as a font scale
 * of 1.&lt;step&gt;).
 */
public class FontSizeDialog {

    public static final FontSizeDialog INSTANCE = new FontSizeDialog();

    /**
     * Holds the dialog from the most recent show call; a second show replaces the reference
     * without closing the earlier dialog.
     */
    private Dialog dialog;

    private FontSizeDialog() {
    }

    /**
     * Builds a new SeekBar on each call, so the bar starts from the stored step and not from an
     * earlier unsaved drag.
     */
    public void show(Context context, int a, int b, int c, int d, String label, int last) {
        final SharedPreferences prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
        final SeekBar seekBar = new SeekBar(context);
        // setMax runs before setProgress so the stored step is clamped against last rather than
        // the bar's default maximum; with nothing stored the bar starts at 0.
        seekBar.setMax(last);
        seekBar.setProgress(prefs.getInt("fontSize", 0));
        // 24 dp in pixels, e.g. density 2.0 gives 48 px of padding on each side.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        seekBar.setPadding(pad, pad, pad, pad);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.core_font_size_title)
                .setView(seekBar)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        // apply writes to disk in the background, but readers in the same process
                        // see the new value at once.
                        prefs.edit().putInt("fontSize", seekBar.getProgress()).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void dismiss() {
        // Does nothing when no dialog was shown through this object or it was already dismissed
        // here.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
