package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base class of every screen: an AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
