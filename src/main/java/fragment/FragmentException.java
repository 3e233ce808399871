package fragment;

import androidx.fragment.app.Fragment;

/**
 * An unchecked exception, so it needs no throws clause, and it keeps the fragment for whoever
 * catches it.
 */
public final class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);
        T0.c.e(fragment, "fragment");
        this.fragment = fragment;
    }

}
