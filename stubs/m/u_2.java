// Stand-in for the library's drawable manager (not served here): tints a drawable with a tint info.
package m;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class u_2 {
    public static void e(Drawable drawable, Y0_2 tint, int[] state) {
        if (!tint.d && !tint.c) {
            drawable.clearColorFilter();
            return;
        }
        int color = tint.d ? tint.a.getColorForState(state, 0) : 0;
        drawable.setColorFilter(new PorterDuffColorFilter(color, tint.c ? tint.b : PorterDuff.Mode.SRC_IN));
    }
}
