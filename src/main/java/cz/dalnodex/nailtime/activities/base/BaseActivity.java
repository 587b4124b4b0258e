package cz.dalnodex.nailtime.activities.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The common base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
