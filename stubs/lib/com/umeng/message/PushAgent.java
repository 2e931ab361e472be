// Stand-in for the Umeng push SDK's PushAgent (the API the app calls is in no served version).
// There is no push service here: it keeps what the app hands it and reports app starts.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    public int appStarts;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void onAppStart() {
        appStarts++;
    }
}
