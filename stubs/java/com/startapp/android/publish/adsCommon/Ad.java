// Stand-in for the StartApp SDK's Ad (com.startapp.android.publish.adsCommon): the ad handed to the load callbacks.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
