// A stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads.initialization;

/**
 * The state of the ads service once MobileAds.initialize has finished.
 */
public interface InitializationStatus {
}
