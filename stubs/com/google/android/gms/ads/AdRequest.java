// A stand-in for the ads SDK, which is not rebuilt here: it holds only what DetailActivity calls.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
