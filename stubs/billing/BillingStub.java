// Stand-in for the app store's billing service (in-app purchase of the remove-ads subscription), which is
// not rebuilt here: every purchase answers "unpaid", later, on the main thread.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingStub {

    /**
     * The answer every purchase gets. Only tests set it (to true, to drive the paid path); the app never
     * writes it, so in the app every purchase stays unpaid.
     */
    public static boolean answerPaid = false;

    public interface Callback {
        void onPurchaseResult(boolean paid);
    }

    private BillingStub() {
    }

    public static void purchase(Activity activity, String sku, final Callback callback) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPurchaseResult(paid);
            }
        });
    }
}
