/*
 * Serves two unrelated jobs through untyped fields. writeString packs a command byte and encoded
 * text into buffer as a byte array. updateTranslation treats buffer as a View and eases its
 * vertical translation from offset to zero as the keyboard animates. Each caller must store the
 * types its method casts to, or the casts fail.
 */
package app.ftpserver;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.WindowInsets;

import com.google.android.material.animation.AnimationUtils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public final class CommandPacket {

    public int offset;

    public Object buffer;
    public Object payload;

    public int command;

    public Object text;

    /**
     * The argument only picks the encoding, and the bytes always come from the text field:
     * non-empty means UTF-16LE, empty means the platform default charset. At most 511 text bytes
     * are copied, so a 512-byte buffer holds the longest frame, and longer text is cut.
     */
    public void writeString(final String s) {
        byte[] array;
        if (!s.isEmpty()) {
            try {
                array = ((String) this.text).getBytes("UTF-16LE");
            } catch (final UnsupportedEncodingException ex) {
                array = new byte[]{65, 0};
            }
        } else {
            array = ((String) this.text).getBytes();
        }
        // Byte 0 carries the command code, the text follows
        System.arraycopy(array, 0, ((byte[]) this.buffer), 1, Math.min(array.length, 511));
        ((byte[]) this.buffer)[0] = (byte) this.command;
    }

    
    public void updateTranslation(final WindowInsetsCompat insets, final List list) {
        final Iterator<WindowInsetsAnimationCompat> iterator = list.iterator();
        // Only the first IME animation is applied, and without one the view keeps its translation.
        while (iterator.hasNext()) {
            final WindowInsetsAnimationCompat animation = iterator.next();
            if ((animation.getTypeMask() & WindowInsets.Type.ime()) == 0x0) {
                continue;
            }
            // Example: offset 200 and an interpolated fraction of 0.25 give lerp(200, 0, 0.25) =
            // 150.
            final float translation = AnimationUtils.lerp(offset, 0, animation.getInterpolatedFraction());
            ((View)buffer).setTranslationY(translation);
            break;
        }
    }
}
