/*
 * Drives MainActivity's menu actions through onOptionsItemSelected, draining the looper after each
 * one. It covers About with its debug switch, Exit with its confirmation, and Update, which
 * extracts its bundled zip and then shares or sends it. Browse is reached through its button and
 * should list received files. Tests that need a PC start one and launch through connected, so
 * pc.log shows what reached the PC.
 */
package pw.lansania.mynet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ftpserver.DebugDialogFragment;
import app.ftpserver.FileListFragment;
import app.ui.AppDialog;

public class MenuTest extends AppTest {

    private static void menu(MainActivity activity, int id) {
        // The RoboMenuItem carries only the id the activity dispatches on.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    @Test
    public void aboutShowsIconTitleVersionAndTheDebugOptions() throws Exception {
        startPc(10005, null);
        MainActivity activity = connected();
        menu(activity, R.id.action_about);
        DebugDialogFragment about = (DebugDialogFragment) activity.getFragmentManager().findFragmentByTag("f_about");
        AlertDialog dialog = (AlertDialog) about.getDialog();
        assertEquals("О программе", shadowOf(dialog).getTitle().toString());
        assertEquals("4.1.2", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

        assertEquals(View.GONE, about.debugOptions.getVisibility());
        // The switch only shows or hides debugOptions, and the checkbox inside writes debug_scan
        // into app_preferences, the flag FindPcTest sets by hand.
        about.debugSwitch.setChecked(true);
        assertEquals(View.VISIBLE, about.debugOptions.getVisibility());
        about.debugCheckBox.setChecked(true);
        assertTrue(app.getSharedPreferences("app_preferences", 0).getBoolean("debug_scan", false));
        about.debugSwitch.setChecked(false);
        assertEquals(View.GONE, about.debugOptions.getVisibility());
    }

    @Test
    public void exitAsksThenTellsThePcToShutDown() throws Exception {
        startPc(10005, null);
        MainActivity activity = connected();
        menu(activity, R.id.action_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the negative answer, the PC must not have received shutdown.
        idle();
        assertFalse(pc.log.contains("shutdown"));

        menu(activity, R.id.action_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polled, since the command reaches the PC over the network.
        waitFor(() -> pc.log.contains("shutdown"));
    }

    @Test
    public void updateExtractsTheBundledFileThenSendsOrSharesIt() throws Exception {
        startPc(10005, null);
        MainActivity activity = connected();
        menu(activity, R.id.action_update);
        FileListFragment update = (FileListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        update.getView().findViewById(R.id.btn_back).performClick();
        assertEquals("Extracting file...", ShadowToast.getTextOfLatestToast());
        // The toast shows that btn_back starts the extraction; the AppDialog appears only once it
        // has finished, so the test polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog().isShowing());
        AppDialog offer = (AppDialog) ShadowDialog.getLatestDialog();

        // The negative choice shares the zip through a chooser, and the positive one starts an
        // activity for result with a files count of 5.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("application/zip", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // show is called again because pressing a button of the AlertDialog dismissed it.
        offer.show();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(5, send.getIntExtra("files", 0));
        // Robolectric does not launch the requested activity, so SendActivity is built with that
        // intent; the PC must then receive update.zip byte for byte equal to the asset.
        Robolectric.buildActivity(SendActivity.class, send).setup();
        waitFor(() -> new File(pc.inbox, "update.zip").length() > 0 && pc.log.contains("file update.zip"));
        assertArrayEquals(app.getAssets().open("update.zip").readAllBytes(), Files.readAllBytes(new File(pc.inbox, "update.zip").toPath()));

        // With the extracted copy deleted, sending must stop with an empty-file toast.
        new File(app.getFilesDir(), "update.zip").delete();
        offer.show();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Файл пустой", ShadowToast.getTextOfLatestToast());

        update.getView().findViewById(R.id.btn_close).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void browseListsTheReceivedFilesAndCanBeLeft() throws Exception {
        // Written to the app's files folder before launch, so the Browse screen is expected to
        // list it.
        Files.write(new File(app.getFilesDir(), "received.txt").toPath(), new byte[] {1});
        MainActivity activity = launch();
        scan(activity, "dialog").dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        activity.findViewById(R.id.browseButton).performClick();
        idle();
        View browse = activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("received.txt", ((TextView) browse.findViewById(R.id.browse_list)).getText().toString());
        // Back is expected to remove the Browse fragment from android.R.id.content.
        activity.onBackPressed();
        idle();
        assertNull(activity.getFragmentManager().findFragmentById(android.R.id.content));
    }
}
