/*
 * Checks that starting from SplashActivity reaches the home screen with the Ref extra set to
 * "Splash". It also checks that each start raises the numRun counter in BiblePreferences by one,
 * first to 1 and then to 2.
 */
package bible.louis.segond.gratuite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void startFromSplashReachesHomeAndCountsRuns() {
        FaislesMaison home = Screens.startFromSplash(new Intent());
        assertEquals("Splash", home.getIntent().getStringExtra("Ref"));
        assertEquals(1, runs());
        Screens.startFromSplash(new Intent());
        assertEquals(2, runs());
    }

    /**
     * This returns 0 while the counter has never been written.
     */
    private static int runs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).getInt("numRun", 0);
    }
}
