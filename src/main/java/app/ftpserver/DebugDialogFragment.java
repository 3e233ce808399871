/*
 * Builds the debug dialog. u stores the activity. Q needs that activity for the preferences and
 * the dialog builder; it inflates the layout, starts with the switch off and the options hidden,
 * sets the checkbox from the stored "debug_scan" flag, and wires ToggleListener mode 0 to the
 * switch and mode 1 to the checkbox. The dialog shows the launcher icon, a title,
 * PhoneImageHelper.appVersion as its message and a close button.
 */
package app.ftpserver;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.net.DialogBuilder;
import app.ui.AlertParams;
import app.ui.AppActivity;

import pw.lansania.mynet.R;

public class DebugDialogFragment extends DialogFragment {
    /**
     * Set in u before Q runs; ToggleListener reads it to reach the preferences.
     */
    public AppActivity activity;
    public SwitchCompat debugSwitch;
    public LinearLayout debugOptions;
    public CheckBox debugCheckBox;

    @Override
    public final Dialog Q() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_debug, null);
        this.debugSwitch = (SwitchCompat) view.findViewById(R.id.switch_debug);
        this.debugOptions = (LinearLayout) view.findViewById(R.id.layout_debug_options);
        this.debugCheckBox = (CheckBox) view.findViewById(R.id.checkbox_debug_scan);
        // The options start hidden each time the dialog opens and appear only when the switch is
        // turned on, while the checkbox state persists.
        this.debugSwitch.setChecked(false);
        this.debugOptions.setVisibility(View.GONE);
        Context context = this.activity;
        this.debugCheckBox.setChecked(context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getBoolean("debug_scan", false));
        this.debugSwitch.setOnCheckedChangeListener(new ToggleListener(this, 0));
        this.debugCheckBox.setOnCheckedChangeListener(new ToggleListener(this, 1));
        DialogBuilder builder = new DialogBuilder(this.activity);
        AlertParams params = builder.params;
        params.iconId = R.mipmap.ic_launcher;
        params.title = params.context.getText(R.string.title_debug);
        params.message = PhoneImageHelper.appVersion;
        params.view = view;
        DismissClickListener dismissListener = new DismissClickListener(0);
        params.positiveText = params.context.getText(R.string.button_close);
        params.positiveListener = dismissListener;
        return builder.create();
    }

    @Override
    public final void u(AppActivity activity) {
        this.activity = activity;
        super.u(activity);
        new PhoneImageHelper(activity);
        PreferenceManager.getDefaultSharedPreferences(activity);
    }
}
