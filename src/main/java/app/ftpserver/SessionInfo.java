/*
 * Holds one FTP session's label, user, path and login time; toString shows "label - user - path".
 */
package app.ftpserver;

import java.util.Date;

public final class SessionInfo {
    public Date loginTime;
    public String currentPath;
    public String label;
    public String user;

    @Override
    public final String toString() {
        return this.label + " - " + this.user + " - " + this.currentPath;
    }
}
