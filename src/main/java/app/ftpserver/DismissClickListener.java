/*
 * Dispatches a dialog button click by the code given at construction. A code of 0 goes to
 * onOkClick and 1 to onCancelClick. Any other value, such as the 2 used by DisconnectDialog, goes
 * to onNeutralClick, and the which argument is passed through unchanged.
 */
package app.ftpserver;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int code;

    public DismissClickListener(int kind)
    {
        this.code = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int wich)
    {
        switch (code)
        {
            case 0:
                onOkClick(dialog, wich);
                return;
            case 1:
                onCancelClick(dialog, wich);
                return;
            default:
                onNeutralClick(dialog, wich);
        }

    }

    private void onOkClick(DialogInterface dialog, int wich)
    {

    }

    private void onCancelClick(DialogInterface dialog, int wich)
    {

    }

    private void onNeutralClick(DialogInterface dialog, int wich)
    {

    }

}
