/*
 * Asks the user to confirm receiving files and starts the download when the dialog is dismissed
 * after confirmation. The dialog is built from title and message arguments with a custom view and
 * three buttons, and showStatus switches that view between error, idle and finished looks. On
 * dismiss, if confirmed is set and the host's serverInfo.status is 2, it wires a FileSender to a
 * new TransferFragment, adds the fragment, and starts a background thread over serverInfo.lines;
 * otherwise it shows a short toast.
 */
package app.ftpserver;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.net.DialogBuilder;
import app.ui.AlertParams;
import app.ui.AppActivity;
import app.ui.AppDialog;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.tasks.TaskRunner;

import pw.lansania.mynet.MainActivity;
import pw.lansania.mynet.R;

public class ReceiveConfirmDialog extends DialogFragment {

    public AppActivity hostActivity;

    public String title;
    public String message;

    public TextView hintText;
    public TextView statusText;

    public AppDialog dialog;
    public ProgressBar progressBar;
    public Button cancelButton;
    public Button retryButton;
    public Button closeButton;
    public boolean confirmed;

    public ProgressCallback listener;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Keeps the host and requires it to implement ProgressCallback; a host that does not fails at
     * once with ClassCastException. onDismiss later casts the same listener to MainActivity, so in
     * practice the host must be that class.
     */
    @Override
    public final void u(AppActivity context) {
        hostActivity = context;
        super.u(context);
        try {
            this.listener = (ProgressCallback) context;
        } catch (ClassCastException e) {
            // Активность не реализует интерфейс.
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public final Dialog Q() {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();

        // Reset on every build so that a confirmation from an earlier showing is not carried over.
        confirmed = false;

        Bundle args = getArguments();

        if (args != null)
        {
            title = args.getString(ARG_PARAM1);
            message = args.getString(ARG_PARAM2);

        }

        DialogBuilder builder = new DialogBuilder(hostActivity);
        AlertParams params = builder.params;
        params.iconId = R.drawable.icon_send;
        params.title = title;
        params.message = message;
        params.view = inflater.inflate(R.layout.send_confirm_dialog, null);
// Add action buttons.
        DialogButtonListener okListener = new DialogButtonListener(this, 2);
        params.positiveText = params.context.getText(android.R.string.ok);
        params.positiveListener = okListener;
        params.neutralText = params.context.getText(android.R.string.cancel);
        // The neutral Cancel button gets no listener of its own.
        params.neutralListener = null;
        DeleteDialogListener terminateListener = new DeleteDialogListener(1, this);
        params.negativeText = params.context.getText(R.string.app_terminate);
        params.negativeListener = terminateListener;

        dialog = builder.create();

        dialog.setOnShowListener(
                new DialogShowListener(this, 1));

        return dialog;

    }

    /**
     * Acts only once the dialog exists, and the view fields must already point to its views. Code
     * -1 marks an error in red and shows Retry. Code 0 hides the progress bar and shows Cancel and
     * Close. Code 1 turns the text purple, shows Retry, and hides the hint and the progress bar.
     * Any other code only sets the texts, and every case first sets the hint to the please-wait
     * text.
     */
    public final void showStatus(String statusText, int code)
    {
        if (dialog != null)
        {
            this.statusText.setText(statusText);
            this.statusText.setVisibility(View.VISIBLE);
            this.hintText.setText(R.string.file_receive_please_wait);

            if (code == -1)
            {
                retryButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                this.statusText.setTextColor(getResources().getColor(R.color.red_warm));
                return;
            }
            else if (code == 0)
            {
                progressBar.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                return;
            }
            else if (code == 1)
            {
                retryButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.INVISIBLE);
                this.statusText.setTextColor(getResources().getColor(R.color.holo_purple));

                retryButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                return;
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        MainActivity activity = (MainActivity) listener;

        // Both conditions must hold: the user confirmed, and the server info has status 2. Any
        // other dismissal ends with the "NO" toast.
        if (confirmed && activity.serverInfo.status == 2)
        {
            String[] names = activity.serverInfo.lines;

            FileSender sender = new FileSender(activity.settings, activity.serverConfig);

            // creating fragment, modifying the layout
            TransferFragment fragment = new TransferFragment();

            // The links are set before the thread starts, and Thread.start makes earlier writes
            // visible to the new thread, so the transfer thread sees sender.listener and
            // fragment.onFinished.
            TaskRunner runner = new TaskRunner(activity, 2, fragment);
            fragment.sender = sender;
            fragment.onFinished = runner;
            sender.listener = fragment;

            // add fragment to main layout
            FragmentManager manager = activity.getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(manager);
            transaction.add(fragment);
            transaction.commitInternal(true);
            // The screen must be up before the transfer thread reports to its views.
            manager.executePendingTransactions();

            // The download runs off the UI thread, and its progress comes back through posts on
            // the fragment's view.
            new Thread(new TaskRunnable(activity, sender, names, 0)).start();
        }
        else
        {
            Toast.makeText(activity.appContext, "NO", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container) {
        // Returning null leaves all of the content to the built dialog.
        return null;
    }
}
