package app.ftpserver;

import M.h0_2;
import M.u0_2;

import android.view.View;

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
     * The buffer needs room for byte 0 plus up to 511 text bytes, and longer text is cut at 511.
     */
    public void writeString(final String s) {
        byte[] array;
        if (!s.isEmpty()) {
            try {
                // A non-empty argument selects UTF-16LE for this.text, and an empty one selects
                // the default charset.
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

    
    public void updateTranslation(final u0_2 insets, final List list) {
        final Iterator<h0_2> iterator = list.iterator();
        // Only the first entry with bit 0x8 set is applied, and if none has it the view keeps its
        // translation.
        while (iterator.hasNext()) {
            final h0_2 animation = iterator.next();
            if ((animation.a.c() & 0x8) == 0x0) {
                continue;
            }
            final float translation = n0.a_2.c(offset, 0, animation.a.b());
            ((View)buffer).setTranslationY(translation);
            break;
        }
    }
}
