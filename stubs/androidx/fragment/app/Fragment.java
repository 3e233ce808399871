// Stand-in for AndroidX's Fragment (not served here) over the platform's android.app.Fragment,
// which does the work. The app overrides the library's lifecycle hooks by their short names:
// x makes the view, y runs at onDestroy.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** Set by a subclass's y, as the library's called flag. */
    public boolean C;

    public View x(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void y() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        y();
    }
}
