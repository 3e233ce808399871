/*
 * Builds a confirmation dialog that asks whether to turn off the PC and warns that data on it may
 * be lost. The OK button is wired to DialogButtonListener with code 1. The Cancel button is wired
 * to DismissClickListener with code 2, which takes that listener's default branch.
 */
package app.ftpserver;

import android.app.Dialog;
import android.os.Bundle;

import app.net.DialogBuilder;
import app.ui.AlertParams;

import androidx.fragment.app.DialogFragment;

public class DisconnectDialog extends DialogFragment
{
    @Override
    public final Dialog Q() {
        DialogBuilder builder = new DialogBuilder(getActivity());
        AlertParams params = (AlertParams) builder.params;
        params.title = "Выключить ПК";
        params.message = "Даннные на ПК могут быть потеряны. Выключить?";
        DialogButtonListener okListener = new DialogButtonListener(this, 1);
        params.positiveText = "ОК";
        params.positiveListener = okListener;
        DismissClickListener cancelListener = new DismissClickListener(2);
        params.negativeText = "Отмена";
        params.negativeListener = cancelListener;
        return builder.create();
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @Override
    public final void w(Bundle savedInstanceState) {
        super.w(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            args.getString(ARG_PARAM1);
            args.getString(ARG_PARAM2);
        }
    }
}
