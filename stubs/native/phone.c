/*
 * Stand-in for the phone: the natives the phone's VM supplied for classes outside java.*,
 * as JNI functions on the host. Built by the Maven build into target/native/libphone.so.
 */
#include <jni.h>

/*
 * com.skt.m.BackLight and com.skt.m.Call: the phone's backlight and dialer. There is
 * neither here: each says what it did on standard output.
 */
#include <stdio.h>

static const jint backlight_colors[] = { 0xFFFFFF, 0x0000FF, 0x00FF00, 0xFF8000 };
#define BACKLIGHT_COLOR_NUM ((jint) (sizeof backlight_colors / sizeof backlight_colors[0]))

JNIEXPORT jint JNICALL Java_com_skt_m_BackLight_getColorNum(JNIEnv *env, jclass cls) {
  return BACKLIGHT_COLOR_NUM;
}

JNIEXPORT void JNICALL Java_com_skt_m_BackLight_getColorArray(JNIEnv *env, jclass cls, jintArray array) {
  jsize n = (*env)->GetArrayLength(env, array);
  (*env)->SetIntArrayRegion(env, array, 0, n < BACKLIGHT_COLOR_NUM ? n : BACKLIGHT_COLOR_NUM, backlight_colors);
}

/* color and defaultColor are indexes into the table; an index out of it lights the default. */
JNIEXPORT void JNICALL Java_com_skt_m_BackLight_on(JNIEnv *env, jclass cls, jint color, jint defaultColor) {
  jint c = color >= 0 && color < BACKLIGHT_COLOR_NUM ? color : defaultColor;
  jint rgb = c >= 0 && c < BACKLIGHT_COLOR_NUM ? backlight_colors[c] : backlight_colors[0];
  printf("BackLight: on, color %d (#%06X), default %d\n", (int) color, (unsigned) rgb, (int) defaultColor);
  fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_skt_m_BackLight_off(JNIEnv *env, jclass cls) {
  printf("BackLight: off\n");
  fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_com_skt_m_Call_isSupported(JNIEnv *env, jclass cls) {
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_skt_m_Call_nativeConnect(JNIEnv *env, jclass cls, jstring number) {
  const char *s = (*env)->GetStringUTFChars(env, number, NULL);
  if (s == NULL)
    return JNI_FALSE;
  printf("Call: dialing %s\n", s);
  fflush(stdout);
  (*env)->ReleaseStringUTFChars(env, number, s);
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_skt_m_Call_disconnect(JNIEnv *env, jclass cls) {
  printf("Call: disconnected\n");
  fflush(stdout);
  return JNI_TRUE;
}
