/*
 * Stand-in for libvrmark_mobile, the native VR renderer behind com.nornetec.vrmandroid.NativeWrapper.
 * The renderer and its content are not to be had here, so this library renders nothing: it runs a
 * timed workload on the frames the Java side drives through it and reports on them.
 *
 * - The player is created by nativeCreatePlayer with the workload settings (JSON, or settings XML).
 *   It reads "run_time" (seconds per loop, default 5), "loop_count" (default 1) and
 *   "fps_result_type" (the result type's Java constant name, the same setting the Java fallback
 *   reads; its camel-case name is looked up in TestDb through the class loader passed in).
 * - Each nativeOnIdle is one player step: it asks Java for a draw (NativeWrapper.invalidate()), and
 *   once a loop has run its time it ends the loop; after the last loop it reports the average fps
 *   (setResult) and asks the renderer to quit (NativeWrapper.quit()). nativeDrawFrame is the same
 *   step plus a draw, for renderers that draw directly.
 * - Each draw (nativeHandleDrawEvent, nativeDrawFrame) counts a frame. Time is taken from the
 *   monotonic clock and does not run while the player is paused (nativeOnPause, nativePlay(false)).
 * - nativeGetResult returns the result XML NewNativeWorkloadHelper parses:
 *     <result>
 *       <monitoring_data loop="0"><sample><ms>EPOCH_MS</ms><fps>59.8</fps></sample>...</monitoring_data>
 *       <events><event t="EPOCH_MS" loop="0">WorkloadTestStarted</event>...</events>
 *       <primary_result loop="0" unit="fps" result_type="CamelCaseName">59.87</primary_result>
 *     </result>
 *   with one fps sample per second of workload time, one primary result per finished loop
 *   (frames / seconds of that loop), and timestamps in epoch milliseconds.
 */
#include <jni.h>

#include <ctype.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <time.h>
#include <unistd.h>

#define DEFAULT_RUN_TIME_S 5.0
#define SAMPLE_INTERVAL_NS 1000000000LL
#define PAUSED_BY_LIFECYCLE 1
#define PAUSED_BY_PLAY 2
#define PAUSED_BY_END 4

typedef struct { int loop; long long ms; double fps; } sample_t;
typedef struct { int loop; long long ms; const char *name; } event_t;
typedef struct { int loop; double fps; } loop_result_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct {
    char internal_dir[1024];
    int lock_fd;
    int width, height;

    int created, finished, exit_requested;
    double run_time_s;
    int loop_count;
    char result_type[256];

    /* clock: active time excludes paused time */
    long long mono_at_create, epoch_ms_at_create;
    int paused;
    long long pause_started, paused_total;

    int loop;
    long long loop_start;          /* active ns */
    long long loop_frames;
    long long total_frames;
    double total_seconds;
    long long window_start;        /* active ns */
    long long window_frames;
    double current_fps;

    sample_t *samples; size_t n_samples, cap_samples;
    event_t *events; size_t n_events, cap_events;
    loop_result_t *results; size_t n_results, cap_results;
} s = { .lock_fd = -1 };

