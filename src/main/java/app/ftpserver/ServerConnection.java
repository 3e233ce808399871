/*
 * Keeps one TCP connection to a server whose name, address, port, timeout and last status are
 * stored in default SharedPreferences; the constructor loads them and saveSettings writes them
 * back under the same keys. discoverServer finds a server by UDP broadcast and returns its IP.
 * connect opens the socket and runs a three-step handshake through sendPacket, and sendCode and
 * readString then exchange 512-byte frames on that socket until closeSocket sends code 20 and
 * closes it. testServer probes the server on a separate socket and records the outcome in response
 * and serverName, fields that connect also writes.
 */
package app.ftpserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import pw.lansania.mynet.R;

public final class ServerConnection {
    public final Context context;
    public Socket socket;
    /**
     * Read in the constructor and written by saveSettings; connect and testServer use their own
     * timeout arguments instead.
     */
    public final int timeout;
    /**
     * Last status: 0 after a timeout, 0xFE (254) during connect or after an I/O error in
     * testServer, and 55 or 0xC8 (200) from testServer.
     */
    public int response;
    public String serverName;
    /**
     * Fixed at 10006 in both constructor paths.
     */
    public final int clientPort;
    public int serverPort;
    public String serverIp;
    public SharedPreferences prefs;


    /**
     * With flagEmpty, the fields get fixed defaults and no preference is read. Otherwise each
     * field comes from its key; the defaults are string resources for the name and IP, 10005 for
     * the port and the timeout, and 0 for response.
     */
    public ServerConnection(Context context, boolean flagEmpty){

        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (flagEmpty) {
            this.serverName = "";
            this.serverIp   = "";
            this.serverPort = 10005;
            this.clientPort = 10006;
            this.timeout    = 100;
            this.response   = 0;
            return;
        }

        this.serverName = prefs.getString("SERVER_NAME", context.getString(R.string.conButton));
        this.serverIp   = prefs.getString("SERVER_IP",   context.getString(R.string.connectSettingsIp));
        this.serverPort = prefs.getInt("SERVER_PORT", 10005);
        this.clientPort = 10006;
        this.timeout    = prefs.getInt("SERVER_TIMEOUT", 10005);
        this.response   = prefs.getInt("SERVER_RESPONSE", 0);

    }

