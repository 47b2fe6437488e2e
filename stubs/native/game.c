/*
 * Stand-in for the native game library "game" (the C++ game is not rebuilt here). It implements
 * the natives that the Java side calls, keeps what it is handed and prints one line per call to
 * System.out, so that a start shows what the game received.
 */
#include <jni.h>
#include <stdio.h>

static jobject g_assetManager;
static jstring g_dataPath;
static jclass g_mainClass;

/* Prints label followed by String.valueOf(value) on System.out. */
static void say(JNIEnv *env, const char *label, jobject value)
{
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jclass streamClass = (*env)->GetObjectClass(env, out);
    jmethodID print = (*env)->GetMethodID(env, streamClass, "print", "(Ljava/lang/String;)V");
    jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/Object;)V");
    (*env)->CallVoidMethod(env, out, print, (*env)->NewStringUTF(env, label));
    (*env)->CallVoidMethod(env, out, println, value);
}

JNIEXPORT void JNICALL Java_jp_dravefen_YukiNativeActivity_setAssetManager(JNIEnv *env, jclass clazz, jobject manager)
{
    g_assetManager = (*env)->NewGlobalRef(env, manager);
    say(env, "game: setAssetManager ", g_assetManager);
}

JNIEXPORT void JNICALL Java_jp_dravefen_YukiNativeActivity_setDataPath(JNIEnv *env, jclass clazz, jstring path)
{
    g_dataPath = (*env)->NewGlobalRef(env, path);
    say(env, "game: setDataPath ", g_dataPath);
}

/* Resolved here: FindClass called from another thread would not see the app's class loader. */
JNIEXPORT void JNICALL Java_jp_dravefen_YukiNativeActivity_setJClass(JNIEnv *env, jclass clazz, jstring classname)
{
    const char *name = (*env)->GetStringUTFChars(env, classname, NULL);
    jclass found = (*env)->FindClass(env, name);
    (*env)->ReleaseStringUTFChars(env, classname, name);
    if (found == NULL) {
        (*env)->ExceptionClear(env);
        say(env, "game: setJClass, class not found: ", classname);
        return;
    }
    g_mainClass = (*env)->NewGlobalRef(env, found);
    say(env, "game: setJClass ", classname);
}

JNIEXPORT void JNICALL Java_jp_pelbetia_cat_mainActivity_nativeOnActivityResult(JNIEnv *env, jclass clazz,
        jobject activity, jint requestCode, jint resultCode, jobject data)
{
    char label[96];
    snprintf(label, sizeof label, "game: onActivityResult %d %d ", (int) requestCode, (int) resultCode);
    say(env, label, data);
}
