/*
 * Receives Sophix patch load callbacks and logs a successful load. When a patch is preloaded but
 * needs a restart, it saves that patch's version number as a string in the app preferences.
 */
package app.patch;

import android.content.Context;
import android.util.Log;

import app.util.SpUtil;

import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class PatchLoadListener implements PatchLoadStatusListener {
    public final Context context;

    @Override
    public final void onLoad(int type, int code, String info, int handlePatchVersion) {
        // 补丁加载回调通知
        if (code == PatchStatus.CODE_LOAD_SUCCESS) {
            // 表明补丁加载成功
            Log.i("SophixStubApplication", "sophix load patch success!");
        } else if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
            Log.i("SophixStubApplication", "sophix preload patch success. restart app to make effect.");
            // commit() writes synchronously, so the version is stored before this callback
            // returns; result codes other than these two do nothing.
            SpUtil.getPrefs(this.context).edit().putString("SOPHIX_PATCH_VERSION", String.valueOf(handlePatchVersion)).commit();
        }
    }


    public PatchLoadListener(Context context) {
        this.context = context;
    }
}
