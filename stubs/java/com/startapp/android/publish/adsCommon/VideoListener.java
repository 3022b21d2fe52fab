// Stand-in for the StartApp SDK's VideoListener (com.startapp.android.publish.adsCommon): told when a rewarded video ends.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {

    void onVideoCompleted();
}
