package bible.louis.segond.gratuite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bible.louis.segond.gratuite.proconpassere.AppHelper;

/**
 * The app's launcher: marks the app open, hands a shortcut / toolbar /
 * notification "ExtraData" to FaislesMaison through BiblePreferences, and starts the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.INSTANCE.setAppOpen(getApplicationContext(), true);
        String extraData = getIntent().getStringExtra("ExtraData");
        if (extraData != null) {
            getSharedPreferences("BiblePreferences", MODE_PRIVATE).edit().putString("ExtraData", extraData).apply();
        }
        Intent home = new Intent(this, FaislesMaison.class);
        home.putExtra("Ref", "Splash");
        startActivity(home);
        finish();
    }
}
