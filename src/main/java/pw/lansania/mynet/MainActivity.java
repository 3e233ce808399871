/*
 * Main screen that holds a server address and sends clipboard text or picked files to that server,
 * or opens the FTP, file-list and update fragments. onCreate binds the views and builds the
 * PhoneImageHelper settings and a ServerConnection. It then either tests the stored server or
 * opens the scan dialog. Screen modes change through setState, which posts a UI update only when
 * the mode changes. Server work goes to ScanDialogFragment with a mode code and the shared
 * settings and serverConfig objects, and file sending goes to SendActivity.
 */
package pw.lansania.mynet;

import app.dispatch.ActionRunnable;
import app.dispatch.DialogHelper;

import app.ftpserver.ActivityCallbacks;
import app.ftpserver.DebugDialogFragment;
import app.ftpserver.DialogListener;
import app.ftpserver.DisconnectDialog;
import app.ftpserver.FileListFetcher;
import app.ftpserver.FileListFragment;
import app.ftpserver.FileListFragment2;
import app.ftpserver.FtpServerFragment;
import app.ftpserver.PhoneImageHelper;
import app.ftpserver.ProgressCallback;
import app.ftpserver.ReceiveConfirmDialog;
import app.ftpserver.ScanDialogFragment;
import app.ftpserver.SendTextTask;
import app.ftpserver.ServerConnection;
import app.ftpserver.UpdateRunnable;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.ui.AppActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppActivity implements DialogListener, ProgressCallback, ActivityCallbacks {
    public static final int DEFAULT_STATE = 0;

    /**
     * Current screen mode, starting at 0; it is changed only through setState, so a repeated value
     * skips the UI update.
     */
    public int state;
    /**
     * Becomes 1 once the clipboard read dialog has been shown.
     */
    public int dialogState;
    public ServerConnection serverConfig;
    public Button connectButton;
    public Button sendButton;
    public CheckBox scanCheckBox;
    public TextView statusText;

    public final UpdateRunnable uiCallback =
            new UpdateRunnable(this, 1);
    public Handler mainHandler;
    public EditText portInput;
    public EditText ipInput;
    public EditText nameInput;
    public TextView infoText;
    public LinearLayout leftPanel;
    public LinearLayout rightPanel;
    public Context appContext;
    public ColorStateList tintColors;
    public ReceiveConfirmDialog readDialog;
    public PhoneImageHelper settings;
    public FileListFetcher serverInfo;

    @Override
    public final void onDone() {

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 comes from the chooser started in onClickSendFile; other codes, including
        // the 1 used for SendActivity, are not handled here.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Получить Uri файла из намерения данных

                Uri fileUri = data.getData();
                Log.d("myApp: ", fileUri.getPath());
                Intent myIntent = new Intent(this, SendActivity.class);
                // SendActivity.getFilesToSend returns mode 3 unchanged, so the action and type
                // checks there are skipped for this Uri.
                myIntent.putExtra("files", 3);
                myIntent.putExtra("fileuri", fileUri);
                startActivityForResult(myIntent, 1);
            }
        }
    }

    public void onClickBrowse(View view) {
        setState(7);
        FileListFragment2 frag = new FileListFragment2();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Adds the fragment over the current screen and records it under the back-stack name
        // ftp_manager, so Back removes it. commitInternal(false) is what commit() runs, so the
        // commit is not allowed after the activity state is saved.
        BackStackRecord backStackRecord = new BackStackRecord(supportFragmentManager);
        backStackRecord.add(frag);
        backStackRecord.addToBackStack("ftp_manager");
        backStackRecord.commitInternal(false);


    }

    public void onClickConnect(View v) {
        // The text is copied before validation, so serverIp holds it even when testServer rejects
        // the address and only shows a toast.
        serverConfig.serverIp = this.ipInput.getText().toString();
        testServer(3);

    }

    public void onClickFtpServer(View v) {
        setState(7);
        FtpServerFragment frag = new FtpServerFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        BackStackRecord backStackRecord = new BackStackRecord(supportFragmentManager);
        backStackRecord.add(frag);
        backStackRecord.addToBackStack("ftp_manager");
        backStackRecord.commitInternal(false);

    }

    public void onClickReadClip(View v) {
        ReceiveConfirmDialog dlg = new ReceiveConfirmDialog();
        Bundle args = new Bundle();
        args.putString("param1", "Буфер обмена");
        args.putString("param2", "Чтение из ПК");
        dlg.setArguments(args);
        // The dialog is kept in readDialog, and dialogState becomes 1 once show has been called.
        readDialog = dlg;
        dlg.show(this.getSupportFragmentManager(), "ReadDialog");
        dialogState = 1;
    }

    public void onClickScan(View v) {
        showServerDialog(scanCheckBox.isChecked());

    }

    public void onClickSendClip(View v) {
        DialogHelper sending = new DialogHelper(11, false);
        sending.owner = this;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ServerConnection session = this.serverConfig;
        String name = (String) this.settings.myName;
        ClipData clip = clipboard.getPrimaryClip();
        // Three checks run in order, and each shows its own message and returns: no clip or no
        // items, a null first item, and a first item whose getText is null, as for a clip that
        // holds only a Uri or intent.
        if (clip == null || clip.getItemCount() == 0) {
            Log.d("Constraints", "Буфер пустой");
            sending.showError("Ошибка", "Буфер пустой!");
            return;
        }
        ClipData.Item element = clip.getItemAt(0);
        if (element == null) {
            Log.d("Constraints", "Элемент буфера отсутствует");
            sending.showError("Ошибка", "Буфер пустой!");
            return;
        }
        CharSequence clipText = element.getText();
        if (clipText == null) {
            Log.d("Constraints", "Буфер содержит не текст");
            sending.showError("Ошибка", "Буфер содержит не текст!");
            return;
        }
        // Only the first clip item is sent, and the send runs on a new thread so the UI thread is
        // not blocked.
        SendTextTask sendText = new SendTextTask(sending, session, name, clipText);
        new Thread(sendText).start();

    }

    public void onClickSendFile(View v) {
        // Any openable content type can be picked, and the chosen Uri arrives in onActivityResult
        // under request code 0. When no app handles ACTION_GET_CONTENT, starting the chooser
        // throws and a toast is shown instead.
        Intent pickFile = new Intent(Intent.ACTION_GET_CONTENT);
        pickFile.setType("*/*");
        pickFile.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(pickFile, "Select a File to Upload"), 0);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        connectButton = findViewById(R.id.connectButton);
        sendButton = findViewById(R.id.sendButton);
        scanCheckBox = findViewById(R.id.scanCheckBox);
        statusText = findViewById(R.id.statusText);
        portInput = findViewById(R.id.portInput);
        ipInput = findViewById(R.id.ipInput);
        nameInput = findViewById(R.id.nameInput);
        infoText = findViewById(R.id.infoText);
        leftPanel = findViewById(R.id.leftPanel);
        rightPanel = findViewById(R.id.rightPanel);
        String titlestart = getString(R.string.app_name);
        String ver = " v4.1.2";
        this.setTitle(titlestart + ver);

        Log.d("MainActivity", "OnCreateStart");
        this.appContext = getApplicationContext();
        // инициализируем Handler для UI потока
        this.mainHandler = new Handler();
        this.settings = new PhoneImageHelper(this);
        this.serverConfig = new ServerConnection(appContext, false);

        // State 1 is set before the branch so that the dialog paths below can move it on to 2 or
        // 3. With response 55 the stored address is tested in mode 2; otherwise the scan dialog
        // opens with isScan true.
        setState(1);
        if (serverConfig.response == 55)
            testServer(2);
        else
            showServerDialog(true);


        Log.d("MainActivity", "OnCreateEndStart");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity", "MainActivity: onDestroy()");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_about) {
            new DebugDialogFragment().show(getSupportFragmentManager(), "f_about");
            return true;
        }
        if (id == R.id.action_exit) {
            DisconnectDialog logoff = new DisconnectDialog();
            logoff.show(getSupportFragmentManager(), "myDialog");
            return true;
        }
        if (id == R.id.action_update) {
            // The update screen uses state 9 and its own back-stack name, prog_update; its commit
            // follows the same rule as in onClickBrowse.
            setState(9);
            FileListFragment frag = new FileListFragment();
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            BackStackRecord fragmentTransaction = new BackStackRecord(supportFragmentManager);
            fragmentTransaction.add(frag);
            fragmentTransaction.addToBackStack("prog_update");
            fragmentTransaction.commitInternal(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showServerDialog(boolean isScan) {
        this.setState(2);
        ScanDialogFragment scanServers = new ScanDialogFragment();
        // isScan true gives mode 4 and false gives 5. The dialog receives the same settings and
        // serverConfig objects rather than copies, so any changes it makes to them are seen here.
        int mode = isScan ? 4 : 5;
        PhoneImageHelper phoneInfo = this.settings;
        ServerConnection state = this.serverConfig;
        scanServers.mode = mode;
        scanServers.settings = phoneInfo;
        scanServers.session = state;
        scanServers.show(this.getSupportFragmentManager(), "dialog");
    }

    public final void setState(final int newState) {
        // Returns early when the state is unchanged, so repeated calls post no further
        // ActionRunnable to the UI thread; the field is already updated when the runnable is
        // posted.
        if (state == newState)
            return;
        state = newState;
        runOnUiThread(new ActionRunnable(9, this));
    }

    public final void testServer(int test_scan) {
        Log.d("MainActivity", "testMyServer");
        String inpName = this.ipInput.getText().toString();
        Pattern ps = Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
        Matcher ms = ps.matcher(inpName);
        int pserr = ms.matches() ? 1 : 2;
        if (pserr != 1) {
            Toast.makeText(this, R.string.msg_badip, Toast.LENGTH_SHORT).show();
        } else {
            setState(3);
            // Only a valid address is stored here, and the dialog gets its mode from the caller: 2
            // from onCreate and 3 from onClickConnect.
            this.serverConfig.serverIp = this.ipInput.getText().toString();
            ScanDialogFragment scanServers = new ScanDialogFragment();
            PhoneImageHelper phoneInfo = this.settings;
            ServerConnection sessionHelper = this.serverConfig;
            scanServers.mode = test_scan;
            scanServers.settings = phoneInfo;
            scanServers.session = sessionHelper;
            scanServers.show(this.getSupportFragmentManager(), "test_dialog");
        }
    }

}
