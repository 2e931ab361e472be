/*
 * Reacts to the code of each ResponseInfo passed in: it toasts the server message for most
 * non-zero codes, returns to login for the session-ending codes and opens the /machine/bindSn
 * route for 7032. The checks are separate ifs, so a code can both toast and navigate.
 */
package network;

import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.common.LogoutHelper;
import app.util.SpUtil;
import app.util.ToastUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class ResponseHandler {
    public static void handleResponse(ResponseInfo response) {
        int code = response.getCode();
        // Codes 0, 8004, 6008 and 6009 show no toast; every other code, including 401 and 7032,
        // toasts the message before any navigation.
        if (code != 0 && code != 8004 && code != 6008 && code != 6009) {
            ToastUtils.showLong(response.getMsg());
        }
        // these codes end the session and lead back to the login page
        if (code == 401 || code == 6003 || code == 6005) {
            navigateToLogin();
        }
        if (code == 7032) {
            openBindSnPage();
        }
        // 9110 takes the same login path as the codes above.
        if (code == 9110) {
            navigateToLogin();
        }
    }
    
    public static void openBindSnPage() {
        Postcard postcard = ARouter.getInstance().build("/machine/bindSn");
        // The target page receives type 1 as an int extra.
        postcard.withInt("type", 1);
        postcard.navigation();
    }
    
    public static void navigateToLogin() {
        // A missing USER_TYPE reads as the default 100 and gets resetSession; any other stored
        // type gets resetAccount, and the login route opens in both cases.
        if (SpUtil.getInt("USER_TYPE", 100) == 100) {
            LogoutHelper.resetSession();
        } else {
            LogoutHelper.resetAccount();
        }
        ARouter.getInstance().build("/app/login").navigation();
    }
}
