// Stand-in for a phone maker's push channel of the Umeng push SDK (not served); no channel exists here.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static boolean registered;

    public static void register(Context context, String appId, String appKey, boolean international) {
        registered = true;
    }
}
