// Stand-in for AndroidX's WindowInsetsCompat (not served here): the platform's insets.
package androidx.core.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final WindowInsets a;

    public WindowInsetsCompat(WindowInsets insets) {
        this.a = insets;
    }
}
