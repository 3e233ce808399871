/*
 * Dispatches on kind to one of six jobs, each casting target and arg to the types its kind
 * expects. Kind 0 reposts itself on every animation frame while the drag helper is still settling
 * the view. Kinds 5, 7, 8 and 9 block on the network, so they belong on worker threads; 7, 8 and 9
 * report back by posting a SendActivity runnable to its uiHandler. Kind 6 only touches a
 * ProgressBar and needs the UI thread.
 */
package compat;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.ftpserver.AppUtils;
import app.ftpserver.FileSender;
import app.ftpserver.ServerConnection;

import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.SendActivity;

/**
 * 0 the swipe-dismiss settle step (target the behaviour, arg the view, flag: dismiss at the end);
 * 5 sends the FTP address string to the PC; 6 shows that sendText's bytes go out; 7 tests
 * SendActivity's saved server; 8 scans the subnet with the given ServerConnection; 9 sends
 * SendActivity's file. 7 and 8 end in onReply, 9 in onAltReply.
 */
public final class WorkerRunnable implements Runnable {
    /** The PC's code for "here is the phone's FTP address"; no other step uses it. */
    public static final int FTP_ADDRESS_CODE = 40;

    /**
     * Its type depends on kind: the behaviour for 0, MainActivity for 5, SendActivity for 7, 8 and
     * 9.
     */
    public final Object target;
    public final Object arg;
    public final int kind;
    public final boolean flag;

    public WorkerRunnable(Object target, Object arg, int kind, boolean flag) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
        this.flag = flag;
    }

    public WorkerRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        // Fixes kind 0 for the swipe-dismiss settle step.
        this(behavior, view, 0, dismiss);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                View view = (View) arg;
                // continueSettling returns true while the view is still moving, and each repost
                // advances the settle by one frame.
                if (((SwipeDismissBehavior) target).viewDragHelper.continueSettling(view)) {
                    view.postOnAnimation(this);
                } else if (flag) {
                    view.setVisibility(View.GONE);
                }
                return;
            }
            case 5: {
                MainActivity activity = (MainActivity) target;
                ServerConnection session = activity.serverConfig;
                try {
                    session.connect((String) activity.settings.myName, session.timeout);
                    // Sends code 40 with 1 and the address string in arg. The socket is closed in
                    // finally, whether or not the send succeeded.
                    session.sendPacket(FTP_ADDRESS_CODE, 1, (String) arg);
                } catch (Exception e) {
                    AppUtils.logError(e, "WorkerRunnable", "send FTP address");
                } finally {
                    session.closeSocket();
                }
                return;
            }
            case 6: {
                ProgressBar bar = (ProgressBar) arg;
                // Leaving indeterminate mode and filling the bar shows the send as complete.
                bar.setIndeterminate(false);
                bar.setProgress(bar.getMax());
                return;
            }
            case 7: {
                SendActivity activity = (SendActivity) target;
                activity.serverConfig.testServer(activity.serverConfig.timeout);
                // onReply is posted whatever the test returned.
                activity.uiHandler.post(activity.onReply);
                return;
            }
            case 8: {
                SendActivity activity = (SendActivity) target;
                ServerConnection probe = (ServerConnection) arg;
                ServerConnection session = activity.serverConfig;
                // Probes hosts 1 to 254 of the prefix and stops early if the thread is
                // interrupted.
                for (int host = 1; host < 255 && !Thread.currentThread().isInterrupted(); host++) {
                    probe.serverIp = activity.settings.ipPrefix + String.valueOf(host);
                    // Progress in percent of the 254 hosts; for example, host 127 gives 127 * 100
                    // / 254 = 50, and host 254 gives 100.
                    activity.progressBar.setProgress(host * 100 / 254);
                    // On the first host that answers 55, its address, port and name are copied
                    // into the session, and the scan stops.
                    if (probe.testServer(activity.scanSpeed) == 55) {
                        session.serverIp = probe.serverIp;
                        session.serverPort = probe.serverPort;
                        session.serverName = probe.serverName;
                        session.response = 55;
                        break;
                    }
                }
                // An interrupted scan posts nothing back.
                if (!Thread.currentThread().isInterrupted()) {
                    activity.uiHandler.post(activity.onReply);
                }
                return;
            }
            default: {
                SendActivity activity = (SendActivity) target;
                int result;
                try {
                    result = ((FileSender) arg).sendFile(activity.fileInfo, activity.progressBar, false);
                } catch (Exception e) {
                    AppUtils.logError(e, "WorkerRunnable", "sendFile");
                    // An exception counts as failure code 254.
                    result = 254;
                }
                // Written before the post, so onAltReply reads this send's result.
                activity.serverConfig.response = result;
                activity.uiHandler.post(activity.onAltReply);
            }
        }
    }
}
