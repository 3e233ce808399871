/*
 * Runs one of three jobs by kind, and kind fixes the types of target and arg. Kind 2 runs twice on
 * the same instance: the first pass sets waited and reposts itself 1500 ms later, and the second
 * removes the TransferFragment. Kind 3 does a blocking server test and reports back through the
 * dialog's handler. Any other kind paints an exception's message on the fragment.
 */
package app.tasks;

import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;

import app.ftpserver.ScanDialogFragment;
import app.ftpserver.ServerConnection;
import app.ftpserver.TransferFragment;

/**
 * 2 leaves the transfer screen after a download, a moment after it shows its result; 3 tests the
 * scan dialog's session.serverIp (scanState 11 when found) and posts endTestTask; 5 shows a file's
 * error on the TransferFragment.
 */
public final class TaskRunner implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;
    /**
     * Per instance: a kind-2 TaskRunner delays only once, and a later run of the same instance
     * removes the fragment at once.
     */
    public boolean waited;

    public TaskRunner(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                MainActivity activity = (MainActivity) target;
                if (!waited) {
                    waited = true;
                    activity.mainHandler.postDelayed(this, 1500);
                    return;
                }
                TransferFragment fragment = (TransferFragment) arg;
                // The fragment is skipped if it has already been removed. commitAllowingStateLoss
                // lets the removal proceed even after the activity has saved its state.
                if (fragment.isAdded()) {
                    activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                return;
            }
            case 3: {
                ScanDialogFragment dialog = (ScanDialogFragment) target;
                ServerConnection session = dialog.session;
                // The port is 10005 plus portOffset; for example, an offset of 2 tests port 10007.
                session.serverPort = dialog.portOffset + 10005;
                if (session.testServer(dialog.connectTimeout) == 55) {
                    // scanState changes only on reply 55; otherwise it keeps its value.
                    dialog.scanState = 11;
                }
                // An interrupted test posts nothing back.
                if (!Thread.currentThread().isInterrupted()) {
                    dialog.handler.post(dialog.endTestTask);
                }
                return;
            }
            default: {
                TransferFragment fragment = (TransferFragment) target;
                // The file name line turns red and shows the exception's message instead of the
                // name.
                fragment.fileNameText.setTextColor(fragment.getResources().getColor(R.color.red_warm));
                fragment.fileNameText.setText(((Exception) arg).getMessage());
            }
        }
    }
}
