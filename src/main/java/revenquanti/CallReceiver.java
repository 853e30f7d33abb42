package revenquanti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import bible.louis.segond.gratuite.narriemplo.NegligeVille;
import bible.louis.segond.gratuite.proconpassere.AppHelper;

/**
 * Phone-state receiver: when a call ends (the state goes back to IDLE after RINGING or OFFHOOK) and the
 * setting "pref_caller" is on, marks the call state and opens a verse over a picture (NegligeVille with
 * extra "from" = "call").
 */
public class CallReceiver extends BroadcastReceiver {

    // The state of the previous broadcast; receivers are created anew for each one.
    static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state == null) {
            return;
        }
        boolean callEnded = state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                && !lastState.equals(TelephonyManager.EXTRA_STATE_IDLE);
        lastState = state;

        if (callEnded && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_caller", true)) {
            AppHelper.INSTANCE.setCallState(context, true);
            Intent verse = new Intent(context, NegligeVille.class);
            verse.putExtra("from", "call");
            verse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(verse);
        }
    }
}
