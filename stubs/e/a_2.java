// Stand-in for the library's styleable tables (not served here): f is the image view's
// attributes: android:src, srcCompat, tint, tintMode.
package e;

public final class a_2 {
    public static final int[] f = pw.lansania.mynet.R.styleable.AppCompatImageView;
}
