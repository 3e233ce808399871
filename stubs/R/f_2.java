// Stand-in for the library's ImageView helpers (not served here): the platform's image tint.
package R;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public final class f_2 {
    public static ColorStateList a(ImageView view) {
        return view.getImageTintList();
    }

    public static PorterDuff.Mode b(ImageView view) {
        return view.getImageTintMode();
    }

    public static void c(ImageView view, ColorStateList tint) {
        view.setImageTintList(tint);
    }

    public static void d(ImageView view, PorterDuff.Mode mode) {
        view.setImageTintMode(mode);
    }
}
