/*
 * A runtime exception that carries the Fragment it concerns along with a message; Kotlin's null
 * check rejects a null fragment after the message is passed on.
 */
package fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String str) {
        super(str);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

}
