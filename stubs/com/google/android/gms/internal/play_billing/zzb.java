// A stand-in for the logger inside Google Play Billing (com.google.android.gms.internal.play_billing),
// which is not served here.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzb {

    private zzb() {
    }

    /**
     * Logs a warning under the given tag.
     */
    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }
}
