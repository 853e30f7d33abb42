/*
 * Robolectric tests of the remove-ads purchase: the home screen's menu opens DassiManqua, Buy goes
 * through BillingStub, and the answer decides the toast and the isPurchased flag in
 * BiblePreferences. The verse picture screen NegligeVille is opened only after buying, and it must
 * honour that flag. Unpaid keeps the banner WebView visible on a ".banner.html" page. Paid leaves
 * the ad container empty and the banner gone. BillingStub.answerPaid is static, so it is shared
 * across tests and reset after each one.
 */
package bible.louis.segond.gratuite.narriemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStub;
import bible.louis.segond.gratuite.FaislesMaison;
import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.Screens;

/** The remove-ads menu item, the purchase on DassiManqua, and the verse picture screen's ads. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @After
    public void resetBilling() {
        // The static flag outlives the test, so without this reset a paid answer would leak into
        // later tests.
        BillingStub.answerPaid = false;
    }

    @Test
    public void unpaidPurchaseStoresNothingAndAdsStay() {
        DassiManqua subscribe = buyFromHomeMenu();
        assertEquals(subscribe.getString(R.string.subscribe_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(purchased());

        NegligeVille verse = openVersePicture();
        assertEquals(View.VISIBLE, verse.findViewById(R.id.rbarabbaSetabli).getVisibility());
        assertTrue(shadowOf((WebView) verse.findViewById(R.id.rbarabbaSetabli)).getLastLoadedUrl().endsWith(".banner.html"));
    }

    @Test
    public void paidPurchaseRemovesTheVersePictureAds() {
        // Set before buying because BillingStub reads answerPaid when purchase is called, not when
        // its posted answer runs.
        BillingStub.answerPaid = true;
        DassiManqua subscribe = buyFromHomeMenu();
        assertEquals(subscribe.getString(R.string.subscribe_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(purchased());

        NegligeVille verse = openVersePicture();
        assertEquals(0, ((LinearLayout) verse.findViewById(R.id.raussitoLaquell)).getChildCount());
        assertEquals(View.GONE, verse.findViewById(R.id.rbarabbaSetabli).getVisibility());
    }

    /** Opens DassiManqua from the home screen's remove-ads menu item and presses Buy. */
    private static DassiManqua buyFromHomeMenu() {
        FaislesMaison home = Screens.startFromSplash(new Intent());
        // Clears the activities started on the way through the splash, so the next started
        // activity is the one the menu item opens.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_ads));
        DassiManqua subscribe = Screens.follow(shadowOf(home).getNextStartedActivity(), DassiManqua.class);
        subscribe.findViewById(R.id.subscribe_buy).performClick();
        // BillingStub posts its answer to the main looper, so the toast and the stored flag exist
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return subscribe;
    }

    /** NegligeVille with the extras the verse lists send. */
    private static NegligeVille openVersePicture() {
        // Extras as the verse lists send them, with "from" set to "verse".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NegligeVille.class)
                .putExtra("v_text", "Au commencement").putExtra("b_name", "Genèse").putExtra("v_number", 1)
                .putExtra("c_number", 1).putExtra("b_id", 1).putExtra("ChapQuant", 50).putExtra("imgBg", 1)
                .putExtra("from", "verse");
        NegligeVille verse = Robolectric.buildActivity(NegligeVille.class, intent).setup().get();
        // Runs work posted during start, such as ad loading callbacks, before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return verse;
    }

    private static boolean purchased() {
        // Reads the flag the purchase writes, with false when the key was never stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE)
                .getBoolean("isPurchased", false);
    }
}
