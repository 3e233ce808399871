package app.ftpserver;

import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import pw.lansania.mynet.MainActivity;

/**
 * Kind 0 is the scan dialog's neutral button, kind 1 the OK of DisconnectDialog (tells the PC to
 * shut down, on its own thread), kind 2 the OK of ReceiveConfirmDialog (confirms receiving).
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener, Runnable {
    /** The PC's code for "shut down"; no other step uses it. */
    public static final int SHUTDOWN_CODE = 30;

    public final DialogFragment owner;
    public final int kind;
    public MainActivity activity;

    public DialogButtonListener(DialogFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((ScanDialogFragment) owner).stopScanning();
                return;
            case 1:
                activity = (MainActivity) owner.getActivity();
                new Thread(this).start();
                return;
            default:
                ((ReceiveConfirmDialog) owner).confirmed = true;
        }
    }

    @Override
    public final void run() {
        ServerConnection session = activity.serverConfig;
        try {
            session.connect((String) activity.settings.myName, session.timeout);
            session.sendCode(SHUTDOWN_CODE);
            Log.d("DialogButtonListener", "shutdown sent");
        } catch (Exception e) {
            AppUtils.logError(e, "DialogButtonListener", "shutdown");
        } finally {
            session.closeSocket();
        }
    }
}
