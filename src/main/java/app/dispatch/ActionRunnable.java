/*
 * Runs one of six jobs chosen by kind, and kind also fixes the type target is cast to. Kinds 7, 8,
 * 10 and 11 block on the network, so they belong on a worker thread. Kind 9 copies MainActivity's
 * session fields into its views. The default kind runs twice on the same instance: the first pass
 * extracts the bundled asset, and the second pass, reposted to the fragment's main handler, builds
 * the offer dialog. The extracted field carries the file from one pass to the next and decides
 * which pass runs.
 */
package app.dispatch;

import android.content.Context;
import android.util.Log;

import app.ftpserver.FileActionClickListener;
import app.ftpserver.FileListFragment;
import app.ftpserver.FtpClientHandler;
import app.ftpserver.ScanDialogFragment;
import app.ftpserver.ServerConnection;
import app.net.DialogBuilder;
import app.ui.AlertParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pw.lansania.mynet.FTPService;
import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;
import pw.lansania.mynet.SendActivity;

/**
 * 7 accepts an FtpClientHandler's passive data connection; 8 runs FTPService's server; 9 shows
 * MainActivity's state; 10 the UDP search of the scan dialog; 11 SendActivity's UDP search and
 * test; 12 extracts the bundled file for FileListFragment, then offers to send or share it.
 */
public final class ActionRunnable implements Runnable {
    /** The file that ships in the assets, for the PC. */
    public static final String BUNDLED_FILE = "update.zip";

    /**
     * Any value other than 7 to 11 falls to the default branch, so target must then be a
     * FileListFragment or the cast fails.
     */
    public final int kind;
    public final Object target;
    /**
     * Null until the first default-kind pass. Once it is set, the next run of this instance builds
     * the dialog instead of extracting again.
     */
    public File extracted;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                FtpClientHandler handler = (FtpClientHandler) target;
                try {
                    // accept blocks until the client opens the passive data connection. On failure
                    // dataSocket keeps its old value and the error is only logged.
                    handler.dataSocket = handler.passiveServer.accept();
                } catch (IOException e) {
                    Log.e("ActionRunnable", "passive accept: " + e.getMessage());
                }
                return;
            }
            case 8:
                ((FTPService) target).server.start();
                return;
            case 9: {
                MainActivity activity = (MainActivity) target;
                ServerConnection session = activity.serverConfig;
                String[] states = activity.getResources().getStringArray(R.array.states);
                // The states entry at index activity.state is a format string filled with the
                // server name, so state must lie within the array's bounds.
                activity.statusText.setText(String.format(states[activity.state], session.serverName));
                activity.ipInput.setText(session.serverIp);
                activity.portInput.setText(String.valueOf(session.serverPort));
                activity.nameInput.setText(session.serverName);
                // The session's settings are saved only in state 4.
                if (activity.state == 4) {
                    session.saveSettings();
                }
                return;
            }
            case 10: {
                ScanDialogFragment dialog = (ScanDialogFragment) target;
                // Searches on UDP port 10005 with the dialog's timeout and IP prefix. The result
                // is null when no server answers.
                String ip = ServerConnection.discoverServer(10005, dialog.connectTimeout, (String) dialog.settings.ipPrefix);
                // A cancelled search interrupts this thread; returning here leaves the dialog's
                // state untouched and posts nothing.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (ip != null) {
                    dialog.session.serverIp = ip;
                    // scanState 12 records a UDP find. When ip is null, scanState keeps its value,
                    // but endUdpTask is still posted.
                    dialog.scanState = 12;
                }
                dialog.handler.post(dialog.endUdpTask);
                return;
            }
            case 11: {
                SendActivity activity = (SendActivity) target;
                ServerConnection session = activity.serverConfig;
                String ip = ServerConnection.discoverServer(10005, activity.scanSpeed, (String) activity.settings.ipPrefix);
                if (ip != null) {
                    session.serverIp = ip;
                    // The port is set to 10005, the port the UDP search used, before the server is
                    // tested.
                    session.serverPort = 10005;
                    session.testServer(session.timeout);
                }
                // onReply is posted whether or not a server was found, unless the search was
                // interrupted.
                if (!Thread.currentThread().isInterrupted()) {
                    activity.uiHandler.post(activity.onReply);
                }
                return;
            }
            default: {
                FileListFragment fragment = (FileListFragment) target;
                if (extracted == null) {
                    // On the fragment's executor: copy the bundled file out, then come back on the
                    // UI thread to offer it.
                    extracted = extract(fragment.getContext());
                    // Reposting this same instance, now with extracted set, sends the next run
                    // down the dialog path on the main thread.
                    fragment.mainHandler.post(this);
                    return;
                }
                DialogBuilder builder = new DialogBuilder(fragment.getContext());
                AlertParams params = builder.params;
                params.title = extracted.getName();
                params.message = params.context.getText(R.string.update_offer);
                params.positiveText = params.context.getText(R.string.update_send);
                // Both buttons get the same file; the listener's last argument, 0 for the positive
                // button and 1 for the negative, tells them apart.
                params.positiveListener = new FileActionClickListener(fragment, extracted, 0);
                params.negativeText = params.context.getText(R.string.update_share);
                params.negativeListener = new FileActionClickListener(fragment, extracted, 1);
                builder.create().show();
            }
        }
    }

    /** A missing asset leaves no file, which FileActionClickListener reports as empty. */
    private static File extract(Context context) {
        // The target is a fixed name in the app's private files folder, so each extraction
        // overwrites the previous one.
        File file = new File(context.getFilesDir(), BUNDLED_FILE);
        try (InputStream in = context.getAssets().open(BUNDLED_FILE);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("ActionRunnable", "extract: " + e.getMessage());
            // A failed copy removes the partial file, but the File object is still returned, so
            // the caller may get a path that does not exist.
            file.delete();
        }
        return file;
    }
}
