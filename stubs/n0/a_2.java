// Stand-in for the library's animation helpers (not served here).
package n0;

public final class a_2 {
    /** The value at fraction between start and end. */
    public static float c(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
