/*
 * Listener for the two toggles of DebugDialogFragment, which creates one instance per mode; it
 * reaches the options layout and the activity through the fragment's fields, so those must be set
 * before the first change.
 */
package app.ftpserver;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Mode 0 shows or hides the debug options, any other mode stores the "debug_scan" flag.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final DebugDialogFragment fragment;

    public ToggleListener(DebugDialogFragment debugDialogFragment, int i) {
        this.mode = i;
        this.fragment = debugDialogFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean toggleChecked) {
        switch (this.mode) {
            case 0:
                DebugDialogFragment debugDialogFragment = this.fragment;
                if (toggleChecked) {
                    debugDialogFragment.debugOptions.setVisibility(View.VISIBLE);
                    return;
                } else {
                    debugDialogFragment.debugOptions.setVisibility(View.GONE);
                    return;
                }
            default:
                Context context = this.fragment.activity;
                // Same preferences file and key that Q reads when it opens, so the checkbox keeps
                // its state; apply writes asynchronously.
                context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("debug_scan", toggleChecked).apply();
                return;
        }
    }
}
