// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge; not served by any registry), written on the
// Tencent X5 WebView as the app needs. The bridge between page and app, in this stand-in's own terms:
//  - the page side (PAGE_SIDE, put into each page when it has loaded) offers
//    window.WebViewJavascriptBridge.callHandler(name, data, callback) and .registerHandler(name, fn); it queues the
//    messages and signals "yy://__QUEUE_MESSAGE__/";
//  - the app then asks for the queue (flushMessageQueue), and the page answers by navigating to
//    "yy://return/_fetchQueue/<url-encoded JSON array>", which handlerReturnData reads;
//  - each message {handlerName, data, callbackId} runs the registered BridgeHandler (or the default handler), whose
//    answer goes back as {responseId, responseData}; answers to callHandler calls from the app come back with a
//    responseId and reach the CallBackFunction given then.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends com.tencent.smtt.sdk.WebView {

    static final String SCHEME = "yy://";
    static final String RETURN_DATA = SCHEME + "return/";
    static final String FETCH_QUEUE = "_fetchQueue";

    /** The page side of the bridge, put into each page once it has loaded. */
    static final String PAGE_SIDE = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=1;"
            + "var frame=document.createElement('iframe');frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function send(message,callback){if(callback){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=callback;message.callbackId=id;}"
            + "queue.push(message);frame.src='" + SCHEME + "__QUEUE_MESSAGE__/';}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){send({handlerName:name,data:data},callback);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "send:function(data,callback){send({data:data},callback);},"
            + "_fetchQueue:function(){var text=JSON.stringify(queue);queue=[];frame.src='" + RETURN_DATA + FETCH_QUEUE + "/'+encodeURIComponent(text);},"
            + "_handleMessageFromNative:function(text){var m=JSON.parse(text);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){cb(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var reply=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:null;if(h){h(m.data,reply);}}"
            + "};"
            + "var ready=document.createEvent('Events');ready.initEvent('WebViewJavascriptBridgeReady');"
            + "ready.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ready);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Answers an empty string, unlike JsBridge's DefaultHandler, which answers with its own fixed
     * text.
     */
    private BridgeHandler defaultHandler = (data, function) -> function.onCallBack("");
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (getSettings() != null) {
            getSettings().setJavaScriptEnabled(true);
        }
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** A page calling handler `name` reaches this one. */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /** Calls the page's handler `name`; its answer reaches callback. */
    public void callHandler(String name, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        // Sent at once, so a call made before the page side is in place is lost here, where
        // JsBridge holds such calls until the page has finished loading.
        dispatch(message);
    }

    void injectBridge() {
        loadUrl(PAGE_SIDE);
    }

    /** Asks the page for its queued messages; the answer arrives as a yy://return/ navigation. */
    public void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl("javascript:WebViewJavascriptBridge." + FETCH_QUEUE + "();");
        }
    }

    /** Reads a yy://return/_fetchQueue/<messages> navigation and handles each message. */
    public void handlerReturnData(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        if (slash < 0 || !FETCH_QUEUE.equals(rest.substring(0, slash))) {
            return;
        }
        String text = rest.substring(slash + 1);
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // The app's client may have decoded it already.
        }
        try {
            JSONArray messages = new JSONArray(text);
            for (int i = 0; i < messages.length(); i++) {
                handleMessage(messages.getJSONObject(i));
            }
        } catch (JSONException e) {
            // Not a message list: nothing to do.
        }
    }

    private void handleMessage(JSONObject message) {
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction reply = data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException e) {
                return;
            }
            dispatch(response);
        };
        String name = message.optString("handlerName", null);
        BridgeHandler handler = name != null && handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
        if (handler != null) {
            handler.handler(message.optString("data", null), reply);
        }
    }

    private void dispatch(JSONObject message) {
        String text = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + text + "');";
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(script);
        } else {
            post(() -> loadUrl(script));
        }
    }
}
