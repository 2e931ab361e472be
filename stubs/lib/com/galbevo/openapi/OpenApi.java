// Stand-in for the JNI binding of the app's native library libconfig.so (not shipped with the source).
// The library itself is stubs/native/config.c; it hands out the public half of the backend stand-in's key pair.
package com.galbevo.openapi;

public class OpenApi {
    public static native String getPublicKeyByMOJIE();
}
