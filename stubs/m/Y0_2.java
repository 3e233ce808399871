// Stand-in for the library's tint info (not served here): a tint list (a, set when d) and a tint
// mode (b, set when c).
package m;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class Y0_2 {
    public ColorStateList a;
    public PorterDuff.Mode b;
    public boolean c;
    public boolean d;
}
