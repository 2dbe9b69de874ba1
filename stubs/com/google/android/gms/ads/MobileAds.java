// A stand-in for the ads SDK, which is not rebuilt here: it holds only what DetailActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Takes the app's ad unit id and does nothing: the stand-in serves no ads. */
    public static void initialize(Context context, String applicationId) {
    }
}
