// Stand-in for AndroidX's DialogFragment (not served here) over the platform's
// android.app.DialogFragment, which does the work. The app overrides the library's lifecycle
// hooks by their short names: u at onAttach, w at onCreate, x makes the view, E at onStart, Q
// makes the dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.AppActivity;

public class DialogFragment extends android.app.DialogFragment {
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
        return Q();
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

    public final void show(FragmentManager manager, String tag) {
        show(manager.platform, tag);
    }
}
