/* Stand-in for the native game, libcocos2dcpp: each call that JniObject makes is told in Android's
 * log under the tag "cocos2dcpp", as "<name> <type>". The game itself is not rebuilt. */
#include <jni.h>
#include <stdio.h>

static void tell(JNIEnv *env, const char *name, jint type) {
	char text[64];
	snprintf(text, sizeof text, "%s %d", name, (int) type);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

#define CALL(name) JNIEXPORT void JNICALL Java_com_seltenia_TinyFreekick_util_JniObject_##name(JNIEnv *env, jclass cls, jint type) { tell(env, #name, type); }
CALL(cocosPause)
CALL(cocosResume)
CALL(exitNo)
CALL(exitGameOk)
CALL(exitGameNo)
