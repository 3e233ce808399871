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

    /** Back leaves the top fragment screen first, as the library's activity does. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().isStateSaved() || !getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
