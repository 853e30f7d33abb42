/*
 * Settings screen that titles itself, turns on the action bar's up arrow when there is an action
 * bar, and fills the content area with a SettingsFragment.
 */
package bible.louis.segond.gratuite.proconpassere;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.onboarding.SettingsFragment;
import base.BaseActivity;
import bible.louis.segond.gratuite.R;

/**
 * The app's settings screen: hosts SettingsFragment, which handles the
 * menu and the home (up) button itself.
 */
public class CorveeNsbio extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.core_settings_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
