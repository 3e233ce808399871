package app.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's activities. Its fragments live in the platform's fragment manager.
 */
public class AppActivity extends Activity {

    public final FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public final FragmentManager m() {
        return getSupportFragmentManager();
    }
}
