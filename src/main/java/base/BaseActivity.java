package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stands in for the app's missing base class of every screen: an AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
