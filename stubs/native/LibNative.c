/*
 * Stand-in for the P800 phone's native library LibNative (the device is not
 * here). Implements the native methods of se.elnolia.etmred.p800.LibNative
 * on the console: nothing is played, messages are printed to stdout and the
 * message box answer is read from stdin. Return values are EPOC error codes.
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

#define KErrNone 0
#define KErrNotFound (-1)

JNIEXPORT jint JNICALL
Java_se_elnolia_etmred_p800_LibNative_playAudioFile(JNIEnv *env, jclass cls, jstring fileName)
{
    const char *name = (*env)->GetStringUTFChars(env, fileName, NULL);
    int found = access(name, F_OK) == 0;
    printf("[LibNative] play audio file: %s%s\n", name, found ? "" : " (not found)");
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, fileName, name);
    return found ? KErrNone : KErrNotFound;
}

JNIEXPORT jstring JNICALL
Java_se_elnolia_etmred_p800_LibNative_getErrorDescription(JNIEnv *env, jclass cls, jint code)
{
    char buf[32];
    switch (code) {
    case KErrNone: return (*env)->NewStringUTF(env, "KErrNone");
    case KErrNotFound: return (*env)->NewStringUTF(env, "KErrNotFound");
    }
    snprintf(buf, sizeof buf, "Unknown error %d", (int)code);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL
Java_se_elnolia_etmred_p800_LibNative_printInfoMsg(JNIEnv *env, jclass cls, jstring message)
{
    const char *msg = (*env)->GetStringUTFChars(env, message, NULL);
    printf("[LibNative] info: %s\n", msg);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, message, msg);
    return KErrNone;
}

/* Returns 1 (Ok) when the answer line is "1", else 0 (Cancel); EOF is Cancel. */
JNIEXPORT jint JNICALL
Java_se_elnolia_etmred_p800_LibNative_printMsgBox(JNIEnv *env, jclass cls, jstring title,
        jstring message, jstring cancelText, jstring okText)
{
    const char *t = (*env)->GetStringUTFChars(env, title, NULL);
    const char *m = (*env)->GetStringUTFChars(env, message, NULL);
    const char *c = (*env)->GetStringUTFChars(env, cancelText, NULL);
    const char *o = (*env)->GetStringUTFChars(env, okText, NULL);
    char line[64];
    int ok;
    printf("[LibNative] message box: %s\n  %s\n  [0] %s [1] %s ? ", t, m, c, o);
    fflush(stdout);
    ok = fgets(line, sizeof line, stdin) != NULL && line[0] == '1';
    printf("%s\n", ok ? o : c);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, title, t);
    (*env)->ReleaseStringUTFChars(env, message, m);
    (*env)->ReleaseStringUTFChars(env, cancelText, c);
    (*env)->ReleaseStringUTFChars(env, okText, o);
    return ok;
}

JNIEXPORT jstring JNICALL
Java_se_elnolia_etmred_p800_LibNative_getImeiNumber(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "000000000000000");
}
