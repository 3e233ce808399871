/*
 * Collects the content URI, display name and size of a file handed over in an Intent, plus a short
 * size label. loadFromIntent picks where the URI comes from and whether readMetadata runs.
 * readMetadata asks the content resolver for the MIME type and for the first row's name and size.
 */
package app.ftpserver;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public final class SharedFileInfo {
    public String fileName;
    public Uri uri;
    public final Intent intent;
    public ArrayList items;
    public final Context context;

    public long size;
    public String sizeLabel;

    public SharedFileInfo(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.fileName = "";
    }

    /**
     * 1 reads the standard stream extra plus metadata, and 3 and 5 read the fileuri extra plus
     * metadata. 4 reads only the URI, leaving the name empty and the size 0, and 2 and others
     * change nothing. Case 1 falls into case 2, which only breaks.
     */
    public final void loadFromIntent(int choice) {
        Intent intent;
        intent = this.intent;
        switch (choice) {
            case 1:
                this.uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                readMetadata();
            case 2:
            default:
                break;
            case 3:
                this.uri = (Uri) intent.getParcelableExtra("fileuri");
                readMetadata();
                break;
            case 4:
                this.uri = (Uri) intent.getParcelableExtra("fileuri");
                break;
            case 5:
                this.uri = (Uri) intent.getParcelableExtra("fileuri");
                readMetadata();
                break;
        }
    }

    public final void readMetadata() {
        Cursor cursor;
        Context context = this.context;
        final String type = context.getContentResolver().getType(this.uri);
        cursor = context.getContentResolver().query(this.uri, (String[]) null, (String) null, (String[]) null, (String) null);
        // A null cursor keeps the previous name and size.
        if (cursor != null) {
            try {
                int nameIndex = cursor.getColumnIndex("_display_name");
                int sizeIndex = cursor.getColumnIndex("_size");
                cursor.moveToFirst();
                this.fileName = cursor.getString(nameIndex);
                this.size = cursor.getLong(sizeIndex);
            } finally {
                cursor.close();
            }
        }

        // Derive a missing file extension from the MIME subtype, when the provider gives one
        if (!this.fileName.equals("") && this.fileName.lastIndexOf(".") == -1 && type != null) {
            // Example: the name photo with type image/jpeg becomes photo.jpeg.
            this.fileName = this.fileName + "." + type.substring(type.lastIndexOf("/") + 1, type.length());
        }

        // Decimal units with integer division: 2500000 gives 2M, 1000000 is not above the bound
        // and gives 1000K, and 1000 gives 1000.
        if (this.size > 1000000L) {
            this.sizeLabel = String.valueOf(this.size / 1000000L) + "M";
        } else if (this.size > 1000L) {
            this.sizeLabel = String.valueOf(this.size / 1000L) + "K";
        } else {
            this.sizeLabel = String.valueOf(this.size);
        }
    }
}
