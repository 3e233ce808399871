/*
 * Drives MainActivity's search for a PC. A first start scans, connects and saves the server, and a
 * later start only tests the saved one. With nothing listening, the scan ends in a not-found
 * message. pc.log records each request the companion gets, in order, so the tests can check which
 * kinds of contact the app made. Other cases cover stopping, restarting and slowing the scan
 * dialog, the connect button's address check, and whether the scan button begins with UDP.
 */
package pw.lansania.mynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.ftpserver.MessageBoxFragment;
import app.ftpserver.ScanDialogFragment;

public class FindPcTest extends AppTest {

    /**
     * The status text expected once a test of TestPC passes, the name startPc and saveServer both
     * use.
     */
    private static final String CONNECTED = "Подключено к TestPC";

    @Test
    public void firstStartFindsThePcAndSavesItSoTheNextStartTestsIt() throws Exception {
        startPc(10005, null);
        MainActivity first = launch();
        waitFor(() -> scan(first, "dialog") == null);
        assertEquals(CONNECTED, first.statusText.getText().toString());
        assertEquals(Arrays.asList(PC_IP, "10005", "TestPC"), Arrays.asList(first.ipInput.getText().toString(),
                first.portInput.getText().toString(), first.nameInput.getText().toString()));
        // One UDP discovery followed by one test request.
        assertEquals(Arrays.asList("udp", "test"), pc.log);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(PC_IP, prefs.getString("SERVER_IP", ""));
        // The scan is expected to store a response value of 55, the same value saveServer writes.
        assertEquals(55, prefs.getInt("SERVER_RESPONSE", 0));

        // The second launch reads the saved preferences, so it shows test_dialog, and the log
        // gains one more test with no new UDP request.
        MainActivity next = launch();
        waitFor(() -> scan(next, "test_dialog") == null);
        assertEquals(CONNECTED, next.statusText.getText().toString());
        assertEquals(Arrays.asList("udp", "test", "test"), pc.log);
    }

    @Test
    public void nothingAnsweringShowsNotFound() {
        // No startPc here, so nothing answers at 127.0.0.7.
        MainActivity activity = launch();
        waitFor(() -> scan(activity, "dialog") == null);
        MessageBoxFragment box = (MessageBoxFragment) activity.getFragmentManager().findFragmentByTag("MessageBoxFragment");
        assertEquals(activity.getString(R.string.scan_not_found), box.message);
    }

    @Test
    public void debugScanRetriesOnceOnPort10007() throws Exception {
        startPc(10007, null);
        // debug_scan is kept in the "app_preferences" file, not in the default preferences that
        // hold the server. With it set, a PC on port 10007 is expected to be found and saved.
        app.getSharedPreferences("app_preferences", 0).edit().putBoolean("debug_scan", true).commit();
        MainActivity activity = launch();
        waitFor(() -> scan(activity, "dialog") == null);
        assertEquals(CONNECTED, activity.statusText.getText().toString());
        assertEquals(10007, PreferenceManager.getDefaultSharedPreferences(app).getInt("SERVER_PORT", 0));
    }

    @Test
    public void scanDialogStopsRestartsAndSetsItsSpeed() throws Exception {
        MainActivity activity = launch();
        ScanDialogFragment dialog = scan(activity, "dialog");
        dialog.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // -2 is the state the dialog is expected to hold after its negative button stops the scan.
        assertEquals(-2, dialog.scanState);
        assertEquals(activity.getString(R.string.scan_stop), dialog.statusText.getText().toString());

        ((SeekBar) dialog.dialogView.findViewById(R.id.scan_speed)).setProgress(0);
        // Progress 0 is expected to give 1000 ms polling and a 50000 ms connect timeout.
        assertEquals(1000, dialog.pollInterval);
        assertEquals(50000, dialog.connectTimeout);

        // The PC starts only after the stop, so only the restarted scan can find it, and the log
        // then holds a single test with no UDP request.
        startPc(10005, null);
        dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.scan_running), dialog.statusText.getText().toString());
        waitFor(() -> scan(activity, "dialog") == null);
        assertEquals(CONNECTED, activity.statusText.getText().toString());
        assertEquals(Arrays.asList("test"), pc.log);
    }

    @Test
    public void connectTestsTheTypedAddressAndRefusesAMalformedOne() throws Exception {
        MainActivity activity = launch();
        // Closes the start-up scan dialog through its neutral button before the connect button is
        // used.
        scan(activity, "dialog").dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        startPc(10005, null);

        // 300 is out of range for an IPv4 part, so the app must show msg_badip and open no test
        // dialog.
        activity.ipInput.setText("127.0.0.300");
        activity.findViewById(R.id.connectButton).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_badip), ShadowToast.getTextOfLatestToast());
        assertNull(scan(activity, "test_dialog"));

        activity.ipInput.setText(PC_IP);
        activity.findViewById(R.id.connectButton).performClick();
        // Runs the pending fragment transaction so test_dialog can be found at once.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(scan(activity, "test_dialog"));
        waitFor(() -> scan(activity, "test_dialog") == null);
        assertEquals(CONNECTED, activity.statusText.getText().toString());
        assertEquals(Arrays.asList("test"), pc.log);
    }

    @Test
    public void scanButtonSearchesByUdpFirstOnlyWhenChecked() {
        MainActivity activity = launch();
        scan(activity, "dialog").dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        // Unchecked, the new scan is expected to start with scan_running; checked, it is expected
        // to start with scan_udp.
        activity.scanCheckBox.setChecked(false);
        activity.findViewById(R.id.scanButton).performClick();
        activity.getFragmentManager().executePendingTransactions();
        ScanDialogFragment dialog = scan(activity, "dialog");
        assertEquals(activity.getString(R.string.scan_running), dialog.statusText.getText().toString());
        dialog.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        activity.scanCheckBox.setChecked(true);
        activity.findViewById(R.id.scanButton).performClick();
        activity.getFragmentManager().executePendingTransactions();
        dialog = scan(activity, "dialog");
        assertEquals(activity.getString(R.string.scan_udp), dialog.statusText.getText().toString());
        // Closes the second scan dialog as well before the test ends.
        dialog.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }
}
