/*
 * Sends a piece of text to the server and reports the result through the DialogHelper callback. It
 * connects if needed, announces the length and writes the raw bytes. A reply of a single byte 15
 * counts as success, and any exception is reported with its message.
 */
package app.ftpserver;

import app.dispatch.DialogHelper;

import java.nio.charset.StandardCharsets;

public final class SendTextTask implements Runnable {

    public final DialogHelper callback;

    public final ServerConnection session;

    public final String host;

    public final CharSequence payload;

    public SendTextTask(DialogHelper callback, ServerConnection session, String host, CharSequence payload) {
        this.callback = callback;
        this.session = session;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void run() {
        ServerConnection session = this.session;
        String host = this.host;
        CharSequence payload = this.payload;
        DialogHelper callback = this.callback;

        try {
            if (session.getSocket() == null || session.getSocket().isClosed()) {
                session.connect(host, session.timeout);
            }
            // The length is counted in encoded bytes: "hi" is 4 bytes in UTF-16LE and is announced
            // as the text "4".
            byte[] bytes = payload.toString().getBytes(StandardCharsets.UTF_16LE);
            // Announce the text length; the server answers 11 when ready to receive
            CommandPacket result = session.sendPacket(15, 0, String.valueOf(bytes.length));
            if (result.offset != 11) {
                callback.show("Ошибка", "Сервер не готов принять текст");
                return;
            }
            session.getSocket().getOutputStream().write(bytes);
            session.getSocket().getOutputStream().flush();
            byte[] response = new byte[512];
            // One read of up to 512 bytes; success needs exactly one byte returned, and that byte
            // must be 15.
            int len = session.getSocket().getInputStream().read(response);
            session.closeSocket();

            String title = "Результат отправки";
            String status;
            if (len == 1 && response[0] == 15) {
                status = "Текст успешно отправлен и сохранён на Windows.";
            } else {
                status = "Ошибка отправки текста на ПК.";
            }
            callback.show(title, status);
        } catch (Exception e) {
            callback.show("Ошибка", e.getMessage());
        }
    }

}
