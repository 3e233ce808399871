package app.ftpserver;

import pw.lansania.mynet.MainActivity;

/**
 * Kind 0 receives the named files from the PC; the sender reports progress and errors to its
 * TransferFragment.
 */
public final class TaskRunnable implements Runnable {
    public final MainActivity activity;
    public final FileSender sender;
    public final String[] names;
    public final int kind;

    public TaskRunnable(MainActivity activity, FileSender sender, String[] names, int kind) {
        this.activity = activity;
        this.sender = sender;
        this.names = names;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            sender.receiveFiles(names, activity);
        } catch (Exception e) {
            AppUtils.logError(e, "TaskRunnable", "receiveFiles");
        }
    }
}
