// Stand-in for the Umeng push SDK's UmengNotifyClickActivity (the push API the app uses is in no served version).
// The vendor channels open this activity when a notification is tapped; it hands the tapped notification's
// intent (extra "body" = the message JSON) to onMessage, once when created and again for each new intent.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            onMessage(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    /** Called with the intent of the tapped notification; subclasses read its "body" extra. */
    public void onMessage(Intent intent) {
    }
}
