package com.galbevo.face.ui;

import android.os.Bundle;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import app.common.RequestExtKt;
import face.provider.FaceApiProvider;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.R$layout;
import com.galbevo.face.entity.FaceInfoResult;

import h.w.b.a.d.b.b;

import j.a.l_2;

import java.util.HashMap;

/**
 * Fetches face-verification parameters from the server, then starts verification with them through
 * b.a().
 */
public final class FaceVerifyActivity  extends BaseActivity {


  /**
   * Sends an empty parameter map. Only a success result starts verification; any other result ends
   * here with no further step in this method.
   */
  public final void loadFaceInfo() {
    HashMap<String, Object> params = new HashMap();
    showLoading();
    l_2 observable = FaceApiProvider.getService().getFaceInfo(RequestBodyFactory.buildRequestBody(params));
    RequestExtKt.subscribeWithTransform(observable, this, new BaseObserver<ResponseInfo<FaceInfoResult>>(this) {
      @Override
      public void onNext(ResponseInfo<FaceInfoResult> t) {
        if (t.isSuccessResult()) {
          FaceVerifyActivity activity = FaceVerifyActivity.this;
          // Data is passed on without a check. startVerify reads every field, so a success result
          // with null data fails there.
          FaceInfoResult data = (FaceInfoResult) t.getData();
          activity.startVerify(data);
        }

      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R$layout.face_activity_face_verify);
    this.loadFaceInfo();
  }

  /**
   * Runs in two stages: c(...) is called first with the bundle, and e(...) runs only after its a()
   * callback fires. The loading shown here is hidden in both a() and b(), so each outcome clears
   * it.
   */
  public final void startVerify(FaceInfoResult result) {
    this.showLoading();
    b.a().c(this, buildVerifyBundle(result), new h.w.b.a.d.b.c.a() {
      @Override
      public void a() {
        FaceVerifyActivity.this.hideLoading();
        b.a().e(FaceVerifyActivity.this, new HashMap<>(), new h.w.b.a.d.b.c.b() {
          @Override
          public final void a(h.w.b.a.d.b.d.c verifyResult) {
            // A null result shows a plain failure message. A non-null result whose c() is false
            // shows the text taken from its a() error.
            if (verifyResult != null) {
              if (verifyResult.c()) {
                FaceVerifyActivity.this.showToast("刷脸成功");
              } else {
                BaseActivity activity = FaceVerifyActivity.this;
                StringBuilder message = (new StringBuilder()).append("刷脸失败：+");
                h.w.b.a.d.b.d.b error = verifyResult.a();
                activity.showToast(message.append(error.b()).toString());
              }
            } else {
              FaceVerifyActivity.this.showToast("刷脸失败");
            }

          }
        });
      }

      @Override
      public void b(h.w.b.a.d.b.d.b error) {
        FaceVerifyActivity.this.hideLoading();
        BaseActivity activity = FaceVerifyActivity.this;
        String message = error != null ? error.b() : null;
        if (message == null) {
          message = "";
        }

        activity.showToast(message);
      }
    });
  }

  /**
   * Builds the Bundle passed to c(...). The keys are string literals and must match what the
   * receiver reads. Every getter on result is called, so result must be non-null.
   */
  public final Bundle buildVerifyBundle(FaceInfoResult result) {
    Bundle bundle = new Bundle();
    b.a inputData = new b.a(result.getFaceId(), result.getAgreementNo(), "YOUR_APP_ID", result.getOpenApiAppVersion(), result.getOpenApiNonce(), result.getOpenApiUserId(), result.getOpenApiSign(), h.w.b.a.d.f.a.c.GRADE, "YOUR_KEY");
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
