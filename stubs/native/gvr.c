/*
 * Stand-in for libgvr, the Google VR NDK runtime that NativeWrapper loads before vrmark_mobile.
 * The runtime is not to be had here, and no Java class declares natives bound to it (the
 * com.google.vr stand-ins in stubs/java are plain Java), so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
