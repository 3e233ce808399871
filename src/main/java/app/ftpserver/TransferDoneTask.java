/*
 * Makes the final UI update for a download. It disables the Cancel button, then either shows
 * "Отменено" or sets the bar to 100 and shows "Готово", and finally runs the fragment's onFinished
 * callback if one is set. Because it touches views, FileSender posts it to the UI thread through a
 * view.
 */
package app.ftpserver;

public final class TransferDoneTask implements Runnable {

    public final TransferFragment fragment;
    public final boolean cancelled;

    public TransferDoneTask(TransferFragment listener, boolean cancelled)
    {
        this.fragment = listener;
        this.cancelled = cancelled;
    }

    @Override
    public final void run()
    {
        fragment.cancelButton.setEnabled(false);


        if (cancelled) {

            fragment.progressText.setText("Отменено");
        } else {

            fragment.progressBar.setProgress(100);
            fragment.progressText.setText("Готово");
        }


        if (fragment.onFinished != null)
            fragment.onFinished.run();
    }

}
