package pw.lansania.mynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import app.ftpserver.ScanDialogFragment;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithItsMainScreenAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getTitle().toString().endsWith("v4.1.2"));
        int[] buttons = {R.id.connectButton, R.id.scanButton, R.id.ftpButton, R.id.browseButton,
                R.id.sendButton, R.id.sendFileButton, R.id.readButton};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("О программе", menu.findItem(R.id.action_about).getTitle().toString());
        assertEquals("Выход", menu.findItem(R.id.action_exit).getTitle().toString());
        assertEquals("Обновление", menu.findItem(R.id.action_update).getTitle().toString());
        ((ScanDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).stopScanning();
    }
}
