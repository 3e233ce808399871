/*
 * Click handler for FtpServerFragment whose behaviour is fixed by the mode given at construction:
 * mode 0 pops the hosting activity's fragment back stack, and any other mode sends the fragment's
 * address, port and mode as one semicolon-separated string through WorkerRunnable on a new thread,
 * then confirms with a toast.
 */
package app.ftpserver;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.PopBackStackState;

import compat.WorkerRunnable;

import pw.lansania.mynet.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final FtpServerFragment owner;

    public ActionClickListener(FtpServerFragment ftpServerFragment, int i) {
        this.mode = i;
        this.owner = ftpServerFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                FragmentManager fragmentManager = ((MainActivity) this.owner.getActivity()).getSupportFragmentManager();
                fragmentManager.enqueueAction(new PopBackStackState(fragmentManager, -1, 0), false);
                return;
            }
            default: {
                FtpServerFragment fragment = this.owner;
                MainActivity activity = (MainActivity) fragment.getActivity();
                // A detached fragment has no activity; then nothing is sent and no toast appears.
                if (activity != null) {
                    String str = fragment.ipAddress + ";"
                            + fragment.port + ";mycomp;0000;"
                            + fragment.mode;
                    new Thread(new WorkerRunnable(activity, str, 5, false)).start();
                    int i = fragment.mode;
                    // Fragment mode 0 or 1 picks the toast's leading word; any other mode leaves
                    // it empty, so only the suffix is shown.
                    String sentWhat = i != 0 ? i != 1 ? "" : "Команда" : "Информация";
                    Toast.makeText(fragment.getContext(), sentWhat.concat(" отправлена на ПК"), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
