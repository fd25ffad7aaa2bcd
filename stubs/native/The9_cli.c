/*
 * Stand-in for the game's native library libThe9_cli (the Cocos2d-x game, not part of the project):
 * the natives of t4.common.GameInterface, com.fennotix.admob.AdmobListener and
 * com.fennotix.facebookads.FacebookAdsListener. It keeps what the app hands it and prints each call
 * to stderr (under Maven, the test JVM's stdout carries surefire's own channel) and, like the
 * game's own logging, to the Android log (tag The9_cli).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static JavaVM *java_vm;
static jobject asset_manager;

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    fprintf(stderr, "The9_cli: %s\n", line);
    fflush(stderr);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "The9_cli"), (*env)->NewStringUTF(env, line));
}

static void say_string(JNIEnv *env, const char *what, jstring value) {
    const char *text = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    say(env, "%s %s", what, text == NULL ? "(null)" : text);
    if (text != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
}

JNIEXPORT void JNICALL Java_t4_common_GameInterface_setAndroidApk(JNIEnv *env, jclass cls, jstring apk, jstring device_id) {
    say_string(env, "setAndroidApk apk", apk);
    say_string(env, "setAndroidApk deviceId", device_id);
}

JNIEXPORT void JNICALL Java_t4_common_GameInterface_setJavaVM(JNIEnv *env, jclass cls) {
    (*env)->GetJavaVM(env, &java_vm);
    say(env, "setJavaVM %s", java_vm != NULL ? "kept" : "missing");
}

JNIEXPORT void JNICALL Java_t4_common_GameInterface_setInternalDir(JNIEnv *env, jclass cls, jstring dir) {
    say_string(env, "setInternalDir", dir);
}

JNIEXPORT void JNICALL Java_t4_common_GameInterface_setExternalDir(JNIEnv *env, jclass cls, jstring dir) {
    say_string(env, "setExternalDir", dir);
}

JNIEXPORT void JNICALL Java_t4_common_GameInterface_setAssetManager(JNIEnv *env, jclass cls, jobject assets) {
    if (asset_manager != NULL) {
        (*env)->DeleteGlobalRef(env, asset_manager);
    }
    asset_manager = assets == NULL ? NULL : (*env)->NewGlobalRef(env, assets);
    say(env, "setAssetManager %s", asset_manager != NULL ? "kept" : "null");
}

JNIEXPORT void JNICALL Java_com_fennotix_admob_AdmobListener_nativeNotifyAdState(JNIEnv *env, jclass cls, jint type, jint state, jint info) {
    say(env, "admob nativeNotifyAdState type=%d state=%d info=%d", type, state, info);
}

JNIEXPORT void JNICALL Java_com_fennotix_facebookads_FacebookAdsListener_nativeNotifyAdState(JNIEnv *env, jclass cls, jint type, jint state, jint info) {
    say(env, "facebook nativeNotifyAdState type=%d state=%d info=%d", type, state, info);
}
