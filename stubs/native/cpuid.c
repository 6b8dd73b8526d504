/*
 * Stand-in for libcpuid, the device's native CPUID library that GALRALOR.CPUID loads. It carries
 * the one native GALRALOR.CPUID declares:
 *
 *     public native static int iCPUID(int opt1, int opt2, int opt3[]);
 *
 * opt1 is the CPUID leaf (EAX in), opt2 the sub-leaf (ECX in), and opt3 receives EAX, EBX, ECX and
 * EDX in that order, as SocInfos reads them (leaf 0 max leaf, leaf 1 signature and HTT, leaf 4
 * cache walk until cache type 0).
 *
 * The answer comes from the host: on x86 hosts the cpuid instruction itself is run. Other hosts
 * have no x86 CPUID to ask, so the registers are cleared, which reads as "no CPUID leaves" (max
 * leaf 0, cache type 0) and ends the callers' walks; nothing is made up.
 *
 * Returns 0 when the registers hold the host's answer, -1 when they were cleared because the host
 * cannot tell (no cpuid instruction, or a leaf above the host's highest one), -2 when opt3 is null
 * or has fewer than four slots.
 */
#include <jni.h>

#if defined(__i386__) || defined(__x86_64__)
#include <cpuid.h>
#endif

JNIEXPORT jint JNICALL Java_GALRALOR_CPUID_iCPUID(JNIEnv *env, jclass clazz, jint opt1, jint opt2,
                                                 jintArray opt3)
{
    (void) clazz;
    jint regs[4] = { 0, 0, 0, 0 };
    jint status = -1;

    if (opt3 == NULL || (*env)->GetArrayLength(env, opt3) < 4) {
        return -2;
    }

#if defined(__i386__) || defined(__x86_64__)
    {
        unsigned int leaf = (unsigned int) opt1;
        /* The highest leaf of the same range (basic 0x0..., extended 0x8000...) bounds the query. */
        unsigned int max_leaf = __get_cpuid_max(leaf & 0x80000000u, 0);
        if (max_leaf != 0 && leaf <= max_leaf) {
            unsigned int eax, ebx, ecx, edx;
            __cpuid_count(leaf, (unsigned int) opt2, eax, ebx, ecx, edx);
            regs[0] = (jint) eax;
            regs[1] = (jint) ebx;
            regs[2] = (jint) ecx;
            regs[3] = (jint) edx;
            status = 0;
        }
    }
#else
    (void) opt1;
    (void) opt2;
#endif

    (*env)->SetIntArrayRegion(env, opt3, 0, 4, regs);
    return status;
}
