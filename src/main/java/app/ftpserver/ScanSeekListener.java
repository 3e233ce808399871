/*
 * Turns the speed slider into scan timings. The position, clamped to 0..4, picks a factor of 20,
 * 8, 4, 2 or 1. pollInterval becomes the factor times 50 and connectTimeout the factor times 2500.
 */
package app.ftpserver;

import android.widget.SeekBar;

public final class ScanSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ScanDialogFragment owner;

    public ScanSeekListener(final ScanDialogFragment scanDialogFragment) {
        this.owner = scanDialogFragment;
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, int clamped, final boolean b) {
        final int[] array = {20, 8, 4, 2, 1};
        clamped = Math.max(0, Math.min(clamped, array.length - 1));
        // Position 0 gives 1000 and 50000, position 4 gives 50 and 2500; position 3 matches the
        // 100 and 5000 defaults.
        final int pollInterval = array[clamped] * 100 / 2;
        final ScanDialogFragment owner = this.owner;
        owner.pollInterval = pollInterval;
        owner.connectTimeout = array[clamped] * 5000 / 2;
    }
}
