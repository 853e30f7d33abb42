/*
 * Robolectric tests of the phone-call verse: phone state broadcasts go to the receivers declared
 * in the manifest. Ringing alone starts nothing. Idle after ringing starts NegligeVille in a new
 * task with "from" set to "call", and sets callState in BiblePreferences. The shown verse and
 * reference must match exactly one database row, and pressing back must finish the screen and
 * clear callState. With the pref_caller option off, an ended call starts nothing and sets no
 * state.
 */
package revenquanti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.narriemplo.NegligeVille;
import database.BibleDatabase;

/** A verse over a picture after a phone call, sent as the system sends the phone state. */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    /**
     * The application context sends the broadcasts, records the started activities and holds the
     * preferences read here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void endedCallOpensVerseFromDatabaseAndBackClearsCallState() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedActivity());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NegligeVille.class.getName(), started.getComponent().getClassName());
        assertEquals("call", started.getStringExtra("from"));
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(callState());

        NegligeVille verse = Robolectric.buildActivity(NegligeVille.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String text = ((TextView) verse.findViewById(R.id.fappelesAinsi)).getText().toString();
        String ref = ((TextView) verse.findViewById(R.id.jlegliseCouvert)).getText().toString();
        // Splits a reference such as "Genèse 12:3": colon is 9, the last space before it is 6,
        // giving book "Genèse", chapter "12" and verse "3". Searching back from the colon keeps
        // any spaces inside the book name.
        int colon = ref.lastIndexOf(':');
        int space = ref.lastIndexOf(' ', colon);
        // The text is compared with the stored verse wrapped in double quotes, so the screen must
        // show it quoted. The count must be exactly 1.
        try (Cursor c = BibleDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM verses v JOIN books b ON b._id = v.libro"
                        + " WHERE b.nombre = ? AND v.capitulo = ? AND v.numero = ? AND '\"' || v.texto || '\"' = ?",
                new String[]{ref.substring(0, space), ref.substring(space + 1, colon), ref.substring(colon + 1), text})) {
            c.moveToFirst();
            assertEquals(ref + " " + text, 1, c.getInt(0));
        }

        verse.onBackPressed();
        assertTrue(verse.isFinishing());
        assertFalse(callState());
    }

    @Test
    public void optionOffOpensNothing() {
        // commit writes the option before the broadcasts below are sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_caller", false).commit();
        // Off-hook then idle is the other way into an ended call, and with the option off it must
        // also start nothing.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(callState());
    }

    /** Broadcasts a phone state change to the receivers the manifest declares. */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Broadcasts are delivered on the main looper, so the receivers run only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean callState() {
        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).getBoolean("callState", false);
    }
}
