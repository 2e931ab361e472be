// Stand-in for a phone maker's push channel of the Umeng push SDK (not served); no channel exists here.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static boolean registered;

    public static void register(Context context, String appKey, String appSecret) {
        registered = true;
    }
}
