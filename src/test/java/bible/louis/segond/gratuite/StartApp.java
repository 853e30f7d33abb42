/*
 * Runs the app headless under Robolectric and reports what the home screen shows. It starts from
 * the splash screen, waits for at least one book row, then prints the action bar title, the three
 * tab labels and every book name the adapter holds. It then draws the window into a bitmap and
 * writes it as a PNG. main runs this same test through JUnitCore so it can be launched as a
 * program.
 */
package bible.louis.segond.gratuite;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its user would, with Robolectric as the host: launcher SplashActivity, then the home screen.
 * Prints what the home screen shows and saves a picture of it to target/home.png.
 * Run: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    public static void main(String[] args) {
        // Failure traces go to standard error, and the exit status is 0 only when the test passed.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        FaislesMaison home = Screens.startFromSplash(new android.content.Intent());
        GridView books = home.findViewById(R.id.mdassignRpexy);
        // awaitRows waits for just one row, not the full list, so the printed names are whatever
        // the adapter holds at that point.
        Screens.awaitRows(books, 1);
        View bar = home.getSupportActionBar().getCustomView();
        System.out.println("Title: " + ((TextView) bar.findViewById(R.id.uiedorSecroul)).getText());
        System.out.println("Tabs: " + text(home, R.id.cfilsJhabit) + " | " + text(home, R.id.fpoitrinReleve)
                + " | " + text(home, R.id.klapideSolit));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            // Each cell is built through the adapter rather than taken from the laid-out children,
            // so rows that are off screen are named too.
            View cell = books.getAdapter().getView(i, null, books);
            names.append(i == 0 ? "" : ", ").append(((TextView) cell.findViewById(R.id.wbalaamLevee)).getText());
        }
        System.out.println("Books: " + names);
        View root = home.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which comes from the Config
        // qualifiers: 411 by 731 dp at xxhdpi. NATIVE graphics mode is what lets draw fill in real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/home.png");
    }

    private static CharSequence text(FaislesMaison home, int id) {
        return ((TextView) home.findViewById(id)).getText();
    }
}
