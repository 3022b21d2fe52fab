// Stand-in for the StartApp SDK's StartAppAd (com.startapp.android.publish.adsCommon): never filled, so never shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd {

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    // Turns the splash ad off; the stand-in has none.
    public static void disableSplash() {
    }

    // No video is ever played, so the listener is never told.
    public void setVideoListener(VideoListener listener) {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, listener);
    }

    // Reports no fill on the main thread.
    public void loadAd(AdMode mode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(new Ad());
            }
        });
    }

    // Shows the loaded ad; none is ever loaded.
    public void showAd() {
    }
}