static long long mono_ns(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

static long long epoch_ms_now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (long long) ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/* Workload time in ns since the player was created, without the paused stretches. */
static long long active_ns(void)
{
    long long now = mono_ns();
    long long paused = s.paused_total + (s.paused ? now - s.pause_started : 0);
    return now - s.mono_at_create - paused;
}

/* Wall-clock time of the present moment, derived from the monotonic clock. */
static long long abs_ms(void)
{
    return s.epoch_ms_at_create + (mono_ns() - s.mono_at_create) / 1000000;
}

static void set_paused(int reason, int on)
{
    int was = s.paused != 0;
    if (on) s.paused |= reason; else s.paused &= ~reason;
    int is = s.paused != 0;
    if (!was && is) {
        s.pause_started = mono_ns();
    } else if (was && !is) {
        s.paused_total += mono_ns() - s.pause_started;
    }
}

static void *grow(void *p, size_t *cap, size_t n, size_t size)
{
    if (n < *cap) return p;
    size_t c = *cap ? *cap * 2 : 64;
    void *q = realloc(p, c * size);
    if (q == NULL) return NULL;
    *cap = c;
    return q;
}

static void add_event(const char *name)
{
    event_t *e = grow(s.events, &s.cap_events, s.n_events, sizeof(event_t));
    if (e == NULL) return;
    s.events = e;
    s.events[s.n_events++] = (event_t) { s.loop, abs_ms(), name };
}

static void add_sample(double fps)
{
    sample_t *p = grow(s.samples, &s.cap_samples, s.n_samples, sizeof(sample_t));
    if (p == NULL) return;
    s.samples = p;
    s.samples[s.n_samples++] = (sample_t) { s.loop, abs_ms(), fps };
}

static void add_loop_result(double fps)
{
    loop_result_t *r = grow(s.results, &s.cap_results, s.n_results, sizeof(loop_result_t));
    if (r == NULL) return;
    s.results = r;
    s.results[s.n_results++] = (loop_result_t) { s.loop, fps };
}

static void reset_player(void)
{
    free(s.samples);
    free(s.events);
    free(s.results);
    s.samples = NULL; s.n_samples = s.cap_samples = 0;
    s.events = NULL; s.n_events = s.cap_events = 0;
    s.results = NULL; s.n_results = s.cap_results = 0;
    s.created = s.finished = s.exit_requested = 0;
    s.paused = 0; s.pause_started = s.paused_total = 0;
    s.loop = 0; s.loop_start = s.loop_frames = 0;
    s.total_frames = 0; s.total_seconds = 0;
    s.window_start = s.window_frames = 0;
    s.current_fps = 0;
    s.result_type[0] = '\0';
}

/* ---- settings ------------------------------------------------------------------------------ */

/*
 * Copies the value of setting `key` into out. The settings are a flat JSON object of setting
 * names to values, or settings XML (<setting><name>key</name><value>v</value></setting>).
 */
static int find_setting(const char *settings, const char *key, char *out, size_t size)
{
    char pat[300];
    const char *p = settings;
    while (*p && isspace((unsigned char) *p)) p++;
    if (*p == '<') {
        snprintf(pat, sizeof pat, "<name>%s</name>", key);
        const char *n = strstr(p, pat);
        if (n == NULL) return 0;
        const char *v = strstr(n, "<value>");
        const char *end = v ? strstr(v, "</value>") : NULL;
        if (v == NULL || end == NULL) return 0;
        v += strlen("<value>");
        size_t len = (size_t) (end - v);
        if (len >= size) len = size - 1;
        memcpy(out, v, len);
        out[len] = '\0';
        return 1;
    }
    snprintf(pat, sizeof pat, "\"%s\"", key);
    for (const char *k = strstr(p, pat); k != NULL; k = strstr(k + 1, pat)) {
        const char *v = k + strlen(pat);
        while (isspace((unsigned char) *v)) v++;
        if (*v != ':') continue;              /* a value equal to the key, not the key */
        v++;
        while (isspace((unsigned char) *v)) v++;
        size_t len = 0;
        if (*v == '"') {
            v++;
            while (*v && *v != '"' && len + 1 < size) {
                if (*v == '\\' && v[1]) v++;
                out[len++] = *v++;
            }
        } else {
            while (*v && *v != ',' && *v != '}' && !isspace((unsigned char) *v) && len + 1 < size) {
                out[len++] = *v++;
            }
        }
        out[len] = '\0';
        return 1;
    }
    return 0;
}

/* ---- calls into Java ----------------------------------------------------------------------- */

static void call_void(JNIEnv *env, jobject thiz, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()V");
    if (m != NULL) (*env)->CallVoidMethod(env, thiz, m);
    (*env)->DeleteLocalRef(env, cls);
}

static void call_string(JNIEnv *env, jobject thiz, const char *name, const char *value)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "(Ljava/lang/String;)V");
    if (m != NULL) {
        jstring str = (*env)->NewStringUTF(env, value);
        (*env)->CallVoidMethod(env, thiz, m, str);
        (*env)->DeleteLocalRef(env, str);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void call_set_result(JNIEnv *env, jobject thiz, float fps)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "setResult", "(F)V");
    if (m != NULL) (*env)->CallVoidMethod(env, thiz, m, (jfloat) fps);
    (*env)->DeleteLocalRef(env, cls);
}

