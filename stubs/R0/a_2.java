// Stand-in for the library's resource helpers (not served here).
package R0;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class a_2 {
    public static Drawable w(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
