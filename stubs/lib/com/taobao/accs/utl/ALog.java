// Stand-in for the push SDK's logger switch (comes with the Umeng push SDK, not served in that version).
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog = true;
}
