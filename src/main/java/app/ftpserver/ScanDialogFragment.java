/*
 * Searches for the server from a dialog in one of three ways. It can test the known server
 * directly, send a UDP probe, or sweep hosts 1 to 254 of the subnet at port 10005 plus portOffset.
 * Every search first calls stopScanning, which interrupts running threads and marks scanState -2.
 * Worker threads report back through the three ScanRunnable tasks, which chain one search into the
 * next, while udpTried and debugRetried stop that chain from repeating. On dismissal, the
 * session's response code becomes an activity state and message.
 */
package app.ftpserver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dispatch.ActionRunnable;
import app.net.DialogBuilder;
import app.ui.AlertParams;
import app.ui.AppActivity;
import app.ui.AppDialog;
import app.tasks.TaskRunner;
import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;

public class ScanDialogFragment extends DialogFragment {

    /**
     * Set once the debug sweep at portOffset 2 has run, so it happens at most once per run.
     */
    public boolean debugRetried = false;

    public Handler handler;

    public EditText ipInput;

    public DialogListener listener;

    public AppActivity host;
    /**
     * Without this flag a failed test would ask for UDP, and a UDP result of 12 would ask for a
     * test again; the second request becomes a port sweep instead.
     */
    public boolean udpTried = false;
    public int portOffset = 0;
    /**
     * 2 tests the known server when it shares the subnet prefix and otherwise probes by UDP, 3
     * only tests, 4 probes by UDP, and any other value sweeps ports.
     */
    public int mode = 0;
    public ServerConnection session;
    /**
     * -2 stopped, 0 port sweep, 1 server test, 2 UDP probe; ScanRunnable also checks 11 and 12.
     * Volatile, so a write on one thread is seen by others without locking.
     */
    public volatile int scanState;
    public AppDialog dialog;
    public View dialogView;
    public TextView statusText;
    public EditText portInput;
    public ProgressBar progressBar;
    public Button okButton;
    public Thread[] scanThreads;
    public Thread udpThread;
    public int pollInterval;
    public int connectTimeout;
    public int retryDelay;
    public boolean debugScan = false;
    public PhoneImageHelper settings;
    /**
     * Sweep threads still to report; each end-of-scan task lowers it by one.
     */
    public int pendingThreads;

    public final ScanRunnable endTestTask = new ScanRunnable(this, 0);
    public final ScanRunnable endUdpTask = new ScanRunnable(this, 1);
    public final ScanRunnable endScanTask = new ScanRunnable(this, 2);

    public static void cancelDialog2(final ScanDialogFragment scanDialogFragment) {
        Log.d("FindFragment", "cancelDialog()");
        final Dialog dialog = scanDialogFragment.dialog;
        if (dialog != null && dialog.isShowing()) {
            scanDialogFragment.dialog.dismiss();
        }
    }

    @Override
    public final void E() {
        super.E();
        this.pollInterval = 100;
        this.connectTimeout = 5000;
        this.retryDelay = 500;
        this.udpTried = false;
        this.portOffset = 0;
        this.debugRetried = false;
        this.debugScan = this.host.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getBoolean("debug_scan", false);
        switch (this.mode) {
            default:
                this.startPortScan();
                break;
            case 2:
                // Test the known server directly when it is on the current subnet
                if (((String)this.settings.ipPrefix).equals(this.session.serverIp.substring(0, this.session.serverIp.lastIndexOf(".") + 1))) {
                    this.startServerTest();
                    break;
                }
                this.startUdpScan();
                break;
            case 3:
                this.startServerTest();
                break;
            case 4:
                this.startUdpScan();
                break;
        }
    }

    @Override
    public final Dialog Q() {
        dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.scan_dialog, null);

        DialogBuilder builder = new DialogBuilder(this.getActivity(), R.style.ScanDialogTheme);
        AlertParams params = builder.params;
        params.view = dialogView;

