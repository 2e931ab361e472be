/*
 * Registers a broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS as soon as the object is
 * constructed, and turns the broadcast's "reason" extra into listener callbacks. The receiver
 * stays registered with the given context until the same object's unregister is called.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

// 监听HOME键事件
public class HomeKeyReceiver {
    public Context          context  = null;
    public BroadcastReceiver receiver  = null;
    public HomeKeyListener   listener = null;
    public HomeKeyReceiver(Context context, HomeKeyListener listener){
        this.context = context;
        this.listener = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null || !intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                    return;

                String reason = intent.getStringExtra("reason");
                if(TextUtils.isEmpty(reason))
                    return;
                // "homekey" calls onHomeKey and "recentapps" calls onRecentApps; any other reason
                // is ignored.
                if("homekey".equals(reason))
                    HomeKeyReceiver.this.listener.onHomeKey();
                else if("recentapps".equals(reason))
                    HomeKeyReceiver.this.listener.onRecentApps();
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public interface HomeKeyListener {
        void onHomeKey();
        void onRecentApps();
    }

    public void unregister() {
        if(receiver != null){
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second unregister call do nothing instead of
            // unregistering the receiver twice.
            receiver = null;
        }
    }
}
