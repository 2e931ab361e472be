// Stand-in for a phone maker's push channel of the Umeng push SDK (not served); no channel exists here.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static boolean registered;

    public static void register(android.app.Application application) {
        registered = true;
    }
}