    /**
     * Sends one broadcast request and waits at most timeout ms for a single reply. It returns the
     * replying host's IP only for a 4-byte reply equal to the expected value; any other reply, a
     * timeout or an error gives null.
     */
    public static String discoverServer(int serverPort, int timeout, String myClientIp) {
        DatagramSocket socket = null;
        try {
            // Returns before opening a socket when the thread is interrupted, so a cancelled
            // search does no network work.
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }

            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(timeout);

            // Определяем широковещательный адрес
            String broadcastAddress = "255.255.255.255";
            if (myClientIp != null && !myClientIp.isEmpty()) {
                broadcastAddress = myClientIp.concat("255");
            }
            InetAddress inetAddress = InetAddress.getByName(broadcastAddress);

            // Код запроса поиска сервера
            ByteBuffer buffer = ByteBuffer.allocate(4);
            // ByteBuffer writes big-endian, so the request is this int's four bytes, most
            // significant first.
            buffer.putInt(1296256336);
            byte[] requestData = buffer.array();

            DatagramPacket requestPacket = new DatagramPacket(
                    requestData,
                    requestData.length,
                    inetAddress,
                    serverPort
            );
            socket.send(requestPacket);

            // The buffer is larger than 4 bytes, so a longer datagram reports a length above 4 and
            // is rejected rather than read as a match.
            byte[] responseData = new byte[8];
            DatagramPacket responsePacket = new DatagramPacket(responseData, responseData.length);
            socket.receive(responsePacket);

            // Проверяем что получили ровно 4 байта
            if (responsePacket.getLength() == 4) {
                // Read as a big-endian int, matching how the request was encoded.
                int receivedValue = ByteBuffer.wrap(responsePacket.getData(), 0, 4).getInt();
                int expectedValue = 1297699666;

                if (receivedValue == expectedValue) {
                    return responsePacket.getAddress().getHostAddress();
                }
            }

        } catch (SocketTimeoutException e) {
            Log.d("MyServer", "UDP timeout");
        } catch (Exception e) {
           Log.e("MyServer", "UDP error", e);
        } finally {
            // Runs on every path, including the early return of a match.
            if (socket != null) {
                socket.close();
            }
        }
        return null;
    }

    /**
     * sendCode reads this.socket, so the closing code 20 is sent before the field is cleared. A
     * failed send is ignored and the socket is still closed. A second call does no harm, because a
     * null or closed socket only clears the field.
     */
    public void closeSocket(){
        Socket currentSocket = this.socket;
        if (currentSocket == null || currentSocket.isClosed()) {
            socket = null;
            return;
        }

        try {
            sendCode(20);
        } catch (Exception ignored) {

        } finally {
            // Гарантируем закрытие
            socket = null;
            // The field is already null here, so getSocket returns null even if close fails.
            try {
                currentSocket.close();
            } catch (Exception ignored) {

            }
        }
    }

    public Socket getSocket() {
        if ((socket == null) || (socket.isClosed())) {
            return null;
        } else {
            return (this.socket);
        }
    }

    /**
     * Does nothing if already connected. The handshake sends 21, then 7, then 8. A rejection of
     * the first or the last step throws at once. After a rejection of 7 the socket is closed, so
     * the next sendPacket throws IOException, which is rethrown as Exception.
     */
    public void connect(String activityName, int timeout) throws Exception {
        if (!(socket == null) && !(socket.isClosed()) && (socket.isConnected())) {
            return;
        }
        // 0xFE marks a connection attempt. It stays after a successful handshake and after I/O
        // errors, and becomes 0 only on a timeout.
        response = 0x0FE;
        this.socket = new Socket();
        try {
            // The same timeout bounds the connect and then every blocking read on this socket.
            this.socket.connect(new InetSocketAddress(serverIp, serverPort), timeout);
            this.socket.setSoTimeout(timeout);


            // Handshake Start
            CommandPacket packet = sendPacket(21, 0, String.valueOf(1236547890));

            // sendPacket stores the reply's first byte in offset, and 1 means the server accepted
            // the step.
            if (packet.offset != 1) {
                closeSocket();
                throw new IOException("Error. Отказ сервера");
            }

            // The server's name is taken from the reply to the first step.
            serverName = AppUtils.decodeUtf16String((byte[]) packet.payload);

            packet = sendPacket(7, 1, activityName);

            if (packet.offset != 1) {
                closeSocket();
            }

            packet = sendPacket(8, 0, PhoneImageHelper.appVersion);

            if (packet.offset != 1) {
                closeSocket();
                throw new IOException("Error. Отказ сервера");
            }

            AppUtils.decodeUtf16String((byte[]) packet.payload);

        } catch (SocketTimeoutException s) {
            // SocketTimeoutException is a subclass of IOException, so this catch must stay before
            // the IOException one to report timeouts separately.
            this.response = 0;
            throw new Exception("Таймаут ответа сервера");
        } catch (IOException e) {
            // Closed, so the next connect runs the handshake again.
            closeSocket();
            // The IOExceptions thrown at rejected steps also land here and are wrapped in a plain
            // Exception. closeSocket then only clears the field, which is already null.
            throw new Exception("Error sendData. Невозможно создать сокет: " + e.getMessage());
        }
    }

    public void saveSettings(){
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the keys the constructor reads, so a later ServerConnection built without flagEmpty
        // restores these values; apply() saves asynchronously.
        prefs.edit()
                .putString("SERVER_NAME", serverName)
                .putString("SERVER_IP", serverIp)
                .putInt("SERVER_PORT", serverPort)
                .putInt("SERVER_TIMEOUT", timeout)
                .putInt("SERVER_RESPONSE", response)
                .apply();
    }

    public CommandPacket sendPacket(int id, int idPack, String valStr) throws IOException  {
        CommandPacket packet;
        // idPack only changes the argument to writeString: "UTF-16LE" when it is 1 and an empty
        // string otherwise. Otherwise both branches build the same packet, with 512-byte payload
        // and send buffers.
        if (idPack == 1) {
            packet = new CommandPacket();
            packet.command = id;
            packet.text = valStr;
            packet.offset = 0xFE;
            byte[] buffer = new byte[512];
            packet.payload = buffer;
            packet.buffer = new byte[512];
            packet.writeString((String)"UTF-16LE");
        } else {
            packet = new CommandPacket();
            packet.command = id;
            packet.text = valStr;
            packet.offset = 0xFE;
            byte[] buffer = new byte[512];
            packet.payload = buffer;
            packet.buffer = new byte[512];
            packet.writeString((String)"");
        }

        // The reply is read into payload, so callers see it through the returned packet's payload.
        byte[] response = (byte[]) packet.payload;

        Socket currentSocket = getSocket();
        // After closeSocket the field is null, so any later send fails here before the stream is
        // touched.
        if ((currentSocket == null) || currentSocket.isClosed()) {
            throw new IOException("Error sendData. Сокет не создан или закрыт");
        }
        try {
            currentSocket.getOutputStream().write((byte[])packet.buffer);
            currentSocket.getOutputStream().flush();

            DataInputStream in = new DataInputStream(currentSocket.getInputStream());

            // readFully blocks until all 512 bytes arrive, so a shorter reply waits for the socket
            // timeout or fails at end of stream.
            in.readFully(response);

            // Masking makes the status unsigned, so a first byte of 0xFE gives 254 and 0x01 gives
            // 1; this replaces the initial 0xFE.
            packet.offset = response.length >= 1 ? (response[0] & 0xFF) : 0;

            AppUtils.decodeUtf16String(response);


            return packet;
        } catch (IOException e) {
            throw new IOException("Невозможно отправить данные: " + e.getMessage());
        }

    }

    public String readString(int maxLength) throws IOException {
        // A length of zero or less returns "" without sending anything.
        if (maxLength <= 0) {
            return "";
        } else {
            // Code 101 requests the data. sendCode throws if the socket is null or closed, so
            // this.socket is usable below.
            sendCode(101);
            byte[] bytes= new byte[maxLength];
            try {
                DataInputStream in = new DataInputStream(this.socket.getInputStream());
                in.readFully(bytes);
            } catch (IOException e) {
                throw new IOException("Невозможно получить данные", e);
            }
            // UTF-16LE uses two bytes per character here, so a maxLength of 10 yields 5
            // characters.
            String decodedString = new String(bytes, StandardCharsets.UTF_16LE);
            return decodedString;
        }
    }

    // Команда
    public void sendCode(int id) throws IOException {
        if ((socket == null) || socket.isClosed()) {
            throw new IOException("Error sendData. Сокет не создан или закрыт");
        }
        try {

            // Every command is a full 512-byte frame with the id in byte 0 and zeros after it. The
            // cast keeps the low 8 bits, so 20 goes out as 0x14 and 200 as 0xC8.
            byte[] response = new byte[512];
            response[0] = (byte) id;

            socket.getOutputStream().write(response);
            socket.getOutputStream().flush();

        } catch (IOException e) {
            throw new IOException("Невозможно отправить данные: " + e.getMessage());
        }
    }

    /**
     * Uses its own socket and never touches this.socket. Connecting and reading the reply each
     * wait up to timeoutMs. The result is 55 for byte 1, 0xC8 (200) for byte 2, 0 on timeout and
     * 0xFE on other I/O errors. Any other first byte leaves the previous response unchanged.
     */
    public int testServer(int timeoutMs) {
        InetSocketAddress serverAddress = new InetSocketAddress(serverIp, serverPort);
        Socket testSocket = new Socket();

        try {
            testSocket.connect(serverAddress, timeoutMs);
            testSocket.setSoTimeout(timeoutMs);

            // The frame is built by hand rather than through sendPacket. Byte 0 is 21 and the
            // digit string fills bytes 1 to 9; after one zero byte, the version bytes start at
            // index 11. For "1.0" they fill bytes 11 to 13, and the rest stays zero.
            String startIdInt = "236547890";
            byte[] startIdArray = startIdInt.getBytes();
            String appVersionArr = String.valueOf(PhoneImageHelper.appVersion);
            byte[] appVersionArray = appVersionArr.getBytes();

            byte[] packetByte = new byte[512];

            packetByte[0] = 21;
            int offset = 1;
            System.arraycopy(startIdArray, 0, packetByte, offset, startIdArray.length);
            // Один нулевой байт между полями
            offset += startIdArray.length + 1;
            System.arraycopy(appVersionArray, 0, packetByte, offset, appVersionArray.length);

            byte[] inputBuffer = new byte[512];

            // The whole 512-byte frame is sent, and the read below waits up to timeoutMs for a
            // full 512-byte reply.
            testSocket.getOutputStream().write(packetByte);

            DataInputStream in = new DataInputStream(testSocket.getInputStream());

            // A reply shorter than 512 bytes that ends the stream throws EOFException, which is an
            // IOException, so the result is 0xFE.
            in.readFully(inputBuffer);

            if (inputBuffer[0] == 1) {
                this.response = 55;
                serverName = AppUtils.decodeUtf16String(inputBuffer);
                Log.d("MyServer Class", "testServer OK");
            } else if (inputBuffer[0] == 2) {
                this.response = 0xC8;
                serverName = "FAIL SERVER";
                Log.d("MyServer Class", "testServer FAIL");
            }
        } catch (SocketTimeoutException e) {
            this.response = 0;
        } catch (IOException e) {
            this.response = 0xFE;
            Log.d("MyServer Class", "testHost error. " + e.getMessage());
        } finally {
            try {
                testSocket.close();
            } catch (IOException e) {
                // A failure to close is only logged and does not change response.
                AppUtils.logError(e, "MyServer Class", "testServer Socket close Error");
            }
        }
        // Returns the field, so the result is also kept for saveSettings.
        return response;
    }

}
