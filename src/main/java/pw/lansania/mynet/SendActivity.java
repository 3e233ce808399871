/*
 * Screen that sends content to the configured server: either a file picked in MainActivity or
 * content shared into the app. onCreate classifies the incoming intent with getFilesToSend, loads
 * the settings, the server connection and the shared file info, and binds the views. It then
 * either starts a server test on a WorkerRunnable thread or starts a UDP request on a thread kept
 * in sendThread. phase records the step reached, and exiting is set on Back and on destroy;
 * onDestroy interrupts sendThread in phases 2 and 3.
 */
package pw.lansania.mynet;

import app.dispatch.ActionRunnable;

import app.ftpserver.ActivityCallbacks;
import app.ftpserver.AppUtils;
import app.ftpserver.FileSender;
import app.ftpserver.PhoneImageHelper;
import app.ftpserver.SendActivityTask;
import app.ftpserver.ServerConnection;
import app.ftpserver.SharedFileInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.AppActivity;

import compat.WorkerRunnable;

public class SendActivity extends AppActivity implements ActivityCallbacks, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public final SendActivityTask onReply = new SendActivityTask(this, 0);
    public final SendActivityTask onAltReply = new SendActivityTask(this, 1);
    public Intent intent;
    public PhoneImageHelper settings;
    public int scanSpeed;
    public ServerConnection serverConfig;
    public TextView titleView;
    public TextView statusView;
    public TextView fileNameView;
    public TextView titleText;
    public TextView addressText;
    public TextView hintText;
    public ProgressBar progressBar;
    public SwitchCompat speedSwitch;
    public Context appContext;
    public SendActivity self;
    public Handler uiHandler;
    public Thread sendThread;
    public int phase;
    public boolean exiting;
    public int fileMode;
    public SharedFileInfo fileInfo;

    public SendActivity() {
    }

    /**
     * Returns the sending mode for an intent. An extra files value of 3 or 5 is returned
     * unchanged. Otherwise ACTION_SEND with a type gives 4 for text/ and 1 for application/,
     * image/, audio/, video/ or appivideo/. ACTION_SEND_MULTIPLE gives 2 only for image/ types,
     * and everything else gives 0. For example SEND with image/png gives 1, and SEND_MULTIPLE with
     * video/mp4 gives 0.
     */
    static int getFilesToSend(Intent intent) {
        int intent_mode = intent.getIntExtra("files", -1);
        if (intent_mode == 3 || intent_mode == 5) {
            return intent_mode;
        }
        String action = intent.getAction();
        String type = intent.getType();
        int filesToSend = 0;
        if ("android.intent.action.SEND".equals(action) && type != null) {
            if (type.startsWith("text/")) {
                filesToSend = 4;
            }
            if (type.startsWith("application/") || type.startsWith("image/") || type.startsWith("audio/") || type.startsWith("video/") || type.startsWith("appivideo/") == true) {
                filesToSend = 1;
            }
            if (type.startsWith("appivideo/") == true) {
                filesToSend = 1;
            }
        } else if ("android.intent.action.SEND_MULTIPLE".equals(action) && type != null) {
            if (type.startsWith("image/")) {
                filesToSend = 2;
            }
        }
        return filesToSend;
    }

    @Override
    public final void onBackPressed() {
        exiting = true;
        super.onBackPressed();
    }

    /** The cancel button leaves the screen as Back does. */
    @Override
    public final void onClick(View view) {
        onBackPressed();
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means 100 and unchecked means 400. The value is saved at once under SCAN_SPEED_T
        // in the preferences file named after the package, which findMyViews reads back.
        scanSpeed = isChecked ? 100 : 400;
        Context ca = appContext;
        SharedPreferences shaPrefs = ca.getSharedPreferences(ca.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shaPrefs.edit();
        editor.putInt("SCAN_SPEED_T", scanSpeed);
        editor.apply();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sending);
        phase = 0;
        exiting = false;
        appContext = getApplicationContext();
        self = this;
        uiHandler = new Handler(getMainLooper());
        intent = getIntent();
        fileMode = getFilesToSend(intent);
        // Mode 0 only shows a message; the activity still carries on with the setup below.
        if (fileMode == 0) {
            AppUtils.showMessage(this, getString(R.string.mm_accept_none), getString(R.string.generic_err));
        }
        settings = new PhoneImageHelper(this);
        serverConfig = new ServerConnection(appContext, false);
        fileInfo = new SharedFileInfo(appContext, intent);
        findMyViews();
        // With response 55 the stored server is tested first: phase becomes 1, progress turns
        // indeterminate, and response is cleared to 0 before the worker thread starts.
        if (serverConfig.response == 55) {
            Log.d("SendActivity", "testServer");
            phase = 1;
            titleView.setText(R.string.test_title);
            hintText.setText(R.string.scan_testing);
            addressText.setText(serverConfig.serverIp);
            progressBar.setIndeterminate(true);
            serverConfig.response = 0;
            Context context1 = appContext;
            new Thread(new WorkerRunnable(this, context1, 7, false)).start();
        } else {
            startUdpRequest();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        exiting = true;
        // Phases 2 and 3 interrupt the search thread (the scan, or the UDP request). The field is
        // cleared first so no later path interrupts it again.
        if ((phase == 2 || phase == 3) && sendThread != null) {
            final Thread finishThread = sendThread;
            sendThread = null;
            finishThread.interrupt();
        }
    }

    void findMyViews() {
        Log.d("SendActivity", "findMyViews() start");
        speedSwitch = (SwitchCompat) findViewById(R.id.sending_switcher);
        speedSwitch.setOnCheckedChangeListener(this);
        titleView = (TextView) findViewById(R.id.titleView);
        statusView = (TextView) findViewById(R.id.statusView);
        fileNameView = (TextView) findViewById(R.id.fileNameView);
        titleText = (TextView) findViewById(R.id.titleText);
        addressText = (TextView) findViewById(R.id.addressText);
        hintText = (TextView) findViewById(R.id.hintText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final Button cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        Context ca = appContext;
        SharedPreferences shaPrefs = ca.getSharedPreferences(ca.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // A missing key defaults to 100, so the switch starts checked, and any stored value other
        // than 100 leaves it unchecked. The listener is attached above, so a change made by
        // setChecked runs onCheckedChanged.
        scanSpeed = shaPrefs.getInt("SCAN_SPEED_T", 100);
        speedSwitch.setChecked(scanSpeed == 100);
    }

    public final void startSendFile() {
        Log.d("SendActivity" , "start Send File ");
        // startUdpRequest also sets phase 3. This sending thread is not stored in sendThread, so
        // onDestroy does not interrupt it.
        phase = 3;
        String ss = this.fileInfo.fileName + " (" + this.fileInfo.sizeLabel + ")";
        this.fileNameView.setText(ss);
        this.hintText.setText(getString(R.string.sending_wait));
        this.progressBar.setIndeterminate(false);
        serverConfig.response = 0;
        // response is reset before the FileSender thread starts, as in the other two start paths.
        final FileSender sender = new FileSender(settings, serverConfig);
        new Thread(new WorkerRunnable(this, sender, 9, false)).start();
    }

    public final void startUdpRequest() {
        Log.d("SendActivity" , "start Udp Request ");
        // Any earlier request thread is detached and interrupted before a new one starts, so the
        // field refers to at most one thread started here. The field is cleared before the
        // interrupt, as in onDestroy.
        if (sendThread != null) {
            final Thread finishThread = sendThread;
            sendThread = null;
            finishThread.interrupt();

        }
        phase = 3;
        hintText.setText(R.string.sctext_waiting);
        progressBar.setIndeterminate(true);
        serverConfig.response = 0;
        sendThread = new Thread(new ActionRunnable(11, this));
        sendThread.start();
    }

}