        params.positiveText = params.context.getText(R.string.scan_button);
        params.negativeText = params.context.getText(R.string.scan_stop);
        params.negativeListener = null;
        DialogButtonListener cancelListener = new DialogButtonListener(this, 0);
        params.neutralText = params.context.getText(android.R.string.cancel);
        params.neutralListener = cancelListener;
        this.dialog = builder.create();
        handler = new Handler(Looper.getMainLooper());
        ipInput = this.dialogView.findViewById(R.id.scan_ip);
        portInput = this.dialogView.findViewById(R.id.scan_name);
        statusText = this.dialogView.findViewById(R.id.scan_status);
        progressBar = this.dialogView.findViewById(R.id.scan_progress);
        final SeekBar seekBar = this.dialogView.findViewById(R.id.scan_speed);
        seekBar.setOnSeekBarChangeListener(new ScanSeekListener(this));
        this.dialog.setOnShowListener(new DialogShowListener(this, 0));
        return this.dialog;
    }

    public final void startPortScan() {
        final int port = this.portOffset + 10005;
        Log.d("FindFragment", "start Scan Network with port: " + port);
        this.stopScanning();
        this.statusText.setText(this.getString(R.string.scan_running));
        this.progressBar.setIndeterminate(false);
        this.progressBar.setMax(255);
        this.progressBar.setProgress(0);
        // Overwrites the -2 set by stopScanning, so the end-of-scan tasks treat this sweep as live
        // and may close the dialog.
        this.scanState = 0;
        this.session.response = 0;
        final AppActivity host = this.host;
        this.scanThreads = new Thread[8];
        // Split the host range 1..254 between eight scanning threads
        for (int i = 0; i < 8; ++i) {
            final ServerConnection serverConfig = new ServerConnection(host, true);
            serverConfig.serverPort = port;
            // With n = 31i, thread 0 covers 1 to 31 and thread 6 covers 187 to 217, while thread 7
            // stretches from 218 to 254, 37 hosts. Each thread has its own ServerConnection on the
            // same port.
            final int n = i * 31;
            this.scanThreads[i] = new Thread(new FindRunnable(this, n + 1, (i < 7) ? (n + 31) : 254, serverConfig));
        }
        // Set before any thread starts, so an early finisher cannot count down from a stale value.
        this.pendingThreads = 8;
        final Thread[] scanThreads = this.scanThreads;
        for (int length = scanThreads.length, j = 0; j < length; ++j) {
            scanThreads[j].start();
        }
    }

    public final void startUdpScan() {
        if (this.udpTried) {
            Log.d("FindFragment", "UDP already tried — skipping");
            this.startPortScan();
            return;
        }
        this.udpTried = true;
        this.stopScanning();
        this.statusText.setText(R.string.scan_udp);
        this.progressBar.setIndeterminate(true);
        this.scanState = 2;
        (this.udpThread = new Thread(new ActionRunnable(10, this))).start();
    }

    public final void stopScanning() {
        Log.d("FindFragment", "stopScanF()");
        this.scanState = -2;
        // getString needs an attached fragment, so the text is only changed while added.
        if (this.isAdded()) {
            this.statusText.setText(this.getString(R.string.scan_stop));
        }
        Thread udpThread;
        // Each field is cleared before its thread is interrupted, so a repeat call has nothing to
        // stop; the fixed count 8 matches the array built in startPortScan.
        if (this.udpThread != null) {
            Log.d("FindFragment", "deleThread");
            udpThread = this.udpThread;
            this.udpThread = null;
            udpThread.interrupt();
        }
        if (this.scanThreads != null) {
            for (int i = 0; i < 8; ++i) {
                if (this.scanThreads[i] != null) {
                    Log.d("FindFragment", "deleThreads" + String.valueOf(i));
                    udpThread = this.scanThreads[i];
                    this.scanThreads[i] = null;
                    udpThread.interrupt();
                }
            }
            this.scanThreads = null;
        }
    }

    public final void startServerTest() {
        Log.d("FindFragment", "testServer with port: " + (this.portOffset + 10005));
        this.stopScanning();
        this.statusText.setText(this.getString(R.string.scan_testing));
        // The test thread is kept in udpThread, so stopScanning interrupts it too.
        this.ipInput.setText(this.session.serverIp);
        this.scanState = 1;
        this.session.response = 0;
        final AppActivity host = this.host;
        this.progressBar.setIndeterminate(true);
        (this.udpThread = new Thread(new TaskRunner(this, 3, host))).start();
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Log.d("FindFragment", "onDismiss(dialog)");
        this.stopScanning();

        MainActivity activity = (MainActivity) this.listener;
        ServerConnection serverConfig = this.session;
        Log.d("MainActivity", "onScanDialogEnd");
        if (serverConfig == null) {
            activity.setState(6);
            return;
        }
        activity.serverConfig = serverConfig;
        final int response = serverConfig.response;

        if (response == 55) {
            activity.setState(4);
            return;
        }
        if (response != 254) {
            activity.setState(6);
            AppUtils.showMessage(activity,
                    activity.getString(R.string.scan_title),
                    activity.getString(R.string.scan_not_found));
            return;
        }
        activity.setState(5);
        AppUtils.showMessage(activity,
                activity.getString(R.string.scan_title),
                activity.getString(R.string.scan_refused));
    }

    @Override
    public final void u(final AppActivity host) {
        super.u(host);
        final AppActivity activity = (AppActivity) this.getActivity();
        try {
            this.listener = (DialogListener) activity;
            this.host = host;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement MyDialogListener");
        }
    }
}
