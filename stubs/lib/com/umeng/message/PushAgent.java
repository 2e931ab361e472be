// Stand-in for the Umeng push SDK's PushAgent (the API the app calls is in no served version).
// There is no push service here: registration fails, and it keeps what the app hands it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static PushAgent instance;
    public static String appKey;
    public static String messageSecret;
    private final Context context;
    public int appStarts;
    public UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public static void setup(Context context, String key, String secret) {
        appKey = key;
        messageSecret = secret;
    }

    public void onAppStart() {
        appStarts++;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "no push service on this device");
    }
}
