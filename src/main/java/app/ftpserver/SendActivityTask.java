/*
 * Continues SendActivity's work in one of two modes: 0 handles the result of a server test and
 * starts the next step, and any other mode reports the end of a transfer. Both modes read
 * serverConfig.response, where 55 means success, and both return at once if the activity is
 * exiting. After a good test, fileMode chooses between sending one file, several files, or text.
 * After a failed test, the phase chooses between a new UDP request, a network scan, or an error
 * message.
 */
package app.ftpserver;

import android.content.Intent;
import android.util.Log;

import compat.MultiTaskRunnable;
import compat.WorkerRunnable;
import app.net.SendTextRunnable;

import pw.lansania.mynet.R;
import pw.lansania.mynet.SendActivity;

public final class SendActivityTask implements Runnable {

    public final int mode;

    public final SendActivity activity;

    public SendActivityTask(SendActivity object, int mode)
    {
        this.mode = mode;
        this.activity = object;
    }

    private void doEndOfTest()
    {
        Log.d("Runnable", "doEndOfTest");

        if (activity.exiting) return;

        // if receive data is correct
        if (activity.serverConfig.response == 55)
        {

            activity.titleText.setText(activity.serverConfig.serverName);

            switch(activity.fileMode) {
                case 1:
                case 5:
                    // Modes 1, 3 and 5 all load the file details from the intent and call
                    // startSendFile, each passing its own mode to loadFromIntent.
                    activity.fileInfo.loadFromIntent(activity.fileMode);
                    activity.startSendFile();
                    return;
                case 2:
                    // get list of files
                    activity.fileInfo.items
                            = activity.fileInfo.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                    int count = activity.fileInfo.items.size();


                    Log.d("SendActivity", "start Send Multiple Files ");

                    // Setting phase 3 here means a later failed test takes the rescan branch
                    // below.
                    activity.phase = 3;

                    activity.hintText.setText(activity.getString(R.string.send_confirm));

                    activity.progressBar.setIndeterminate(false);

                    // The response is cleared before the thread starts, so a 55 left over from
                    // this test is not read as the result of the new transfer.
                    activity.serverConfig.response = 0;


                    FileSender sender = new FileSender(activity.settings, activity.serverConfig);

                    new Thread(new MultiTaskRunnable(activity, count, sender,1)).start();

                    return;
                case 3:
                    activity.fileInfo.loadFromIntent(activity.fileMode);
                    activity.startSendFile();
                    return;
                case 4:
                    activity.fileInfo.loadFromIntent(activity.fileMode);

                    // get text title and message
                    String msg  = activity.intent.getStringExtra(Intent.EXTRA_TEXT);
                    String msgTitle  = activity.fileInfo.fileName;
                    String msgSize  = activity.fileInfo.sizeLabel;

                    Log.d("SendActivity", "start Send Text ");

                    activity.phase = 4;

                    // set filename
                    activity.fileNameView.setText(msgTitle + " ("+ msgSize + ")");


                    activity.progressBar.setIndeterminate(true);

                    // reset server state
                    activity.serverConfig.response = 0;


                    // start send
                    FileSender sender1 = new FileSender(activity.settings, activity.serverConfig);
                    new Thread(new SendTextRunnable(
                            activity,
                            sender1,
                            msg,
                            2)).start();

                    return;
                default:
                    AppUtils.showMessage(activity,
                            activity.getString(R.string.send_data_lost),
                            "Unknoun message");
                    return;
            }

        }
        else
            if (activity.phase == 1)
                {
                    // In phase 1 a failed test triggers a new UDP request instead of an error
                    // message.
                    activity.startUdpRequest();

                }
            else if (activity.phase == 3)
            {
                Log.d("SendActivity", "start Scan Nrtwork ");

                // Any previous worker thread is interrupted and dropped before the scan starts, so
                // sendThread holds at most one thread.
                if (activity.sendThread != null)
                {
                    activity.sendThread.interrupt();
                    activity.sendThread = null;
                }

                activity.hintText.setText(R.string.discode_text3);

                activity.progressBar.setIndeterminate(false);

                activity.phase = 2;

                activity.serverConfig.response = 0;

                Thread scanThread = new Thread(
                        new WorkerRunnable(
                                activity,
                                new ServerConnection(activity.appContext, true),
                                8,
                                false));

                // Stored so that the next pass through this branch can interrupt it.
                activity.sendThread = scanThread;

                scanThread.start();

                return;

            } else
        AppUtils.showMessage(
                activity.self,
                activity.getString(R.string.send_data_lost),
                activity.getString(R.string.default_netError));
    }

    /**
     * Shows the completion message when the response is 55, and the lost-data network error
     * otherwise.
     */
    private void doEndOfTrans()
    {
        Log.d("Runnable", "doEndOfTrans");

        if (activity.exiting) return;

        // test result
        if (activity.serverConfig.response == 55) {
            AppUtils.showMessage(
                    activity.self,
                    activity.getString(R.string.send_complete),
                    activity.getString(R.string.default_disc));

        } else {
            // error
            AppUtils.showMessage(
                    activity.self,
                    activity.getString(R.string.send_data_lost),
                    activity.getString(R.string.default_netError));
        }
        return;
    }


    @Override
    public final void run()
    {
        // Mode 0 is the test result; every other value, not only 1, is treated as the end of a
        // transfer.
        switch (mode)
        {
            case 0: doEndOfTest(); return;
            default: doEndOfTrans(); return;
        }
    }
}
