/*
 * Stand-in for the support library's dialog fragment (obfuscated), with only the members this app
 * calls. It hands on to android.app.DialogFragment.
 */
package a.h.a;

import android.app.DialogFragment;

public class c extends DialogFragment {
    /** Shows the dialog, added to the manager under the tag. */
    public void a(i manager, String tag) {
        show(manager.manager, tag);
    }
}
