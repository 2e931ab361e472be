/*
 * Stand-in for libconfig.so, the native library that app.config.AppConfig loads.
 * The real library carries the production RSA public key. This one hands the app the public half of
 * the key pair of the backend stand-in (stubs/host/server), which publishes it in the system property
 * "openapi.publicKey" (Base64, X.509 SubjectPublicKeyInfo) before the app starts. Without it: null.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_galbevo_openapi_OpenApi_getPublicKeyByMOJIE(JNIEnv *env, jclass cls)
{
    (void) cls;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) return NULL;
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    if (getProperty == NULL) return NULL;
    jstring name = (*env)->NewStringUTF(env, "openapi.publicKey");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name);
}
