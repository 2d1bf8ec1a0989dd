/*
 * Stand-in for the native key-management library libucs-kms.so (not in the repo), built for the host by
 * build/native.sh. Each native method of com.huawei.wisesecurity.ucs.kms.nativelib.KmsLib is handed, with its
 * arguments as they come, to the static method of the same name in the Java key store of this stand-in
 * (stubs/com/huawei/wisesecurity/ucs/kms/nativelib/UcsKmsStore.java), which keeps the keys in files under the given
 * root folder and does the work with the JDK's providers. Each answers 0 on success, another code on failure.
 */
#include <jni.h>
#include <stdarg.h>

#define STORE "com/huawei/wisesecurity/ucs/kms/nativelib/UcsKmsStore"
#define STR "Ljava/lang/String;"
#define OUT "Lcom/huawei/wisesecurity/ucs/kms/nativelib/KmsLib$OutputParam;"

static jlong forward(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass store = (*env)->FindClass(env, STORE);
    if (store == NULL) {
        return 1;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, store, name, sig);
    if (method == NULL) {
        return 1;
    }
    va_list args;
    va_start(args, sig);
    jlong result = (*env)->CallStaticLongMethodV(env, store, method, args);
    va_end(args);
    return result;
}

#define KMS(name) Java_com_huawei_wisesecurity_ucs_kms_nativelib_KmsLib_##name

JNIEXPORT jlong JNICALL KMS(kmsInit)(JNIEnv *env, jclass cls, jstring a, jstring b) {
    return forward(env, "kmsInit", "(" STR STR ")J", a, b);
}

JNIEXPORT jlong JNICALL KMS(generateKey)(JNIEnv *env, jclass cls, jint type, jint len, jstring a, jstring b,
                                         jstring c) {
    return forward(env, "generateKey", "(II" STR STR STR ")J", type, len, a, b, c);
}

JNIEXPORT jlong JNICALL KMS(removeKey)(JNIEnv *env, jclass cls, jint type, jstring a, jstring b, jstring c) {
    return forward(env, "removeKey", "(I" STR STR STR ")J", type, a, b, c);
}

JNIEXPORT jlong JNICALL KMS(getKeyInformation)(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c, jobject out) {
    return forward(env, "getKeyInformation", "(" STR STR STR OUT ")J", a, b, c, out);
}

JNIEXPORT jlong JNICALL KMS(getPublickey)(JNIEnv *env, jclass cls, jstring a, jstring b, jstring c, jobject out) {
    return forward(env, "getPublickey", "(" STR STR STR OUT ")J", a, b, c, out);
}

JNIEXPORT jlong JNICALL KMS(signData)(JNIEnv *env, jclass cls, jint alg, jbyteArray data, jstring a, jstring b,
                                      jstring c, jobject out) {
    return forward(env, "signData", "(I[B" STR STR STR OUT ")J", alg, data, a, b, c, out);
}

JNIEXPORT jlong JNICALL KMS(doHmac)(JNIEnv *env, jclass cls, jbyteArray data, jstring a, jstring b, jstring c,
                                    jobject out) {
    return forward(env, "doHmac", "([B" STR STR STR OUT ")J", data, a, b, c, out);
}

JNIEXPORT jlong JNICALL KMS(crypt)(JNIEnv *env, jclass cls, jint mode, jint tagLen, jbyteArray data, jbyteArray iv,
                                   jbyteArray aad, jstring a, jstring b, jstring c, jobject out) {
    return forward(env, "crypt", "(II[B[B[B" STR STR STR OUT ")J", mode, tagLen, data, iv, aad, a, b, c, out);
}

JNIEXPORT jlong JNICALL KMS(getRandom)(JNIEnv *env, jclass cls, jint len, jobject out) {
    return forward(env, "getRandom", "(I" OUT ")J", len, out);
}
