/*
 * Stand-in for the native library libHuaweiMediaCreativity.so (not in the repo), built for the host by
 * build/native.sh. It holds the two parts the base layer calls at the app's start:
 * HmcLog (a file log: lines at or above the open level go to <dir>/hmc.log, which rolls over to hmc.log.1 ... when it
 * passes the size limit, keeping the given count of files) and HmcConfig (a key/value store in memory).
 * The engine's native classes of this library are run by Robolectric's instrumentation
 * (src/test/resources/robolectric.properties), whose native methods return their type's default.
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ---- HmcLog ---- */

static FILE *log_file;
static char log_dir[1024];
static int file_level = 7;
static long max_size;
static int max_files;
static int logcat_level = 7;

static void make_dirs(const char *path) {
    char tmp[1024];
    snprintf(tmp, sizeof(tmp), "%s", path);
    for (char *p = tmp + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(tmp, 0700);
            *p = '/';
        }
    }
    mkdir(tmp, 0700);
}

static void log_path(char *buf, size_t size, int index) {
    if (index == 0) {
        snprintf(buf, size, "%s/hmc.log", log_dir);
    } else {
        snprintf(buf, size, "%s/hmc.log.%d", log_dir, index);
    }
}

static void roll_over(void) {
    char from[1100];
    char to[1100];
    fclose(log_file);
    for (int i = max_files - 1; i > 0; i--) {
        log_path(from, sizeof(from), i - 1);
        log_path(to, sizeof(to), i);
        rename(from, to);
    }
    log_path(from, sizeof(from), 0);
    log_file = fopen(from, max_files > 1 ? "a" : "w");
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_common_utils_HmcLog_nativeOpenLocalFileLog(
        JNIEnv *env, jclass clazz, jstring dir, jint level, jint size, jint count) {
    const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
    char file[1100];
    pthread_mutex_lock(&lock);
    if (log_file != NULL) {
        fclose(log_file);
    }
    snprintf(log_dir, sizeof(log_dir), "%s", path);
    make_dirs(log_dir);
    file_level = level;
    max_size = size;
    max_files = count;
    log_path(file, sizeof(file), 0);
    log_file = fopen(file, "a");
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, dir, path);
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_common_utils_HmcLog_nativeCloseLocalFileLog(
        JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&lock);
    if (log_file != NULL) {
        fclose(log_file);
        log_file = NULL;
    }
    pthread_mutex_unlock(&lock);
}

/* Logcat has no counterpart on the host: the level is kept and nothing else is done. */
JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_common_utils_HmcLog_nativeOpenLogcatLog(
        JNIEnv *env, jclass clazz, jint level) {
    logcat_level = level;
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_common_utils_HmcLog_nativeCloseLogcatLog(
        JNIEnv *env, jclass clazz) {
    logcat_level = 7;
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_common_utils_HmcLog_nativeWriteLog(
        JNIEnv *env, jclass clazz, jint priority, jstring tag, jstring msg) {
    static const char LEVELS[] = "??VDIWEA";
    if (log_file == NULL || priority < file_level || tag == NULL || msg == NULL) {
        return;
    }
    const char *t = (*env)->GetStringUTFChars(env, tag, NULL);
    const char *m = (*env)->GetStringUTFChars(env, msg, NULL);
    char stamp[32];
    time_t now = time(NULL);
    strftime(stamp, sizeof(stamp), "%Y-%m-%d %H:%M:%S", localtime(&now));
    pthread_mutex_lock(&lock);
    if (log_file != NULL) {
        fprintf(log_file, "%s %c %s: %s\n", stamp, priority >= 0 && priority < 8 ? LEVELS[priority] : '?', t, m);
        fflush(log_file);
        if (max_size > 0 && ftell(log_file) >= max_size) {
            roll_over();
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, tag, t);
    (*env)->ReleaseStringUTFChars(env, msg, m);
}

/* ---- HmcConfig ---- */

struct entry {
    char *key;
    char *value;
    struct entry *next;
};

static struct entry *entries;

static struct entry *find(const char *key) {
    for (struct entry *e = entries; e != NULL; e = e->next) {
        if (strcmp(e->key, key) == 0) {
            return e;
        }
    }
    return NULL;
}

static void put(JNIEnv *env, jstring key, const char *value) {
    if (key == NULL) {
        return;
    }
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    pthread_mutex_lock(&lock);
    struct entry *e = find(k);
    if (e == NULL) {
        e = calloc(1, sizeof(struct entry));
        e->key = strdup(k);
        e->next = entries;
        entries = e;
    }
    free(e->value);
    e->value = strdup(value);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, key, k);
}

/* Copies the stored value of key into buf; returns 0 when the key is not set. */
static int get(JNIEnv *env, jstring key, char *buf, size_t size) {
    if (key == NULL) {
        return 0;
    }
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    pthread_mutex_lock(&lock);
    struct entry *e = find(k);
    if (e != NULL) {
        snprintf(buf, size, "%s", e->value);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return e != NULL;
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_setString(
        JNIEnv *env, jclass clazz, jstring key, jstring value) {
    if (value == NULL) {
        return;
    }
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    put(env, key, v);
    (*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_setInt(
        JNIEnv *env, jclass clazz, jstring key, jint value) {
    char v[32];
    snprintf(v, sizeof(v), "%d", value);
    put(env, key, v);
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_setLong(
        JNIEnv *env, jclass clazz, jstring key, jlong value) {
    char v[32];
    snprintf(v, sizeof(v), "%lld", (long long) value);
    put(env, key, v);
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_setDouble(
        JNIEnv *env, jclass clazz, jstring key, jdouble value) {
    char v[64];
    snprintf(v, sizeof(v), "%.17g", value);
    put(env, key, v);
}

JNIEXPORT jstring JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_getString(
        JNIEnv *env, jclass clazz, jstring key, jstring defaultValue) {
    char v[4096];
    return get(env, key, v, sizeof(v)) ? (*env)->NewStringUTF(env, v) : defaultValue;
}

JNIEXPORT jint JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_getInt(
        JNIEnv *env, jclass clazz, jstring key, jint defaultValue) {
    char v[64];
    return get(env, key, v, sizeof(v)) ? (jint) strtol(v, NULL, 10) : defaultValue;
}

JNIEXPORT jlong JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_getLong(
        JNIEnv *env, jclass clazz, jstring key, jlong defaultValue) {
    char v[64];
    return get(env, key, v, sizeof(v)) ? (jlong) strtoll(v, NULL, 10) : defaultValue;
}

JNIEXPORT jdouble JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_getDouble(
        JNIEnv *env, jclass clazz, jstring key, jdouble defaultValue) {
    char v[64];
    return get(env, key, v, sizeof(v)) ? strtod(v, NULL) : defaultValue;
}

JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_remove(
        JNIEnv *env, jclass clazz, jstring key) {
    if (key == NULL) {
        return;
    }
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    pthread_mutex_lock(&lock);
    for (struct entry **p = &entries; *p != NULL; p = &(*p)->next) {
        if (strcmp((*p)->key, k) == 0) {
            struct entry *e = *p;
            *p = e->next;
            free(e->key);
            free(e->value);
            free(e);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, key, k);
}

/* The store lives in memory for the life of the process: there is nothing to write out. */
JNIEXPORT void JNICALL Java_com_huawei_hms_videoeditor_hmcbase_HmcConfig_save(JNIEnv *env, jclass clazz) {
}
