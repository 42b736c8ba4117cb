// A stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

/**
 * A request for one ad; it carries the request configuration set when it was built.
 */
public final class AdRequest {

    final RequestConfiguration configuration;

    private AdRequest(RequestConfiguration configuration) {
        this.configuration = configuration;
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest(MobileAds.getRequestConfiguration());
        }
    }
}
