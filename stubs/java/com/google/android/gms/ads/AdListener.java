// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): the load callbacks callers override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
