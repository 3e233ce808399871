// Stand-in for the library's window-insets animation wrapper (not served here): a reads the
// platform animation's inset types (c) and its interpolated fraction (b).
package M;

import android.view.WindowInsetsAnimation;

public final class h0_2 {
    public final Impl a;

    public h0_2(WindowInsetsAnimation animation) {
        this.a = new Impl(animation);
    }

    public static final class Impl {
        public final WindowInsetsAnimation animation;

        public Impl(WindowInsetsAnimation animation) {
            this.animation = animation;
        }

        public int c() {
            return animation.getTypeMask();
        }

        public float b() {
            return animation.getInterpolatedFraction();
        }
    }
}
