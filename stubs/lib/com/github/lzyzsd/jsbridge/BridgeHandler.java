// Stand-in for JsBridge (com.github.lzyzsd.jsbridge; not served by any registry, and the app needs it on the Tencent
// X5 WebView): a native handler that a page calls by name with a string; it answers through the CallBackFunction.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
