package com.galbevo.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The route of the complete-info prompt ("/auth/authMainNew"): merchant verification, served by
 * AuthMainActivity (a route names one class), which this opens with the extras it was given.
 */
@Route(path = "/auth/authMainNew")
public final class AuthMainNewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AuthMainActivity.class).putExtras(getIntent()));
        finish();
    }
}
