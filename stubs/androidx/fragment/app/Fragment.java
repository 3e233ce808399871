// Stand-in for AndroidX's Fragment (not served here): the members the app calls, by the short
// names it calls them, over the platform's android.app.Fragment, which does the work.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.AppActivity;

public class Fragment extends android.app.Fragment {
    /** The fragment's view, once x made it. */
    public View E_3;
    /** Set by a subclass's y, as the library's called flag. */
    public boolean C;

    public View x(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void y() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return E_3 = x(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        y();
    }

    public final AppActivity g() {
        return (AppActivity) getActivity();
    }

    public final AppActivity I() {
        return g();
    }

    public final Context i() {
        return getContext();
    }

    public final Context J() {
        return getContext();
    }

    public final Resources l() {
        return getResources();
    }

    public final void O(Intent intent) {
        startActivity(intent);
    }

    public final void P(int requestCode, Intent intent) {
        startActivityForResult(intent, requestCode);
    }
}
