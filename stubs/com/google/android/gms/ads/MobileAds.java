// Stand-in (stubs/) for Google Mobile Ads: there is no ad network here. Loads report on the main
// thread: filled, or "no fill" after a test's own call to setNoFillForTesting(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private static boolean sNoFill = false;

    public static void initialize(Context context, String applicationId) {
    }

    // Only tests call this.
    public static void setNoFillForTesting(boolean noFill) {
        sNoFill = noFill;
    }

    // Reports the outcome of one load to the listener on the main thread.
    static void reportLoad(final AdListener listener, final Runnable onLoaded) {
        final boolean noFill = sNoFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    if (listener != null)
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                onLoaded.run();
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }
}
