package com.galbevo.face.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.common.RequestExtKt;
import face.provider.FaceApiProvider;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.R;
import com.galbevo.face.entity.FaceInfoResult;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Fetches face-verification parameters from the server, then starts verification with them through
 * WbCloudFaceVerifySdk.
 */
@Route(path = "/face/verify")
public final class FaceVerifyActivity  extends BaseActivity {


  /**
   * Sends an empty parameter map. Only a success result starts verification; any other result ends
   * here with no further step in this method.
   */
  public final void loadFaceInfo() {
    HashMap<String, Object> params = new HashMap();
    showLoading();
    Observable observable = FaceApiProvider.getService().postFace(RequestBodyFactory.buildRequestBody(params));
    RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<FaceInfoResult>>(this) {
      @Override
      public void onNext(ResponseInfo<FaceInfoResult> t) {
        if (t.isSuccessResult()) {
          FaceVerifyActivity activity = FaceVerifyActivity.this;
          // Data is passed on without a check. startVerify reads every field, so a success result
          // with null data fails there.
          FaceInfoResult data = t.getData();
          activity.startVerify(data);
        }

      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.face_activity_face_verify);
    this.loadFaceInfo();
  }

  /**
   * Runs in two stages: initSdk(...) is called first with the bundle, and startWbFaceVerifySdk(...)
   * runs only after its onLoginSuccess() callback fires. The loading shown here is hidden in both
   * onLoginSuccess() and onLoginFailed(), so each outcome clears
   * it.
   */
  public final void startVerify(FaceInfoResult result) {
    this.showLoading();
    WbCloudFaceVerifySdk.getInstance().initSdk(this, buildVerifyBundle(result), new WbCloudFaceVerifyLoginListener() {
      @Override
      public void onLoginSuccess() {
        FaceVerifyActivity.this.hideLoading();
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(FaceVerifyActivity.this, new HashMap<>(), new WbCloudFaceVerifyResultListener() {
          @Override
          public final void onFinish(WbFaceVerifyResult verifyResult) {
            // A null result shows a plain failure message. A non-null result whose isSuccess() is false
            // shows the text taken from its getError() error.
            if (verifyResult != null) {
              if (verifyResult.isSuccess()) {
                FaceVerifyActivity.this.showToast("刷脸成功");
              } else {
                BaseActivity activity = FaceVerifyActivity.this;
                StringBuilder message = (new StringBuilder()).append("刷脸失败：+");
                WbFaceError error = verifyResult.getError();
                activity.showToast(message.append(error.getDesc()).toString());
              }
            } else {
              FaceVerifyActivity.this.showToast("刷脸失败");
            }

          }
        });
      }

      @Override
      public void onLoginFailed(WbFaceError error) {
        FaceVerifyActivity.this.hideLoading();
        BaseActivity activity = FaceVerifyActivity.this;
        String message = error != null ? error.getDesc() : null;
        if (message == null) {
          message = "";
        }

        activity.showToast(message);
      }
    });
  }

  /**
   * Builds the Bundle passed to initSdk(...). The keys are string literals and must match what the
   * receiver reads. Every getter on result is called, so result must be non-null.
   */
  public final Bundle buildVerifyBundle(FaceInfoResult result) {
    Bundle bundle = new Bundle();
    WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(result.getFaceId(), result.getAgreementNo(), "YOUR_APP_ID", result.getOpenApiAppVersion(), result.getOpenApiNonce(), result.getOpenApiUserId(), result.getOpenApiSign(), FaceVerifyStatus.Mode.GRADE, "YOUR_KEY");
    bundle.putSerializable("inputData", inputData);
    bundle.putString("colorMode", "white");
    bundle.putString("customerTipsInUpload", "已提交审核,请等待结果");
    bundle.putInt("uiType", 1);
    bundle.putString("compareType", "idCard");
    bundle.putBoolean("videoUpload", true);
    bundle.putBoolean("videoCheck", false);
    bundle.putBoolean("playVoice", false);
    return bundle;
  }
}
