// Stand-in for the PC companion program (it can't be had here): a plain-Java program that answers
// the app's protocol on this machine. UDP discovery on its port; TCP on its port, bound to one
// address: the test and session handshakes, files and text received into the inbox folder, its
// clipboard (the text or the files named on its command line) read and downloaded. Two steps have
// no code in the app's files, so this stand-in and the app take codes no other step uses: 30 asks
// the PC to shut down (only logged here: it shuts nothing down), 40 hands it the phone's FTP
// address.
package pc;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * start binds a TCP listener to ip with a backlog of 50 and a UDP socket to the same port on every
 * local address, then runs acceptLoop and udpLoop on daemon threads; each accepted connection gets
 * its own serve thread. serve reads fixed 512-byte frames whose first byte is a code and answers
 * with frames built by frame, or with raw bytes. Per connection it keeps the byte count of the
 * next upload, the clipboard bytes prepared by code 100 and the file chosen by code 61, so a
 * download goes 100 then 101, or 61, 62, 63. All threads append to the synchronized log, and stop
 * ends both loops by closing their sockets.
 */
public final class PcCompanion {
    /**
     * Compared with the first four bytes of a datagram read big-endian, the ByteBuffer default;
     * the reply carries DISCOVER_REPLY the same way.
     */
    public static final int DISCOVER = 1296256336;
    public static final int DISCOVER_REPLY = 1297699666;

    public final String ip;
    public final int port;
    public final String name;
    public final File inbox;
    /** The clipboard: text, or else the files. */
    public final String clipboardText;
    /**
     * Offered only when clipboardText is null, and matched by bare file name, so of two files
     * sharing a name the later one is the one sent.
     */
    public final List<File> files;
    /** What the PC was told, a line each: "udp", "test", "session", "client ...", "file ...", "text ...", "shutdown", "ftp ...". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** A pause after each 64 KiB of a file it sends, as a slow network would make. */
    public volatile int sendDelayMs;
    private ServerSocket server;
    private DatagramSocket udp;

    public PcCompanion(String ip, int port, String name, File inbox, String text, List<File> files) {
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.inbox = inbox;
        this.clipboardText = text;
        this.files = files;
    }

    /**
     * A flag takes the next argument as its value and any other argument is a clipboard file, so a
     * flag given last with no value throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        String ip = "127.0.0.7";
        int port = 10005;
        String name = "PC";
        File inbox = new File("inbox");
        String text = null;
        List<File> files = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--ip": ip = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--name": name = args[++i]; break;
                case "--inbox": inbox = new File(args[++i]); break;
                case "--text": text = args[++i]; break;
                default: files.add(new File(args[i]));
            }
        }
        PcCompanion pc = new PcCompanion(ip, port, name, inbox, text, files);
        pc.start();
        System.out.println("PC stand-in " + name + " on " + ip + ":" + port + ", inbox " + inbox.getAbsolutePath());
        // Never returns; it keeps the JVM alive, since every server thread is a daemon.
        Thread.currentThread().join();
    }

    public PcCompanion start() throws IOException {
        inbox.mkdirs();
        server = new ServerSocket(port, 50, InetAddress.getByName(ip));
        udp = new DatagramSocket(port);
        thread(this::acceptLoop);
        thread(this::udpLoop);
        return this;
    }

    /**
     * Connections already being served keep running; only the two loops end, when accept and
     * receive throw.
     */
    public void stop() throws IOException {
        server.close();
        udp.close();
    }

