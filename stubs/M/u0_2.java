// Stand-in for the library's window-insets wrapper (not served here): the platform's insets.
package M;

import android.view.WindowInsets;

public final class u0_2 {
    public final WindowInsets a;

    public u0_2(WindowInsets insets) {
        this.a = insets;
    }
}
