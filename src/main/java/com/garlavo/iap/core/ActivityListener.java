/*
 * Receives activity results and permission-request results, each together with the activity that
 * got them.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.content.Intent;

public interface ActivityListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity,
                                    int requestCode, String[] permissions,
                                    int[] grantResults);
}
