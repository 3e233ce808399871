/*
 * Serves one FTP client: run reads command lines from the control socket and passes each to
 * processCommand, which dispatches to a method per command, and replies go out through
 * sendResponse. State carries across commands: PASS sets loggedIn, which the file commands
 * require; CWD and CDUP move currentDir; TYPE sets binaryMode; PASV prepares passiveServer and the
 * data connection that LIST, NLST, RETR and STOR use and close. Client file names are joined to
 * currentDir and confined to rootDir by resolveFile. When the stream ends or fails, the session is
 * deregistered and the connections closed.
 */
package app.ftpserver;

import android.util.Log;

import app.dispatch.ActionRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class FtpClientHandler implements Runnable {
    /**
     * Shared with sessionRegistry; USER writes the name here and a successful CWD or CDUP the
     * path.
     */
    public SessionInfo session;
    public Socket controlSocket;
    /**
     * Gets showSessions after every command line and removeClient once when run exits.
     */
    public FtpServer sessionRegistry;
    public PrintWriter writer;
    public BufferedReader reader;
    public String currentDir;
    public String rootDir;
    /**
     * LIST, NLST, RETR and STOR answer 425 while this is null, and each closes it and resets it to
     * null, so every transfer needs a new data connection.
     */
    public Socket dataSocket;
    public ServerSocket passiveServer;
    /**
     * Alters only reply wording; RETR and STOR copy bytes unchanged in both modes.
     */
    public boolean binaryMode;
    /**
     * Set only by checkPassword; the file and directory commands reply 530 while it is false.
     */
    public boolean loggedIn;
    public String userName;

    /**
     * The control stream is read as ISO-8859-1, one char per byte, so re-encoding recovers the
     * client's bytes and UTF-8 decoding rebuilds the name: "é" sent as C3 A9 arrives as "Ã©" and
     * returns as "é". Invalid UTF-8 becomes replacement characters.
     */
    public static String toUtf8(String str) {
        try {
            return new String(str.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            Log.e("FTPClientHandler", "Encoding error: " + e.getMessage());
            return str;
        }
    }

    /**
     * Files more than 6 × 30 days (15,552,000,000 ms) old show the year; newer ones and future
     * times show the time of day, in the default time zone with English month names.
     */
    public static String formatListDate(long date) {
        try {
            Date fileDate = new Date(date);
            long dateDifference = new Date().getTime() - fileDate.getTime();
            SimpleDateFormat formatter = (dateDifference > 6L * 30 * 24 * 60 * 60 * 1000)
                    ? new SimpleDateFormat("MMM dd  yyyy", Locale.US)
                    : new SimpleDateFormat("MMM dd HH:mm", Locale.US);
            return formatter.format(fileDate);
        } catch (Exception e) {
            Log.e("FTPClientHandler", "Error formatting date: " + e.getMessage());
            return "Jan 01 00:00";
        }
    }

    /**
     * Builds an "ls -l" style LIST line whose permissions only tell a file from a directory and
     * whose link count, owner and group are fixed; the size is right-aligned in 12 columns. If
     * anything throws, the bare name is returned so each entry still gets a line.
     */
    public static String formatListEntry(File file) {
        try {
            String permissions = file.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--";
            StringBuilder line = new StringBuilder();
            line.append(permissions).append(" 1 owner group ");
            line.append(String.format("%12d", file.length())).append(" ");
            line.append(formatListDate(file.lastModified())).append(" ");
            line.append(file.getName());
            return line.toString();
        } catch (Exception e) {
            Log.e("FTPClientHandler", "Error formatting file list for: " + file.getName());
            return file.getName();
        }
    }

    /**
     * Works on strings only: a bare ".." drops the last segment ("/a/b" to "/a", "/a" to "/"), an
     * absolute path is kept, and anything else is appended with one slash ("/a" plus "x" gives
     * "/a/x", "/" plus "x" gives "/x"). Forms such as "../x" are left for resolveFile's
     * canonicalization.
     */
    public final String resolvePath(String newPath) {
        if (newPath.equals("..")) {
            int lastSlash = currentDir.lastIndexOf('/');
            if (lastSlash > 0) {
                return currentDir.substring(0, lastSlash);
            }
            return "/";
        }

        if (newPath.startsWith("/")) {
            return newPath;
        }

        return currentDir + (currentDir.endsWith("/") ? "" : "/") + newPath;
    }

    /**
     * Concatenates rootDir and the path, so the path should start with "/", then canonicalizes,
     * folding dot segments and following symbolic links. The result must equal the canonical root
     * or start with root plus a separator, which keeps a sibling like "/data/root2" from passing
     * for root "/data/root"; anything else throws IOException("Access denied"), which the callers
     * turn into 550.
     */
    private File resolveFile(String path) throws IOException {
        String basePath = new File(rootDir + "/").getCanonicalPath();
        File file = new File(rootDir + path).getCanonicalFile();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getPath().equals(basePath) && !file.getPath().startsWith(prefix)) {
            throw new IOException("Access denied");
        }
        return file;
    }

    /**
     * Reached twice after QUIT, here and from run's finally; an IOException from one close skips
     * the rest and is only logged.
     */
    public final void closeConnections() {
        try {
            if (reader != null)
                reader.close();
            if (writer != null)
                writer.close();
            if (controlSocket != null)
                controlSocket.close();
            if (dataSocket != null)
                dataSocket.close();
            if (passiveServer != null)
                passiveServer.close();
            Log.d("FTPClientHandler", "Client connection cleaned up");
        } catch (IOException e) {
            Log.e("FTPClientHandler", "Error cleaning up: " + e.getMessage());
        }
    }

    public final void changeDirectory(String path) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            String utf8Path = toUtf8(path);
            String newPath = resolvePath(utf8Path);
            File directory = resolveFile(newPath);

            Log.d("FTPClientHandler",
                    "CWD attempt: " + directory.getAbsolutePath() +
                            " (original path: " + path + ", decoded: " + utf8Path + ")");

            if (directory.exists() && directory.isDirectory() && directory.canRead()) {
                // Both copies move together so the registry's session shows the new location.
                currentDir = newPath;
                session.currentPath = newPath;
                sendResponse("Directory changed to " + currentDir, 250);
            } else {
                sendResponse("Directory not found or access denied", 550);
            }
        } catch (Exception e) {
            Log.e("FTPClientHandler", "Error in CWD: " + e.getMessage());
            sendResponse("Error changing directory: " + e.getMessage(), 550);
        }
    }

    public final void deleteFile(String filename) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            String utf8Filename = toUtf8(filename);
            // The name is always joined with a slash, so even a leading slash stays relative: with
            // currentDir "/c", "/a.txt" gives "/c//a.txt", which resolveFile folds to "/c/a.txt".
            // RETR, STOR, SIZE, MDTM, MKD and RMD join the same way.
            File file = resolveFile(currentDir + "/" + utf8Filename);

            Log.d("FTPClientHandler",
                    "DELE attempt: " + file.getAbsolutePath() +
                            " (original: " + filename + ", decoded: " + utf8Filename + ")");

            if (!file.exists()) {
                sendResponse("File not found: " + utf8Filename, 550);
                return;
            }

            if (file.isDirectory()) {
                sendResponse("Is a directory", 550);
                return;
            }

            if (file.delete()) {
                sendResponse("Delete operation successful", 250);
            } else {
                sendResponse("Delete failed", 550);
            }
        } catch (Exception e) {
            sendResponse("Access denied: " + e.getMessage(), 550);
        }
    }

    /**
     * Written directly because a multi-line reply needs "211-" on the first line and "211 END" on
     * the last, which sendResponse's single line cannot give.
     */
    public final void sendFeatures() {
        writer.println("211-Extensions supported:");
        writer.println(" UTF8");
        writer.println(" SIZE");
        writer.println(" MDTM");
        writer.println("211 END");
    }

    /**
     * The 150 reply precedes the data, the data socket is closed to end the listing, and only then
     * is 226 sent; NLST sends bare names and LIST sends formatListEntry lines, both as UTF-8.
     */
    public final void listDirectory(boolean namesOnly) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            if (dataSocket == null) {
                sendResponse("No data connection", 425);
                return;
            }

            sendResponse("Opening ASCII mode data connection for file list", 150);
            OutputStream dataOut = dataSocket.getOutputStream();
            PrintWriter dataWriter = new PrintWriter(
                    new OutputStreamWriter(dataOut, "UTF-8"), true);

            // Built from currentDir without resolveFile; a missing or unreadable directory still
            // ends with 226 after a one-line message on the data connection.
            File directory = new File(rootDir + currentDir);
            if (directory.exists() && directory.isDirectory() && directory.canRead()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (namesOnly) {
                            dataWriter.println(file.getName());
                        } else {
                            dataWriter.println(formatListEntry(file));
                        }
                    }
                }
            } else {
                dataWriter.println("Unable to list directory: Access denied");
            }

            dataWriter.flush();
            dataSocket.close();
            dataSocket = null;

            if (passiveServer != null) {
                passiveServer.close();
            }

            sendResponse("Transfer complete", 226);
        } catch (IOException e) {
            Log.e("FTPClientHandler", "Error listing directory: " + e.getMessage());
            sendResponse("Error listing directory: " + e.getMessage(), 550);
        }
    }

    public final void getModifiedTime(String filename) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            String utf8Filename = toUtf8(filename);
            File file = resolveFile(currentDir + "/" + utf8Filename);

            if (file.exists() && !file.isDirectory()) {
                // Fourteen digits, year to second, in UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String timestamp = sdf.format(new Date(file.lastModified()));
                sendResponse(timestamp, 213);
            } else {
                sendResponse("File not found: " + utf8Filename, 550);
            }
        } catch (Exception e) {
            sendResponse("Access denied", 550);
        }
    }

    public final void makeDirectory(String dirname) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            String utf8Dirname = toUtf8(dirname);
            File directory = resolveFile(currentDir + "/" + utf8Dirname);

            Log.d("FTPClientHandler",
                    "MKD attempt: " + directory.getAbsolutePath() +
                            " (original: " + dirname + ", decoded: " + utf8Dirname + ")");

            if (directory.exists()) {
                sendResponse("Directory already exists", 550);
                return;
            }

            // mkdir makes only the last level, so a missing parent gives 550.
            if (directory.mkdir()) {
                // Quotes the name as received, before toUtf8, so the ISO-8859-1 writer sends back
                // the client's own bytes.
                sendResponse("\"" + dirname + "\" created", 257);
            } else {
                sendResponse("Create directory operation failed", 550);
            }
        } catch (Exception e) {
            sendResponse("Access denied: " + e.getMessage(), 550);
        }
    }

    /**
     * Compares the name from the preceding USER with fixed literals; PASS with no USER leaves
     * userName null and fails.
     */
    public final void checkPassword(String password) {
        if ("mycomp".equals(userName) && "0000".equals(password)) {
            loggedIn = true;
            sendResponse("User logged in successfully", 230);
            Log.i("FTPClientHandler", "User " + userName + " authenticated successfully");
        } else {
            // A failed PASS also ends any earlier login.
            loggedIn = false;
            sendResponse("Login authentication failed", 530);
            Log.w("FTPClientHandler", "Authentication failed for user: " + userName);
        }
    }

    public final void enterPassiveMode() {
        try {
            // A listener left from an earlier PASV is closed first.
            if (passiveServer != null) passiveServer.close();
            passiveServer = new ServerSocket(0);
            int port = passiveServer.getLocalPort();
            String ip = controlSocket.getLocalAddress().getHostAddress();
            String[] ipParts = ip.split("\\.");

            // The data port is announced as p1 * 256 + p2.
            int p1 = port / 256;
            // Example: port 50000 gives p1 195 and p2 80, as 195 × 256 + 80 = 50000. The address
            // parts come from splitting the local address at dots, so it must be IPv4.
            int p2 = port % 256;

            String response = String.format("Entering Passive Mode (%s,%s,%s,%s,%d,%d)",
                    ipParts[0], ipParts[1], ipParts[2], ipParts[3], p1, p2);
            sendResponse(response, 227);

            // Accepted before the next command is read, so that command finds its data connection.
            new ActionRunnable(7, this).run();
        } catch (IOException e) {
            sendResponse("Can't open data connection", 425);
        }
    }

    public final void retrieveFile(String filename) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            if (dataSocket == null) {
                sendResponse("No data connection", 425);
                return;
            }

            String utf8Filename = toUtf8(filename);
            File file = resolveFile(currentDir + "/" + utf8Filename);

            Log.d("FTPClientHandler",
                    "RETR attempt: " + file.getAbsolutePath() +
                            " (original: " + filename + ", decoded: " + utf8Filename + ")");

            if (!file.exists() || file.isDirectory()) {
                sendResponse("File not found: " + utf8Filename, 550);
                return;
            }

            if (!file.canRead()) {
                sendResponse("Access denied", 550);
                return;
            }

            String mode = binaryMode ? "BINARY" : "ASCII";
            sendResponse("Opening " + mode + " mode data connection for " + filename, 150);

            OutputStream dataOut = dataSocket.getOutputStream();
            FileInputStream fileIn = new FileInputStream(file);

            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = fileIn.read(buffer)) != -1) {
                dataOut.write(buffer, 0, bytesRead);
            }

            fileIn.close();
            dataOut.flush();
            // Closing the data socket tells the client the file is complete; 226 follows only
            // after that.
            dataSocket.close();
            dataSocket = null;
            if (passiveServer != null)
                passiveServer.close();

            sendResponse("Transfer complete", 226);

        } catch (IOException e) {
            Log.e("FTPClientHandler", "Error retrieving file: " + e.getMessage());
            sendResponse("Error retrieving file: " + e.getMessage(), 550);
        }
    }

    public final void removeDirectory(String dirname) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            String utf8Dirname = toUtf8(dirname);
            File directory = resolveFile(currentDir + "/" + utf8Dirname);

            Log.d("FTPClientHandler",
                    "RMD attempt: " + directory.getAbsolutePath() +
                            " (original: " + dirname + ", decoded: " + utf8Dirname + ")");

            if (!directory.exists() || !directory.isDirectory()) {
                sendResponse("Directory not found: " + utf8Dirname, 550);
                return;
            }

            File[] contents = directory.listFiles();
            // Only empty directories are removed; a null listing from an I/O error counts as empty
            // and delete decides.
            if (contents != null && contents.length > 0) {
                sendResponse("Directory not empty", 550);
                return;
            }

            if (directory.delete()) {
                sendResponse("Remove directory operation successful", 250);
            } else {
                sendResponse("Remove directory operation failed", 550);
            }
        } catch (Exception e) {
            sendResponse("Access denied: " + e.getMessage(), 550);
        }
    }

    public final void getFileSize(String filename) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }

        try {
            String utf8Filename = toUtf8(filename);
            File file = resolveFile(currentDir + "/" + utf8Filename);

            if (file.exists() && !file.isDirectory()) {
                sendResponse(String.valueOf(file.length()), 213);
            } else {
                sendResponse("File not found: " + utf8Filename, 550);
            }
        } catch (Exception e) {
            sendResponse("Access denied", 550);
        }
    }

    /**
     * Writes into the resolved file after checking only that its parent is writable;
     * FileOutputStream truncates an existing file, so an upload overwrites it.
     */
    public final void storeFile(String filename) {
        if (!loggedIn) {
            sendResponse("Not logged in", 530);
            return;
        }
        try {
            if (dataSocket == null) {
                sendResponse("No data connection", 425);
                return;
            }
            String utf8Filename = toUtf8(filename);
            File file = resolveFile(currentDir + "/" + utf8Filename);
            Log.d("FTPClientHandler",
                    "STOR attempt: " + file.getAbsolutePath() +
                            " (original: " + filename + ", decoded: " + utf8Filename + ")");
            File parentDir = file.getParentFile();
            if (parentDir != null && !parentDir.canWrite()) {
                sendResponse("Access denied", 550);
                return;
            }
            String mode = binaryMode ? "BINARY" : "ASCII";
            sendResponse("Opening " + mode + " mode data connection for " + filename, 150);
            InputStream dataIn = dataSocket.getInputStream();
            FileOutputStream fileOut = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // The client ends the upload by closing its side of the data connection, which makes
            // read return -1.
            while ((bytesRead = dataIn.read(buffer)) != -1) {
                fileOut.write(buffer, 0, bytesRead);
            }
            fileOut.close();
            dataSocket.close();
            dataSocket = null;
            if (passiveServer != null)
                passiveServer.close();
            sendResponse("Transfer complete", 226);
        } catch (IOException e) {
            Log.e("FTPClientHandler", "Error storing file: " + e.getMessage());
            sendResponse("Error storing file: " + e.getMessage(), 550);
        }
    }

    /**
     * Blank lines get 500; otherwise the first word, upper-cased, picks the handler and the rest
     * is its parameter. An exception escaping a handler becomes a 550 with its message, keeping
     * the session alive.
     */
    public final void processCommand(String commandLine) {
        if (commandLine.trim().isEmpty()) {
            sendResponse("Syntax error", 500);
            return;
        }
        commandLine = commandLine.trim();
        // The limit 2 keeps spaces inside the parameter: "stor my file.txt" gives "STOR" and "my
        // file.txt", with the parameter's case unchanged.
        String[] parts = commandLine.split("\\s+", 2);
        String command = parts[0].toUpperCase();
        String param = parts.length > 1 ? parts[1] : "";
        try {
            switch (command) {
                case "USER":
                    userName = param;
                    session.user = param;
                    // Both branches send the same 331, so the reply does not depend on the name;
                    // PASS does the checking.
                    if ("mycomp".equals(param)) {
                        sendResponse("User name okay, need password", 331);
                    } else {
                        sendResponse("User name okay, need password", 331);
                    }
                    break;
                case "PASS":
                    checkPassword(param);
                    break;
                case "SYST":
                    sendResponse("UNIX Type: L8", 215);
                    break;
                case "FEAT":
                    sendFeatures();
                    break;
                case "OPTS":
                    if (param.toUpperCase().startsWith("UTF8 ON")) {
                        sendResponse("UTF8 mode enabled", 200);
                    } else {
                        sendResponse("OK", 200);
                    }
                    break;
                case "PWD":
                case "XPWD":
                    sendResponse("\"" + currentDir + "\" is current directory", 257);
                    break;
                case "CWD":
                    changeDirectory(param);
                    break;
                case "CDUP":
                    changeDirectory("..");
                    break;
                case "TYPE":
                    if (param.equalsIgnoreCase("I") || param.equalsIgnoreCase("A")) {
                        binaryMode = param.equalsIgnoreCase("I");
                        sendResponse("Type set to " + (binaryMode ? "binary" : "ASCII"), 200);
                    } else {
                        sendResponse("Unsupported type", 500);
                    }
                    break;
                case "PASV":
                    enterPassiveMode();
                    break;
                case "NLST":
                case "LIST":
                    listDirectory(command.equals("NLST"));
                    break;
                case "RETR":
                    retrieveFile(param);
                    break;
                case "STOR":
                    storeFile(param);
                    break;
                case "DELE":
                    deleteFile(param);
                    break;
                case "MKD":
                case "XMKD":
                    makeDirectory(param);
                    break;
                case "RMD":
                case "XRMD":
                    removeDirectory(param);
                    break;
                case "QUIT":
                    sendResponse("Goodbye", 221);
                    // The reader is closed here, so run's next readLine throws and the loop exits
                    // through finally.
                    closeConnections();
                    break;
                case "NOOP":
                    sendResponse("OK", 200);
                    break;
                case "SIZE":
                    getFileSize(param);
                    break;
                case "MDTM":
                    getModifiedTime(param);
                    break;
                default:
                    sendResponse("Command not implemented: " + command, 502);
            }
        } catch (Exception e) {
            Log.e("FTPClientHandler", "Error processing command " + command + ": " + e.getMessage());
            sendResponse("Error: " + e.getMessage(), 550);
        }
    }

    @Override
    public final void run() {
        try {
            // ISO-8859-1 maps bytes to chars one-to-one, so lines keep their raw bytes for toUtf8;
            // the writer flushes on each println.
            reader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(), "ISO-8859-1"));
            writer = new PrintWriter(new OutputStreamWriter(controlSocket.getOutputStream(), "ISO-8859-1"), true);
            sendResponse("Welcome to Android FTP Server", 220);
            String commandLine;
            while ((commandLine = reader.readLine()) != null) {
                Log.d("FTPClientHandler", "Received: " + commandLine);
                processCommand(commandLine);
                sessionRegistry.showSessions();
            }
        } catch (IOException e) {
            Log.e("FTPClientHandler", "Client handler error: " + e.getMessage());
        } finally {
            sessionRegistry.removeClient(session);
            closeConnections();
        }
    }

    /**
     * Sends one "code message" line, e.g. ("OK", 200) gives "200 OK", flushed at once so the
     * client has the reply before the handler blocks again.
     */
    public final void sendResponse(String message, int code) {
        writer.println(code + " " + message);
        writer.flush();
        Log.d("FTPClientHandler", "Sent: " + code + " " + message);
    }
}
