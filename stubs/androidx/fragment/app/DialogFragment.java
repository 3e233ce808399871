// Stand-in for AndroidX's DialogFragment (not served here): the members the app calls, by the
// short names it calls them, over the platform's android.app.DialogFragment, which does the work.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.AppActivity;

public class DialogFragment extends android.app.DialogFragment {
    /** The arguments, as N set them. */
    public Bundle f;
    /** The dialog, from Q until the fragment's view goes. */
    public Dialog c0;

    public void u(AppActivity activity) {
    }

    public void w(Bundle savedInstanceState) {
    }

    public View x(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void E() {
    }

    public Dialog Q() {
        return super.onCreateDialog(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        u((AppActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        w(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c0 = Q();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        E();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        c0 = null;
    }

    public final void N(Bundle args) {
        setArguments(args);
        f = args;
    }

    public final void R(FragmentManager manager, String tag) {
        show(manager.platform, tag);
    }

    public final void show(FragmentManager manager, String tag) {
        R(manager, tag);
    }

    public final AppActivity g() {
        return (AppActivity) getActivity();
    }

    public final Resources l() {
        return getResources();
    }

    public final String m(int id) {
        return getString(id);
    }

    public final boolean p() {
        return isAdded();
    }
}
