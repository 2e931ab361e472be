// Stand-in for a phone maker's push channel of the Umeng push SDK (not served); no channel exists here.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static boolean registered;

    public static void register(Context context) {
        registered = true;
    }
}
