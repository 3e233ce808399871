package app.tasks;

import android.widget.ProgressBar;

/**
 * Kind 2 shows a percentage on a progress bar, posted from a transfer thread.
 */
public final class DelayedAction implements Runnable {
    public final ProgressBar bar;
    public final int percent;
    public final int kind;

    public DelayedAction(ProgressBar bar, int percent, int kind) {
        this.bar = bar;
        this.percent = percent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        bar.setProgress(percent);
    }
}
