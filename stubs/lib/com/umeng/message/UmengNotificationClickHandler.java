// Stand-in for the Umeng push SDK (the API the app calls is in no served version); there is no push
// service here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Told when the user taps a notification that carries a custom action. */
public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
