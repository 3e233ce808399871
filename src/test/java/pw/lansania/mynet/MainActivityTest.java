/*
 * Checks that MainActivity's title ends in the version, that its seven main buttons are visible,
 * and that its three menu items carry their titles.
 */
package pw.lansania.mynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;


public class MainActivityTest extends AppTest {

    @Test
    public void startsWithItsMainScreenAndMenu() {
        MainActivity activity = launch();
        assertTrue(activity.getTitle().toString().endsWith("v4.1.2"));
        int[] buttons = {R.id.connectButton, R.id.scanButton, R.id.ftpButton, R.id.browseButton,
                R.id.sendButton, R.id.sendFileButton, R.id.readButton};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        RoboMenu menu = new RoboMenu(activity);
        // onCreateOptionsMenu is called by hand on a RoboMenu, so item titles can be read without
        // showing a menu.
        activity.onCreateOptionsMenu(menu);
        assertEquals("О программе", menu.findItem(R.id.action_about).getTitle().toString());
        assertEquals("Выход", menu.findItem(R.id.action_exit).getTitle().toString());
        assertEquals("Обновление", menu.findItem(R.id.action_update).getTitle().toString());
        // Closes the start-up scan dialog, which launch leaves open.
        scan(activity, "dialog").dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }
}
