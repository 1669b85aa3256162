/*
 * Stand-in for the phone: the natives the phone's VM supplied for classes outside java.*,
 * as JNI functions on the host. Built by the Maven build into target/native/libphone.so.
 */
#include <jni.h>
