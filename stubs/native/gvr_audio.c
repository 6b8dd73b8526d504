/*
 * Stand-in for libgvr_audio, the Google VR spatial audio runtime that NativeWrapper loads before
 * vrmark_mobile. The runtime is not to be had here, and no Java class declares natives bound to
 * it, so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
