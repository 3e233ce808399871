/*
 * Holds an immutable snapshot of one progress step, built on the transfer thread and posted to a
 * view so the UI reads fixed values. run shows a one-based counter (fileIndex 1 of 5 becomes "Файл
 * 2 из 5"), the file name, the bar position, and text such as "42%  (3.4 МБ / 8.0 МБ)".
 */
package app.ftpserver;

public final class TransferProgressTask implements Runnable {

    public final TransferFragment fragment;
    public final int fileIndex;
    public final int totalFiles;
    public final String fileName;
    public final int percent;
    public final long bytesTransferred;
    public final long totalBytes;

    public TransferProgressTask(TransferFragment listener, int fileIndex, int totalFiles, String savePath, int pct, long active, long fileSize)
    {
        this.fragment = listener;
        this.fileIndex = fileIndex;
        this.totalFiles = totalFiles;
        this.fileName = savePath;
        this.percent = pct;
        this.bytesTransferred = active;
        this.totalBytes = fileSize;
    }

    @Override
    public final void run() {
        fragment.fileCounterText.setText(
        "Файл " + (fileIndex + 1) + " из " + totalFiles);
        fragment.fileNameText.setText(fileName);
        fragment.progressBar.setProgress(percent);
        fragment.progressText.setText(
        percent + "%  (" + TransferFragment.formatSize(bytesTransferred)
        + " / " + TransferFragment.formatSize(totalBytes) + ")");
    }

}
