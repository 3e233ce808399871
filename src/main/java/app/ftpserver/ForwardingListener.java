package app.ftpserver;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ForwardingListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public ForwardingListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean toggleChecked) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                ((FtpServerFragment) obj).infoView
                        .setVisibility(toggleChecked ? View.VISIBLE : View.GONE);
                return;
            default:
                CompoundButton.OnCheckedChangeListener listener = ((Chip) obj).onCheckedChangeListener;
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, toggleChecked);
                    return;
                }
                return;
        }
    }
}
