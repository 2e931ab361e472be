/*
 * Receives a tapped Umeng push notification and hands its body text to the splash screen, then
 * closes itself.
 */
package com.galbevo.hxmeng.ui.push;

import android.content.Intent;
import android.os.Bundle;

import com.galbevo.hxmeng.ui.start.SplashActivity;
import com.umeng.message.UmengNotifyClickActivity;

import com.orhanobut.logger.Logger;

public  class UnmengPushActivity extends UmengNotifyClickActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onMessage( Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Logger.d("=== 推送json %s", new Object[]{body});
        // The body is forwarded unchanged under the same extra name, and finish removes this
        // screen once the splash screen starts.
        Intent jumpIntent = new Intent(this, SplashActivity.class);
        jumpIntent.putExtra("body", body);
        this.startActivity(jumpIntent);
        finish();
    }
}
