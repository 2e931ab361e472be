/*
 * Stub application that prepares the hot-fix patch loader before the real application runs. The
 * nested annotated class names IApplication as the application class for the patch library.
 */
package com.galbevo.hxmeng;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import app.patch.PatchManager;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;

/**
 * 这里是 Sophix 补丁 StubApplication
 */
public class SophixStubApplication extends SophixApplication {

    public final void initHotfix() {
        PatchManager.INSTANCE.initSophix(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed before the patch manager starts, so classes in secondary dex files
        // can be loaded during patch setup.
        MultiDex.install(this);
        initHotfix();
    }

    @SophixEntry(IApplication.class)
    @Keep
    public static class RealApplicationStub {
    }
}
