/*
 * Stand-in for the support library's fragment manager (obfuscated), with only the members this
 * app calls. It hands on to android.app.FragmentManager.
 */
package a.h.a;

import android.app.FragmentManager;

public class i {
    final FragmentManager manager;

    i(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public n a() {
        return new n(manager.beginTransaction());
    }
}
