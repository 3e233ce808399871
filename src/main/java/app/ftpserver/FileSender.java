/*
 * Moves files and text between the device and a server over the socket held by ServerConnection,
 * using numbered command packets. To receive, it asks for a file by name, reads the size from the
 * reply, confirms with code 62, streams exactly that many bytes to local storage, and confirms
 * again with 63. receiveFiles repeats this over one connection and closes it at the end. To send,
 * it announces the size, then the name, streams the content, and maps the server's one-byte reply
 * to 55 or 254. Progress and completion are posted to the UI thread through the listener
 * fragment's view or the given ProgressBar.
 */
package app.ftpserver;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import compat.WorkerRunnable;
import app.tasks.DelayedAction;
import app.tasks.TaskRunner;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FileSender {

    public final PhoneImageHelper config;
    public final ServerConnection channel;
    public SharedFileInfo request;
    public OutputStream output;
    public FileInputStream input;
    public TransferFragment listener;
    /**
     * Volatile so that a value set on another thread is seen by the transfer loop, which checks it
     * between chunks and between files.
     */
    public volatile boolean cancelled = false;



    public FileSender(PhoneImageHelper config, ServerConnection channel) {
        this.channel = channel;
        this.config = config;
    }

    /**
     * Принимает файл с сервера по имени (относительный путь).
     */
    public final void receiveFile(String remoteFileName, int fileIndex, int totalFiles, Context context)
            throws Exception {

        // extract just the filename for local save
        String localName = remoteFileName;
        if (localName == null)
        {
            localName = "";
        }
        else
        {
            // Cuts the path at the last separator of either kind, e.g. "docs\sub/a.txt" gives
            // "a.txt", so only a bare name is written locally while the full remoteFileName still
            // goes to the server.
            int slash = Math.max(localName.lastIndexOf('\\'),
                    localName.lastIndexOf('/'));
            if (slash >= 0) localName = localName.substring(slash + 1);
        }

        // validate local name
        if (localName.isEmpty() || localName.equals(".") || localName.equals("..")) {
            // A name that ends in a separator, such as "dir/", reduces to an empty string and is
            // rejected here, as are "." and "..".
            throw new Exception("Недопустимое имя файла: ");
        }

        if (cancelled) return;

        // request file
        CommandPacket response = channel.sendPacket(61, 1, remoteFileName);
        // Only an offset of 11 in the reply counts as acceptance; any other value aborts this file
        // before anything is created locally.
        if (response.offset != 11) {
            throw new Exception("Отказ сервера: " + localName);
        }

        // get file size
        ByteBuffer sizeBuf = ByteBuffer.wrap((byte[]) response.payload)
                .order(ByteOrder.BIG_ENDIAN);
        // The size is the big-endian int in bytes 1 to 4 of the payload, so the payload must be at
        // least five bytes long or getInt throws.
        int fileSize = sizeBuf.getInt(1); // skip first byte

        if (fileSize < 0) throw new Exception(StorageHelper.concat("Неверный размер файла: ", fileSize));

        // ready packet
        channel.sendCode(62);


        if (this.listener != null) {
            View view = this.listener.getView();
            if (view != null) {
                view.post(
                        new TransferProgressTask(
                                listener,
                                fileIndex,
                                totalFiles,
                                localName,
                                0,
                                0l,
                                fileSize));
            }
        }


        // receive data

        DataInputStream dis = new DataInputStream(channel.getSocket().getInputStream());

        boolean received = false;
        try {
            try (OutputStream fos = StorageHelper.openOutputStream(config.loadDir, context, localName)) {
                byte[] buf = new byte[8192];
                int totalRead = 0;
                int lastPercent = -1;

                while (totalRead < fileSize)
                {
                    if (this.cancelled)
                    {
                        // delete partial file
                        try {
                            StorageHelper.deleteFile(config.loadDir, context, localName);
                        } catch (Exception ignored) {}

                        // A cancel in the middle of a file tries to remove the partial file and
                        // returns without the 63 confirmation; receiveFiles then sees the flag and
                        // reports the batch as stopped.
                        return;
                    }

                    // Never asks for more than the bytes still owed for this file. For example,
                    // 20000 bytes are read in requests of at most 8192, 8192 and 3616, so the next
                    // file's data on the same socket is left unread.
                    int n = dis.read(buf, 0, Math.min(buf.length, fileSize - totalRead));

                    if (n == -1) throw new IOException("EOF: " + totalRead + "/" + fileSize);

                    if (n == 0){

                        continue;

                    }
                    fos.write(buf, 0, n);
                    totalRead += n;

                    // Multiplies in long because totalRead * 100 would overflow an int once
                    // totalRead passes about 21 MB. A zero-byte file never reaches this line
                    // because the loop does not run.
                    int pct = (int) ((long) totalRead * 100 / fileSize);
                    // Posting only when the whole percentage changes limits the updates to at most
                    // 101 per file, however many chunks arrive.
                    if (pct != lastPercent) {
                        lastPercent = pct;
                        if (listener != null) {
                            View view = listener.getView();
                            if (view != null) {
                                view.post(
                                        new TransferProgressTask(listener, fileIndex, totalFiles, localName, pct, totalRead, fileSize));
                            }
                        }
                    }
                }

                received = true;
            }
        } catch (Throwable e) {
            // the whole file arrived, only closing it failed: still confirm
            if (received) channel.sendCode(63);
            throw e;
        }

        // Code 63 tells the server this file is complete; on this path it is sent only after the
        // output stream has closed without error.
        channel.sendCode(63);
    }

    /**
     * Принимает несколько файлов последовательно.
     * @param remoteFileName Передает массив имен файлов.
     */
    public final void receiveFiles(String[] remoteFileName, Context context) throws Exception
    {
        // An empty or null list still posts a done update, which shows as finished rather than
        // cancelled, and no connection is opened.
        if (remoteFileName == null || remoteFileName.length == 0) {
            if (this.listener != null) {
                View view = this.listener.getView();
                if (view != null) {
                    view.post(new TransferDoneTask(listener, false));
                }
            }
            return;
        }

        cancelled = false;
        channel.connect((String) config.imageView, channel.timeout);


        boolean stopped = false;

        try {
            for (int i = 0; i < remoteFileName.length; i++) {
                // The flag is checked before each file and again after it, so a cancel during a
                // file stops the batch and is reported as stopped rather than done.
                if (cancelled) {
                    stopped = true;
                    break;
                }

                try {
                    receiveFile(
                            remoteFileName[i],        // relative path sent to server
                            i,
                            remoteFileName.length,
                            context);
                } catch (Exception e) {

                    // notify UI about this file's failure
                    if (this.listener != null)
                    {
                        View view = listener.getView();
                        if (view != null) {
                            // The exception is handed to TaskRunner with code 5 on the UI thread.
                            // The batch then stops, and the finally block posts the done update
                            // with stopped still false.
                            view.post(new TaskRunner(listener, 5, e));
                        }
                    }


                    throw e; // stop batch — connection may be broken
                }

                if (cancelled) {
                    stopped = true;
                    break;
                }
            }

        } finally {
            try {
                channel.closeSocket();
            } catch (Exception ignored) {}

            // Runs on success, cancel and error alike, so the fragment always receives one final
            // update, which also runs its onFinished callback if one is set.
            if (listener != null) {
                View view = listener.getView();
                if (view != null) {
                    view.post(
                            new TransferDoneTask(listener, stopped));
                }
            }

        }
    }



    /**
     * Returns 55 when the server's first reply byte is 15 and every byte of the file was written.
     * Returns 254 on a refusal, a missing source, an empty reply or a short send, and lets socket
     * exceptions propagate. Packet type 14 is used instead of 10 when multiple is true.
     */
    public final int sendFile(SharedFileInfo fileInfo, ProgressBar progressBar, boolean multiple) throws Exception {

        request = fileInfo;
        channel.connect((String) config.imageView, channel.timeout);

        try {
            CommandPacket packet = channel.sendPacket(multiple ? 14 : 10, 0, String.valueOf(request.size));

            if (packet.offset == 11) {
                packet = channel.sendPacket(11, 1, request.fileName);
                if (packet.offset == 11) {
                    // connection ready for sending
                    byte[] send_bytes = new byte[8192];
                    byte[] recv_bytes = new byte[512];   // buffer for reading

                    FileInputStream fis = null;
                    try {
                        fis = (FileInputStream) request.context.getContentResolver().openInputStream(request.uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Returning from here still runs the finally block, which closes the
                        // socket.
                        return 254;
                    }

                    input = fis;

                    // send is ready
                    output = channel.socket.getOutputStream();

                    // content of file
                    long sended_size = 0;
                    int read = 0;
                    int oldprocent = -1;

                    // The interrupt test comes after each read, so an interrupted thread stops
                    // with that chunk unsent, and Thread.interrupted also clears the flag. Once a
                    // reply arrives, the short byte count makes the result 254.
                    while ((read = input.read(send_bytes)) != -1 && !Thread.interrupted()) {

                        sended_size += read;

                        output.write(send_bytes, 0, read);
                        // For example, 4096 of 16384 bytes sent gives 25; the math is done in long
                        // because sended_size is a long.
                        int procent = (int) ((sended_size * 100) / request.size);

                        if (procent != oldprocent) {
                            oldprocent = procent;
                            if (progressBar != null) {

                                progressBar.post(
                                        new DelayedAction(progressBar, procent, 2));
                            }
                        }
                    }

                    output.flush();

                    // A single read of up to 512 bytes is made, and only its first byte is
                    // examined.
                    int read1 = channel.socket.getInputStream().read(recv_bytes);
                    if (read1 <= 0)
                    {
                        return 254;
                    }
                    else {

                        int returnCode = 254;

                        if (recv_bytes[0] == 15) returnCode = 55;

                        channel.closeSocket();

                        if (sended_size != request.size) return 254;

                        return returnCode;


                    }
                }
            }

            return 254;
        } finally {
            // The file and the connection are closed on every path: a refusal, a failed write too.
            if (input != null) input.close();
            channel.closeSocket();
        }
    }

    /**
     * Sends msg as a file named "Text.txt": its byte length is announced first, then the name,
     * then all the bytes in one write. getBytes uses the platform default charset, so the
     * announced size counts bytes, not characters; for example, "Привет" is 6 characters but 12
     * bytes in UTF-8. The server's reply is read but not examined.
     */
    public final void sendText(String msg, ProgressBar progressBar) throws Exception {

        channel.connect((String) config.imageView, channel.timeout);

        byte[] buf = msg.getBytes();

        String fname = "Text.txt";

        try {
            CommandPacket packet = channel.sendPacket(10, 0, String.valueOf(buf.length));

            if (packet.offset == 11) {
                packet = channel.sendPacket(11, 1, fname);
                if (packet.offset == 11) {
                    // connection ready for sending
                    byte[] recv_bytes = new byte[512];   // buffer for reading

                    // progressBar must be non-null here, because post is called on it directly,
                    // unlike in sendFile, which checks for null.
                    progressBar.post(new WorkerRunnable(this, progressBar, 6, false));


                    // send is ready
                    output = channel.socket.getOutputStream();

                    output.write(buf);

                    output.flush();

                    channel.socket.getInputStream().read(recv_bytes);
                    channel.closeSocket();
                }
            }
        } finally {
            // Closed on a refusal or a failed write as well.
            channel.closeSocket();
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }
}
