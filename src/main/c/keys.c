/* Native library "keys": hands MCrypt the Base64 text of its 16-byte AES key and IV.
   The stand-in server (stubs/server) encrypts with the same key and IV. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dalvebex_rules_training_policy_MCrypt_getKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "S3A3d1EyelI5bVg0dkI2bg==");
}

JNIEXPORT jstring JNICALL
Java_com_dalvebex_rules_training_policy_MCrypt_getiv(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "dDNZaDhMY0Yxc0Q1Z0owZQ==");
}
