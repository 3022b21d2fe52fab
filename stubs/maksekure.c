/* Stand-in for the native library MakSekure (LoadMakSekure): the stand-in asset key and the ad service's base URL. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_horse_MitUtils_LoadMakSekure_xsdjzfrop(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "MakSekureStandIn");
}

/* The ad-service stand-in on this machine, or the URL set in QUAVATEC_ADS_URL. */
JNIEXPORT jstring JNICALL
Java_quavatec_lock_screen_horse_MitUtils_LoadMakSekure_QuavatecAdsService(JNIEnv *env, jobject self)
{
    const char *url = getenv("QUAVATEC_ADS_URL");
    return (*env)->NewStringUTF(env, url != NULL && *url != '\0' ? url : "http://127.0.0.1:8790/");
}
