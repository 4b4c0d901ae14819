/*
 * Stand-in for the support library's fragment transaction (obfuscated name a.h.a.n), with only the
 * members this app calls. It hands on to android.app.FragmentTransaction.
 */
package a.h.a;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class n {
    private final FragmentTransaction transaction;

    n(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment into the container view. */
    public n a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** Adds the transaction to the back stack under the name. */
    public n a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Commits the transaction. */
    public int a() {
        return transaction.commit();
    }
}
