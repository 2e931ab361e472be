/*
 * Sets up Umeng push and related SDKs. init runs initUPush on a new thread in the main process and
 * inline in other processes. initUPush initializes Umeng, installs a click handler for
 * custom-action notifications and registers for a device token. initPush registers the vendor
 * channels only after that registration succeeds. initU is separate: it sets up the push agent,
 * the WeChat share config and Umeng pre-init, and calls none of the other methods.
 */
package app.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.util.SpUtil;
import app.util.TaskUtil;

import com.google.gson.Gson;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.taobao.accs.utl.ALog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import com.orhanobut.logger.Logger;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushInitializer {
    public static void init(final Context context) {
        if (isMainProgress(context)) {
            // 主进程中在子线程初始化
            new Thread(() -> initUPush(context)).start();
        } else {
            initUPush(context);
        }

    }

    public static void initUPush(final Context context) {
        UMConfigure.init(context,
                "YOUR_UMENG_APPKEY",
                "Common",
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(final Context context, UMessage msg) {
                // msg.custom is parsed as JSON into PushBean; MainActivity opens only when a is
                // "200" and b is "msg_personal", otherwise the click does nothing here.
                PushBean pushBean = new Gson().fromJson(msg.custom, PushBean.class);
                if ("200".equals(pushBean.a) && "msg_personal".equals(pushBean.b)) {
                    Intent intent = new Intent();
                    // The activity to open travels as a Class extra named "stratActivity" rather
                    // than as the intent's component.
                    intent.putExtra("stratActivity", MainActivity.class);
                    TaskUtil.startActivityFromExtras(context, intent, true);
                }
            }
        });
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.d("=== deviceToken --> " + deviceToken);
                // Vendor channels are registered only on this success path, after the token is
                // saved; a failed registration just logs and skips them.
                SpUtil.putString("PUSH_TOKEN", deviceToken);
                initPush(context);
            }

            @Override
            public void onFailure(String code, String desc) {
                Logger.d("=== u-push register failure：--> code:" + code + ",desc:" + desc);
            }
        });
    }


    /**
     * Huawei gets getApplicationContext() cast to Application, while the other channels take the
     * given context as is.
     */
    public static void initPush(Context context) {
        ALog.isPrintLog = false;

        // 小米通道
        MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", false);

        // 华为
        HuaWeiRegister.register((Application) context.getApplicationContext());

        // 魅族
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");

        // OPPO
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        // VIVO
        VivoRegister.register(context);
    }

    public static boolean isMainProgress(Context context) {
        return UMUtils.isMainProgress(context);
    }

    public static void initU(Context context) {
        try {
            // A failure here is only printed, so the WeChat and pre-init steps below still run.
            PushAgent.setup(context, "YOUR_UMENG_APPKEY",
                    "YOUR_UMENG_MESSAGE_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // The authority is derived from the package name, e.g. a package a.b gives
        // a.b.fileprovider.
        PlatformConfig.setWXFileProvider(context.getPackageName() + ".fileprovider");
        UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", "Common");
    }

}
