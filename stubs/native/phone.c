/*
 * Stand-in for the phone: the natives the phone's VM supplied for classes outside java.*,
 * as JNI functions on the host. Built by the Maven build into target/native/libphone.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

/* ---- com.braberex.util.Debug: the debug channels, on standard output ---- */

static void debug_print(JNIEnv *env, const char *channel, jstring message)
{
    const char *text;

    if (message == NULL) {
        printf("[%s] null\n", channel);
    } else {
        text = (*env)->GetStringUTFChars(env, message, NULL);
        if (text == NULL)
            return;
        printf("[%s] %s\n", channel, text);
        (*env)->ReleaseStringUTFChars(env, message, text);
    }
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_braberex_util_Debug_debugOut(JNIEnv *env, jclass cls, jstring message)
{
    debug_print(env, "OUT", message);
}

JNIEXPORT void JNICALL Java_com_braberex_util_Debug_debugLCD(JNIEnv *env, jclass cls, jstring message)
{
    debug_print(env, "LCD", message);
}

JNIEXPORT void JNICALL Java_com_braberex_util_Debug_debugEFS(JNIEnv *env, jclass cls, jstring message)
{
    debug_print(env, "EFS", message);
}

/* ---- com.braberex.util.XProperties.next: one "key: value" line ---- */

static int is_blank(jchar c)
{
    return c == ' ' || c == '\t';
}

/* Index just past the line that starts at pos (its LF, CR LF or CR included). */
static int line_end(const jbyte *b, int pos, int end, int *next)
{
    int i = pos;

    while (i < end && b[i] != '\n' && b[i] != '\r')
        i++;
    *next = i;
    if (i < end && b[i] == '\r' && i + 1 < end && b[i + 1] == '\n')
        *next = i + 2;
    else if (i < end)
        *next = i + 1;
    return i;
}

/* A Java String of the ISO-8859-1 chars in text[from..to), spaces and tabs trimmed. */
static jstring trimmed(JNIEnv *env, const jchar *text, int from, int to)
{
    while (from < to && is_blank(text[from]))
        from++;
    while (to > from && is_blank(text[to - 1]))
        to--;
    return (*env)->NewString(env, text + from, to - from);
}

JNIEXPORT jint JNICALL Java_com_braberex_util_XProperties_next(JNIEnv *env, jclass cls,
        jbyteArray bytes, jint position, jobjectArray keyval)
{
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *b;
    jchar *text;
    int end, eol, next, n, colon, from, i;

    b = (*env)->GetByteArrayElements(env, bytes, NULL);
    if (b == NULL)
        return -1;
    /* The data ends at the first 0 byte: load() leaves zero padding behind it. */
    end = 0;
    while (end < length && b[end] != 0)
        end++;
    if (position < 0 || position >= end) {
        (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
        return -1;
    }

    text = malloc((end - position + 1) * sizeof(jchar));
    if (text == NULL) {
        (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
        return -1;
    }
    /* The line itself, then every following line that starts with one space (its
       continuation, that space dropped), gathered into text[0..n). */
    eol = line_end(b, position, end, &next);
    n = 0;
    for (i = position; i < eol; i++)
        text[n++] = (jchar) (b[i] & 0xFF);
    while (next < end && b[next] == ' ') {
        from = next + 1;
        eol = line_end(b, from, end, &next);
        for (i = from; i < eol; i++)
            text[n++] = (jchar) (b[i] & 0xFF);
    }
    (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);

    colon = 0;
    while (colon < n && text[colon] != ':')
        colon++;
    if (colon < n) {
        (*env)->SetObjectArrayElement(env, keyval, 0, trimmed(env, text, 0, colon));
        (*env)->SetObjectArrayElement(env, keyval, 1, trimmed(env, text, colon + 1, n));
    }
    free(text);
    return next < end ? next : -1;
}

/*
 * com.skt.m.BackLight and com.skt.m.Call: the phone's backlight and dialer. There is
 * neither here: each says what it did on standard output.
 */

static const jint backlight_colors[] = { 0xFFFFFF, 0x0000FF, 0x00FF00, 0xFF8000 };
#define BACKLIGHT_COLOR_NUM ((jint) (sizeof backlight_colors / sizeof backlight_colors[0]))

JNIEXPORT jint JNICALL Java_com_skt_m_BackLight_getColorNum(JNIEnv *env, jclass cls)
{
    return BACKLIGHT_COLOR_NUM;
}

JNIEXPORT void JNICALL Java_com_skt_m_BackLight_getColorArray(JNIEnv *env, jclass cls, jintArray array)
{
    jsize n = (*env)->GetArrayLength(env, array);
    (*env)->SetIntArrayRegion(env, array, 0, n < BACKLIGHT_COLOR_NUM ? n : BACKLIGHT_COLOR_NUM, backlight_colors);
}

/* color and defaultColor are indexes into the table; an index out of it lights the default. */
JNIEXPORT void JNICALL Java_com_skt_m_BackLight_on(JNIEnv *env, jclass cls, jint color, jint defaultColor)
{
    jint c = color >= 0 && color < BACKLIGHT_COLOR_NUM ? color : defaultColor;
    jint rgb = c >= 0 && c < BACKLIGHT_COLOR_NUM ? backlight_colors[c] : backlight_colors[0];
    printf("BackLight: on, color %d (#%06X), default %d\n", (int) color, (unsigned) rgb, (int) defaultColor);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_skt_m_BackLight_off(JNIEnv *env, jclass cls)
{
    printf("BackLight: off\n");
    fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_com_skt_m_Call_isSupported(JNIEnv *env, jclass cls)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_skt_m_Call_nativeConnect(JNIEnv *env, jclass cls, jstring number)
{
    const char *s = (*env)->GetStringUTFChars(env, number, NULL);
    if (s == NULL)
        return JNI_FALSE;
    printf("Call: dialing %s\n", s);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, number, s);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_skt_m_Call_disconnect(JNIEnv *env, jclass cls)
{
    printf("Call: disconnected\n");
    fflush(stdout);
    return JNI_TRUE;
}
