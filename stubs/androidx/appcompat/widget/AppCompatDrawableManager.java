// Stand-in for AppCompat's AppCompatDrawableManager (not served here): tints a drawable with a tint info.
package androidx.appcompat.widget;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (!tint.mHasTintList && !tint.mHasTintMode) {
            drawable.clearColorFilter();
            return;
        }
        int color = tint.mHasTintList ? tint.mTintList.getColorForState(state, 0) : 0;
        drawable.setColorFilter(new PorterDuffColorFilter(color, tint.mHasTintMode ? tint.mTintMode : PorterDuff.Mode.SRC_IN));
    }
}