    private static void thread(Runnable body) {
        Thread t = new Thread(body);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Answers go out from a second socket bound to ip on a free port, so each answer's source
     * address is ip. A datagram longer than four bytes fills the 8-byte buffer and shows a length
     * of 8, so it is ignored like a shorter one.
     */
    private void udpLoop() {
        try (DatagramSocket reply = new DatagramSocket(0, InetAddress.getByName(ip))) {
            while (true) {
                DatagramPacket in = new DatagramPacket(new byte[8], 8);
                udp.receive(in);
                if (in.getLength() == 4 && ByteBuffer.wrap(in.getData(), 0, 4).getInt() == DISCOVER) {
                    log.add("udp");
                    byte[] out = ByteBuffer.allocate(4).putInt(DISCOVER_REPLY).array();
                    reply.send(new DatagramPacket(out, 4, in.getAddress(), in.getPort()));
                }
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    /**
     * Each connection gets its own thread, so a slow transfer does not hold up the next accept.
     */
    private void acceptLoop() {
        try {
            while (true) {
                Socket socket = server.accept();
                thread(() -> serve(socket));
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    /** The text of a frame: from byte 1 to the first zero (one zero byte, or a zero UTF-16 unit). */
    private static String text(byte[] frame, Charset charset) {
        int end = 1;
        // Example in UTF-16LE: bytes 1 to 4 as 'A',0,'B',0, then 0,0 stop with end at 5, giving
        // "AB". A unit is a terminator only when both of its bytes are zero. With no terminator
        // the text runs to the frame's end, 511 bytes at most.
        int step = charset == StandardCharsets.UTF_16LE ? 2 : 1;
        while (end + step <= frame.length && !(frame[end] == 0 && frame[end + step - 1] == 0)) {
            end += step;
        }
        return new String(frame, 1, end - 1, charset);
    }

    /**
     * The rest of the frame stays zero, which text reads as the end; only the low 8 bits of code
     * are kept, so 253 goes out as one byte.
     */
    private static byte[] frame(int code, byte[] body) {
        byte[] frame = new byte[512];
        frame[0] = (byte) code;
        System.arraycopy(body, 0, frame, 1, body.length);
        return frame;
    }

    /**
     * readFully throws EOFException once the phone closes the stream, which leaves the loop
     * through the catch; size, pending, listSent and asked live only as long as this connection.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] frame = new byte[512];
            long size = 0;
            byte[] pending = new byte[0];
            boolean listSent = false;
            File asked = null;
            while (true) {
                in.readFully(frame);
                // Masking makes codes above 127, such as 253, read as positive.
                int code = frame[0] & 0xFF;
                switch (code) {
                    // Either accepted id answers code 1 with the PC name in UTF-16LE; any id other
                    // than the shorter one, a rejected one included, is logged as session.
                    case 21: {
                        String id = text(frame, Charset.defaultCharset());
                        boolean ok = id.equals("236547890") || id.equals("1236547890");
                        log.add(id.equals("236547890") ? "test" : "session");
                        out.write(frame(ok ? 1 : 2, ok ? name.getBytes(StandardCharsets.UTF_16LE) : new byte[0]));
                        break;
                    }
                    case 7:
                        log.add("client " + text(frame, StandardCharsets.UTF_16LE));
                        out.write(frame(1, new byte[0]));
                        break;
                    case 8:
                        out.write(frame(1, new byte[0]));
                        break;
                    // The body is a decimal byte count, so text that is not a number ends the
                    // connection through the catch. 10 and 14 only store it for a later code 11;
                    // after 15, that many bytes of UTF-16LE text follow at once and are saved as
                    // UTF-8 in inbox/clipboard.txt, replacing any earlier text.
                    case 10:
                    case 14:
                    case 15:
                        size = Long.parseLong(text(frame, Charset.defaultCharset()));
                        if (code == 15) {
                            out.write(frame(11, new byte[0]));
                            byte[] bytes = new byte[(int) size];
                            in.readFully(bytes);
                            String received = new String(bytes, StandardCharsets.UTF_16LE);
                            Files.write(new File(inbox, "clipboard.txt").toPath(), received.getBytes(StandardCharsets.UTF_8));
                            log.add("text " + received);
                            // A bare byte 15, not a frame, confirms that the bytes arrived; code
                            // 11 ends the same way.
                            out.write(15);
                            break;
                        }
                        out.write(frame(11, new byte[0]));
                        break;
                    case 11: {
                        // getName drops any folders, so a/b.txt is saved as inbox/b.txt,
                        // overwriting a file of that name. The byte count is the one from the last
                        // 10, 14 or 15 frame, or 0 if none came.
                        String fileName = new File(text(frame, StandardCharsets.UTF_16LE)).getName();
                        out.write(frame(11, new byte[0]));
                        byte[] bytes = new byte[(int) size];
                        in.readFully(bytes);
                        Files.write(new File(inbox, fileName).toPath(), bytes);
                        log.add("file " + fileName);
                        out.write(15);
                        break;
                    }
                    // Text wins over files. Text replies code 1; otherwise the files' names,
                    // joined by newlines, reply code 3. Either reply carries pending's length as a
                    // four-byte big-endian int: a.txt and b.png give "a.txt\nb.png", 11 units, 22
                    // bytes. With neither, code 253 is sent and pending keeps what it held.
                    case 100: {
                        listSent = clipboardText == null;
                        if (clipboardText != null) {
                            pending = clipboardText.getBytes(StandardCharsets.UTF_16LE);
                        } else if (!files.isEmpty()) {
                            List<String> names = new ArrayList<>();
                            for (File f : files) {
                                names.add(f.getName());
                            }
                            pending = String.join("\n", names).getBytes(StandardCharsets.UTF_16LE);
                        } else {
                            out.write(frame(253, new byte[0]));
                            break;
                        }
                        out.write(frame(listSent ? 3 : 1, ByteBuffer.allocate(4).putInt(pending.length).array()));
                        break;
                    }
                    // Raw bytes with no frame around them; empty until a code 100 prepares them.
                    case 101:
                        out.write(pending);
                        break;
                    // Answered only after a file list: the newest lastModified among the files, in
                    // milliseconds, as an eight-byte big-endian long, where a file that does not
                    // exist counts as 0.
                    case 103:
                        if (listSent) {
                            long newest = 0;
                            for (File f : files) {
                                newest = Math.max(newest, f.lastModified());
                            }
                            out.write(frame(1, ByteBuffer.allocate(8).putLong(newest).array()));
                        }
                        break;
                    // The reply is code 11 with the file's length as a four-byte int, or code 2
                    // when no regular file matches, which also clears an earlier choice.
                    case 61: {
                        String wanted = text(frame, StandardCharsets.UTF_16LE);
                        asked = null;
                        for (File f : files) {
                            if (f.getName().equals(wanted) && f.isFile()) {
                                asked = f;
                            }
                        }
                        out.write(asked == null ? frame(2, new byte[0])
                                : frame(11, ByteBuffer.allocate(4).putInt((int) asked.length()).array()));
                        break;
                    }
                    // Example: a 150000-byte file goes out as 65536, 65536 and 18928 bytes, with a
                    // flush and a sendDelayMs pause after each.
                    case 62: {
                        byte[] bytes = Files.readAllBytes(asked.toPath());
                        for (int at = 0; at < bytes.length; at += 65536) {
                            out.write(bytes, at, Math.min(65536, bytes.length - at));
                            out.flush();
                            Thread.sleep(sendDelayMs);
                        }
                        break;
                    }
                    case 63:
                        log.add("sent " + asked.getName());
                        break;
                    case 30:
                        log.add("shutdown");
                        System.out.println("shutdown requested (the stand-in shuts nothing down)");
                        break;
                    // Answered with code 1 after logging, as for the client name.
                    case 40:
                        log.add("ftp " + text(frame, StandardCharsets.UTF_16LE));
                        out.write(frame(1, new byte[0]));
                        break;
                    // Returning closes the socket through the try-with-resources; nothing is
                    // answered.
                    case 20:
                        return;
                    default:
                        // 1 and 2 end a read; nothing to answer.
                        break;
                }
                // One flush per request sends the whole reply at once.
                out.flush();
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            // the phone closed the connection
        }
    }

    @Override
    public String toString() {
        return name + "@" + ip + ":" + port + " " + Arrays.toString(log.toArray());
    }
}
