/*
 * Stand-in for androidx.activity.ComponentDialog (androidx.activity 1.5+), which the androidx.activity 1.3.1 on the
 * class path lacks. Only what the app calls: the (Context, int theme) constructor; everything else is the plain
 * android.app.Dialog behaviour (the real class adds a lifecycle owner and a back-press dispatcher, which the app
 * does not use).
 */
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class ComponentDialog extends Dialog {

    public ComponentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
