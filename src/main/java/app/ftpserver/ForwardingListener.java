/*
 * Checked-change listener whose mode picks the action: mode 0 shows or hides the
 * FtpServerFragment's info view with the toggle, and any other mode passes the event on to the
 * listener stored in a Chip.
 */
package app.ftpserver;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ForwardingListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public ForwardingListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean toggleChecked) {
        switch (this.mode) {
            case 0:
                ((FtpServerFragment) this.target).infoView
                        .setVisibility(toggleChecked ? View.VISIBLE : View.GONE);
                return;
            default:
                CompoundButton.OnCheckedChangeListener listener = ((Chip) this.target).onCheckedChangeListener;
                // A Chip without a stored listener simply ignores the change.
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, toggleChecked);
                    return;
                }
                return;
        }
    }
}