/*
 * Looks up the camel-case name of the result type whose Java constant name is given, through
 * TestDb loaded by the given class loader (or this thread's loader when there is none).
 * Returns 0 with a pending exception cleared when the lookup fails.
 */
static int camel_case_result_type(JNIEnv *env, jobject class_loader, const char *constant_name,
                                  char *out, size_t size)
{
    const char *testdb = "com.nornetec.arielle.model.testdb.TestDb";
    jclass cls = NULL;
    if (class_loader != NULL) {
        jclass loader_cls = (*env)->GetObjectClass(env, class_loader);
        jmethodID load = (*env)->GetMethodID(env, loader_cls, "loadClass",
                                             "(Ljava/lang/String;)Ljava/lang/Class;");
        jstring name = (*env)->NewStringUTF(env, testdb);
        if (load != NULL) cls = (jclass) (*env)->CallObjectMethod(env, class_loader, load, name);
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, loader_cls);
    } else {
        cls = (*env)->FindClass(env, "com/nornetec/arielle/model/testdb/TestDb");
    }
    if ((*env)->ExceptionCheck(env) || cls == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    int ok = 0;
    jmethodID get = (*env)->GetStaticMethodID(env, cls, "getResultTypeByJavaConstantName",
            "(Ljava/lang/String;)Lcom/nornetec/arielle/model/types/ResultType;");
    if (get != NULL) {
        jstring arg = (*env)->NewStringUTF(env, constant_name);
        jobject type = (*env)->CallStaticObjectMethod(env, cls, get, arg);
        (*env)->DeleteLocalRef(env, arg);
        if (!(*env)->ExceptionCheck(env) && type != NULL) {
            jclass type_cls = (*env)->GetObjectClass(env, type);
            jmethodID camel = (*env)->GetMethodID(env, type_cls, "getCamelCaseName", "()Ljava/lang/String;");
            jstring str = camel ? (jstring) (*env)->CallObjectMethod(env, type, camel) : NULL;
            if (!(*env)->ExceptionCheck(env) && str != NULL) {
                const char *c = (*env)->GetStringUTFChars(env, str, NULL);
                snprintf(out, size, "%s", c);
                (*env)->ReleaseStringUTFChars(env, str, c);
                ok = 1;
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, cls);
    return ok;
}

/* ---- the workload -------------------------------------------------------------------------- */

/* Counts one drawn frame and closes the fps sample window once a second has passed. */
static void count_frame(void)
{
    if (!s.created || s.finished || s.paused) return;
    s.loop_frames++;
    s.window_frames++;
    long long now = active_ns();
    long long window = now - s.window_start;
    if (window >= SAMPLE_INTERVAL_NS) {
        s.current_fps = s.window_frames * 1e9 / (double) window;
        add_sample(s.current_fps);
        s.window_start = now;
        s.window_frames = 0;
    }
}

static void start_loop(void)
{
    s.loop_start = active_ns();
    s.loop_frames = 0;
    s.window_start = s.loop_start;
    s.window_frames = 0;
    add_event("WorkloadTestStarted");
}

/*
 * One player step. Returns what Java has to be told: 1 to draw a frame, 2 to take the result and
 * quit, 3 to quit without a result (exit requested), 0 nothing.
 */
static int step(void)
{
    if (!s.created || s.finished) return 0;
    if (s.exit_requested) {
        s.finished = 1;
        set_paused(PAUSED_BY_END, 1);
        return 3;
    }
    if (s.paused) return 0;
    long long now = active_ns();
    double loop_seconds = (now - s.loop_start) / 1e9;
    if (loop_seconds < s.run_time_s) return 1;

    /* the loop has run its time */
    if (s.window_frames > 0 && now > s.window_start) {
        add_sample(s.window_frames * 1e9 / (double) (now - s.window_start));
    }
    add_event("WorkloadTestEnded");
    add_loop_result(s.loop_frames / loop_seconds);
    s.total_frames += s.loop_frames;
    s.total_seconds += loop_seconds;
    if (s.loop + 1 < s.loop_count) {
        s.loop++;
        start_loop();
        return 1;
    }
    s.finished = 1;
    set_paused(PAUSED_BY_END, 1);
    return 2;
}

static float average_fps(void)
{
    return s.total_seconds > 0 ? (float) (s.total_frames / s.total_seconds) : 0.0f;
}

/* Tells Java what step() asked for; called without the lock held. */
static void act(JNIEnv *env, jobject thiz, int what, float fps)
{
    if (what == 1) {
        call_void(env, thiz, "invalidate");
    } else if (what == 2) {
        call_string(env, thiz, "setWorkloadEvent", "WorkloadTestEnded");
        call_set_result(env, thiz, fps);
        call_void(env, thiz, "quit");
    } else if (what == 3) {
        call_void(env, thiz, "quit");
    }
}

/* ---- XML ----------------------------------------------------------------------------------- */

typedef struct { char *p; size_t len, cap; } buf_t;

static void appendf(buf_t *b, const char *fmt, ...)
{
    va_list ap;
    for (;;) {
        size_t room = b->cap - b->len;
        va_start(ap, fmt);
        int n = vsnprintf(b->p ? b->p + b->len : NULL, room, fmt, ap);
        va_end(ap);
        if (n < 0) return;
        if ((size_t) n < room) { b->len += (size_t) n; return; }
        size_t cap = b->cap ? b->cap : 4096;
        while (cap <= b->len + (size_t) n) cap *= 2;
        char *q = realloc(b->p, cap);
        if (q == NULL) return;
        b->p = q;
        b->cap = cap;
    }
}

static void append_escaped_attr(buf_t *b, const char *v)
{
    for (; *v; v++) {
        switch (*v) {
            case '&': appendf(b, "&amp;"); break;
            case '<': appendf(b, "&lt;"); break;
            case '>': appendf(b, "&gt;"); break;
            case '"': appendf(b, "&quot;"); break;
            default: appendf(b, "%c", *v);
        }
    }
}

static char *build_result_xml(void)
{
    buf_t b = { 0 };
    appendf(&b, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
    for (int loop = 0; loop <= s.loop; loop++) {
        appendf(&b, "<monitoring_data loop=\"%d\">", loop);
        for (size_t i = 0; i < s.n_samples; i++) {
            if (s.samples[i].loop != loop) continue;
            appendf(&b, "<sample><ms>%lld</ms><fps>%.3f</fps></sample>", s.samples[i].ms, s.samples[i].fps);
        }
        appendf(&b, "</monitoring_data>");
    }
    appendf(&b, "<events>");
    for (size_t i = 0; i < s.n_events; i++) {
        appendf(&b, "<event t=\"%lld\" loop=\"%d\">%s</event>", s.events[i].ms, s.events[i].loop, s.events[i].name);
    }
    appendf(&b, "</events>");
    for (size_t i = 0; i < s.n_results; i++) {
        appendf(&b, "<primary_result loop=\"%d\" unit=\"fps\"", s.results[i].loop);
        if (s.result_type[0] != '\0') {
            appendf(&b, " result_type=\"");
            append_escaped_attr(&b, s.result_type);
            appendf(&b, "\"");
        }
        appendf(&b, ">%.3f</primary_result>", s.results[i].fps);
    }
    appendf(&b, "</result>");
    return b.p;
}

/* ---- JNI ----------------------------------------------------------------------------------- */

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeInit(JNIEnv *env, jobject thiz,
        jstring data_root_directory, jstring internal_files_directory)
{
    (void) thiz;
    (void) data_root_directory;   /* no content to load: the stand-in renders nothing */
    const char *dir = internal_files_directory
            ? (*env)->GetStringUTFChars(env, internal_files_directory, NULL) : NULL;
    pthread_mutex_lock(&lock);
    snprintf(s.internal_dir, sizeof s.internal_dir, "%s", dir ? dir : "");
    pthread_mutex_unlock(&lock);
    if (dir) (*env)->ReleaseStringUTFChars(env, internal_files_directory, dir);
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeCreatePlayer(JNIEnv *env, jobject thiz,
        jstring player_settings, jobject first_handle, jobject class_loader, jobject asset_manager,
        jlong native_gvr_context)
{
    (void) first_handle;
    (void) asset_manager;
    (void) native_gvr_context;
    const char *settings = player_settings ? (*env)->GetStringUTFChars(env, player_settings, NULL) : NULL;
    char value[256];
    double run_time = DEFAULT_RUN_TIME_S;
    int loop_count = 1;
    char type[256] = "";
    char error[400] = "";
    if (settings != NULL) {
        if (find_setting(settings, "run_time", value, sizeof value) && atof(value) > 0) {
            run_time = atof(value);
        }
        if (find_setting(settings, "loop_count", value, sizeof value) && atoi(value) > 0) {
            loop_count = atoi(value);
        }
        if (find_setting(settings, "fps_result_type", value, sizeof value) && value[0] != '\0') {
            if (!camel_case_result_type(env, class_loader, value, type, sizeof type)) {
                snprintf(type, sizeof type, "%s", value);
                snprintf(error, sizeof error, "result type %s not found in TestDb", value);
            }
        } else {
            snprintf(error, sizeof error, "no fps_result_type setting: the result has no result type");
        }
        (*env)->ReleaseStringUTFChars(env, player_settings, settings);
    }

    pthread_mutex_lock(&lock);
    reset_player();
    s.run_time_s = run_time;
    s.loop_count = loop_count;
    snprintf(s.result_type, sizeof s.result_type, "%s", type);
    s.mono_at_create = mono_ns();
    s.epoch_ms_at_create = epoch_ms_now();
    s.created = 1;
    add_event("WorkloadLoadingStarted");
    add_event("WorkloadLoadingEnded");   /* nothing to load */
    start_loop();
    pthread_mutex_unlock(&lock);

    if (error[0] != '\0') call_string(env, thiz, "setErrorMessage", error);
    call_string(env, thiz, "setWorkloadEvent", "WorkloadTestStarted");
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeOnResume(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    set_paused(PAUSED_BY_LIFECYCLE, 0);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeOnPause(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    if (s.created) set_paused(PAUSED_BY_LIFECYCLE, 1);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeCue(JNIEnv *env, jobject thiz, jfloat time)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    if (s.created && !s.finished) {
        /* moves the player `time` seconds on (back when negative) in the current loop; its one
         * caller passes the distance panned */
        long long now = active_ns();
        s.loop_start -= (long long) (time * 1e9);
        if (s.loop_start > now) s.loop_start = now;
        s.window_start = now;
        s.window_frames = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeSetViewNativeResolution(JNIEnv *env, jobject thiz,
        jint width, jint height)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    s.width = width;
    s.height = height;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeRunUnitItests(JNIEnv *env, jobject thiz)
{
    /* the stand-in has no native unit tests to run */
    (void) env; (void) thiz;
}

JNIEXPORT jstring JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeGetResult(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    pthread_mutex_lock(&lock);
    char *xml = build_result_xml();
    pthread_mutex_unlock(&lock);
    jstring result = (*env)->NewStringUTF(env, xml ? xml : "");
    free(xml);
    return result;
}

/* One step and one drawn frame; false: no further frame is pending in this pass. */
JNIEXPORT jboolean JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeDrawFrame(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    int what = step();
    if (what == 1) count_frame();
    float fps = average_fps();
    pthread_mutex_unlock(&lock);
    if (what != 1) act(env, thiz, what, fps);
    return JNI_FALSE;
}

/*
 * The stand-in holds no table of keys, so no key maps to a watermark: every key gives the empty
 * string.
 */
JNIEXPORT jstring JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeLicenseKeyToWatermark(JNIEnv *env, jobject thiz,
        jstring license_key)
{
    (void) thiz; (void) license_key;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativePlay(JNIEnv *env, jobject thiz, jboolean play)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    if (s.created) set_paused(PAUSED_BY_PLAY, !play);
    pthread_mutex_unlock(&lock);
}

/* Ends a running workload at the next step, without a result; false when none is running. */
JNIEXPORT jboolean JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeRequestExit(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    int accepted = s.created && !s.finished;
    if (accepted) s.exit_requested = 1;
    pthread_mutex_unlock(&lock);
    return accepted ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeIsWorkloadFinished(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    int finished = s.finished;
    pthread_mutex_unlock(&lock);
    return finished ? JNI_TRUE : JNI_FALSE;
}

/* Takes an exclusive lock on vrmark_mobile.lock in the internal files directory, held until teardown. */
JNIEXPORT jboolean JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeTryFileLock(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    int locked = 0;
    pthread_mutex_lock(&lock);
    if (s.lock_fd >= 0) {
        locked = 1;
    } else if (s.internal_dir[0] != '\0') {
        char path[1100];
        snprintf(path, sizeof path, "%s/vrmark_mobile.lock", s.internal_dir);
        int fd = open(path, O_CREAT | O_RDWR, 0600);
        if (fd >= 0 && flock(fd, LOCK_EX | LOCK_NB) == 0) {
            s.lock_fd = fd;
            locked = 1;
        } else if (fd >= 0) {
            close(fd);
        }
    }
    pthread_mutex_unlock(&lock);
    return locked ? JNI_TRUE : JNI_FALSE;
}

/* Ends the player; what it recorded stays for nativeGetResult. */
JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeTearDown(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    if (s.created && !s.finished) {
        s.finished = 1;
        set_paused(PAUSED_BY_END, 1);
    }
    if (s.lock_fd >= 0) {
        flock(s.lock_fd, LOCK_UN);
        close(s.lock_fd);
        s.lock_fd = -1;
    }
    pthread_mutex_unlock(&lock);
}

/* Draws the frame the last step asked for (through NativeWrapper.invalidate()). */
JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeHandleDrawEvent(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    count_frame();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeOnIdle(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    int what = step();
    float fps = average_fps();
    pthread_mutex_unlock(&lock);
    act(env, thiz, what, fps);
}

/* Fps over the last full second; over the time so far in the first second of a loop. */
JNIEXPORT jfloat JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeGetCurrentFps(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    float fps = (float) s.current_fps;
    if (s.created && !s.finished && fps == 0.0f) {
        long long elapsed = active_ns() - s.loop_start;
        if (elapsed > 0) fps = (float) (s.loop_frames * 1e9 / (double) elapsed);
    }
    pthread_mutex_unlock(&lock);
    return fps;
}

/* Seconds into the current loop. */
JNIEXPORT jfloat JNICALL
Java_com_nornetec_vrmandroid_NativeWrapper_nativeGetPlayerTime(JNIEnv *env, jobject thiz)
{
    (void) env; (void) thiz;
    pthread_mutex_lock(&lock);
    float t = s.created ? (float) ((active_ns() - s.loop_start) / 1e9) : 0.0f;
    pthread_mutex_unlock(&lock);
    return t;
}
