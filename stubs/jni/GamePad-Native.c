/*
 * Stand-in for the GamePad-Native JNI library that cn.elreza.gamepad.sign.JNIGameHelper loads.
 * The build compiles it with gcc into target/native/libGamePad-Native.so.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Allocates, clears and frees size bytes; returns how many were cleared. */
JNIEXPORT jint JNICALL Java_cn_elreza_gamepad_sign_JNIGameHelper_memoryClean(JNIEnv *env, jclass clazz, jint size) {
    if (size <= 0) {
        return 0;
    }
    void *block = malloc((size_t) size);
    if (block == NULL) {
        return 0;
    }
    memset(block, 0, (size_t) size);
    free(block);
    return size;
}

JNIEXPORT void JNICALL Java_cn_elreza_gamepad_sign_JNIGameHelper_stopMemoryClean(JNIEnv *env, jclass clazz) {
}

/* No key material here: the source comes back as it is. */
JNIEXPORT jstring JNICALL Java_cn_elreza_gamepad_sign_JNIGameHelper_key(JNIEnv *env, jclass clazz, jobject context, jstring source) {
    return source;
}
