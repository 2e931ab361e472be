// Stand-in for a phone maker's push channel of the Umeng push SDK (not served); no channel exists here.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static boolean registered;

    public static void register(Context context, String appId, String appKey) {
        registered = true;
    }
}
