/*
 * Asks the server, through the shared ServerConnection, for a listing and records the outcome in
 * status. Status 1 means a single non-empty response and 2 a multi-line listing with its
 * timestamp. 253 means a refusal or an empty listing, and 0 an empty single response. Callers read
 * lines, lineCount, response and lastModified after readResponse returns, and any unexpected reply
 * code throws.
 */
package app.ftpserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FileListFetcher {
    public String[] lines;

    public ServerConnection session;

    public String response;
    public int status;
    public int lineCount;
    public String lastModified;

    public final void readResponse() throws IOException {
        // Reset first, so a failure while sending leaves status 0 rather than a stale value.
        this.status = 0;
        ServerConnection session = this.session;
        CommandPacket commandPacket = session.sendPacket(100, 0, "");
        switch (commandPacket.offset) {
            case 1:
                this.response = session.readString(
                        ByteBuffer.wrap((byte[]) commandPacket.payload).order(ByteOrder.BIG_ENDIAN).getInt(1));
                if (!this.response.isEmpty()) {
                    session.sendCode(103);
                    this.status = 1;
                } else {
                    this.status = 0;
                    session.sendCode(2);
                }
                return;
            case 3:
                ByteBuffer commandCode = ByteBuffer.wrap((byte[]) commandPacket.payload);
                commandCode = commandCode.order(ByteOrder.BIG_ENDIAN);
                this.response = session.readString(commandCode.getInt(1));
                if (!this.response.isEmpty()) {
                    // Limit -1 keeps trailing empty entries: "a\nb\n" gives three lines, the last
                    // one empty.
                    this.lines = this.response.split("\n", -1);
                    this.lineCount = this.lines.length;
                    CommandPacket name = session.sendPacket(103, 0, "");
                    commandCode = ByteBuffer.wrap((byte[]) name.payload);
                    commandCode = commandCode.order(ByteOrder.BIG_ENDIAN);
                    // The timestamp comes from a second request: a big-endian long at byte 1 of
                    // its payload, kept as decimal text.
                    this.lastModified = String.valueOf(commandCode.getLong(1));
                    session.sendCode(1);
                    this.status = 2;
                    return;
                } else {
                    this.status = 253;
                    return;
                }
            case 253:
                this.status = 253;
                return;
            default:
                throw new IOException("Error. Отказ сервера");
        }
    }
}
