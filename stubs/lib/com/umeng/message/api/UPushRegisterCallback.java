// Stand-in for the Umeng push SDK (the API the app calls is in no served version); there is no push
// service here.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
