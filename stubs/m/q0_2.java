// Stand-in for the library's drawable helpers (not served here).
package m;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class q0_2 {
    /** Works around old platforms' drawable faults; the platforms run here have none to mend. */
    public static void a(Drawable drawable) {
    }

    /** The tint mode that a tintMode attribute's value names, else the fallback. */
    public static PorterDuff.Mode c(int value, PorterDuff.Mode fallback) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return fallback;
        }
    }
}
