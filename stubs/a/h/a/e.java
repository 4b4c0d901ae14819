/*
 * Stand-in for the support library's fragment activity (obfuscated name a.h.a.e), with only the
 * members this app calls. It hands on to android.app.Activity and its FragmentManager.
 */
package a.h.a;

import android.app.Activity;

public class e extends Activity {
    /** The fragment manager. */
    public i b() {
        return new i(getFragmentManager());
    }
}
