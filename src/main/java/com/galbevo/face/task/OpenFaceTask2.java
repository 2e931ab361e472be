/*
 * Runs the same cloud face verification as OpenFaceTask, but without user data. run sends only
 * faceType 200 to fetch the SDK parameters. It stores the agreement number and starts the SDK
 * through initSdk. On a passed verification it queries the result with that agreement number and
 * faceType 200. Unlike OpenFaceTask, a non-success result response also fails the task. SDK error
 * code 41000 calls finishTask instead of onTaskFail, and no success toast is shown.
 */
package com.galbevo.face.task;

import android.content.Context;
import android.os.Bundle;

import com.galbevo.commonbase.base.chain.BaseTaskChain;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;
import com.galbevo.commonbase.base.callback.PhotoCallback;
import app.common.RequestExtKt;
import face.provider.FaceApiProvider;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * @描述 人脸识别
 */
public final class OpenFaceTask2 extends BaseTaskChain {

    /**
     * Held weakly, and UI calls on it are skipped once it is collected.
     */
    public WeakReference<BaseActivity> activityRef;
    /**
     * Set from the token response and sent as orderNo by queryFaceResult, or "" while it is still
     * null.
     */
    public String agreementNo;


    public OpenFaceTask2(BaseActivity activity, PhotoCallback callBack) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callBack, "callBack");

        this.activityRef = new WeakReference<>(activity);
        this.setCallBack(callBack);
    }

    /**
     * Unlike OpenFaceTask, this has no precondition and starts the network request at once.
     */
    public void run() {
        this.requestFaceToken();
    }

    /**
     * 获取人脸识别所需的参数
     */
    public final void requestFaceToken() {
        BaseActivity activity = this.activityRef.get();
        if (activity != null) {
            activity.showLoading();
        }

        HashMap<String, Object> params = new HashMap<>();
        // Only faceType is sent. The server returns the SDK parameters without a name or ID
        // number.
        params.put("faceType", 200);
        Observable request = FaceApiProvider.getService().postCommonFace(RequestBodyFactory.buildRequestBody(params));
        Intrinsics.checkNotNullExpressionValue(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
        RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(this.activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FaceInfoResult> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // A non-success token response is ignored here, so the SDK is not started and the
                // task is not failed by this observer.
                if (t.isSuccessResult()) {
                    OpenFaceTask2.this.agreementNo = t.getData().getAgreementNo();
                    FaceInfoResult data = t.getData();
                    Intrinsics.checkNotNullExpressionValue(data, "t.data");
                    OpenFaceTask2.this.launchFaceSdk(data);

                }

            }

        });
    }


    /**
     * Produces the same bundle as OpenFaceTask.buildBundle. Keep the two methods in step if either
     * changes.
     */
    public final Bundle buildBundle(FaceInfoResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(result.getFaceId(),
                result.getAgreementNo(),
                result.getOpenApiAppId(), result.getOpenApiAppVersion(),
                result.getOpenApiNonce(),
                result.getOpenApiUserId(),
                result.getOpenApiSign(),
                FaceVerifyStatus.Mode.GRADE,
                result.getLicense());
        Bundle bundle = new Bundle();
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

    public final void queryFaceResult() {
        BaseActivity activity = this.activityRef.get();
        if (activity != null) {
            activity.showLoading();
        }

        HashMap<String, Object> params = new HashMap<>();
        String orderNo;
        if (this.agreementNo == null) {
            orderNo = "";
        } else {
            orderNo = this.agreementNo;
        }

        params.put("orderNo", orderNo);
        params.put("faceType", 200);
        // The same result endpoint as OpenFaceTask. Only faceType 200 tells the two flows apart in
        // this request.
        Observable request = FaceApiProvider.getService().postFaceResult(RequestBodyFactory.buildRequestBody(params));
        Intrinsics.checkNotNullExpressionValue(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
        RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(this.activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FinalFaceResult> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                if (t.isSuccessResult()) {
                    // A successful response with a non-zero code fails the task with its message.
                    if (t.getData().getCode() == 0) {
                        // The photo is passed on as it is, so a null photo reaches onTaskSuccess
                        // as null, unlike in OpenFaceTask.
                        OpenFaceTask2.this.onTaskSuccess(t.getData().getResult().getPhoto());
                    } else {
                        OpenFaceTask2.this.onTaskFail(false, new Exception(t.getData().getMsg()));
                    }
                } else {
                    // A non-success response fails the task too, using the server message.
                    OpenFaceTask2.this.onTaskFail(false, new Exception(t.getMsg()));
                }

            }

        });
    }

    public final void launchFaceSdk(FaceInfoResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Uses the SDK's initSdk entry point here, where OpenFaceTask calls initAdvSdk with the same bundle.
        WbCloudFaceVerifySdk.getInstance().initSdk(this.activityRef.get(), this.buildBundle(result), new WbCloudFaceVerifyLoginListener() {

            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk((Context)OpenFaceTask2.this.activityRef.get(), new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult verifyResult) {
                        Intrinsics.checkNotNullExpressionValue(verifyResult, "result");
                        // Only a passed verification reaches the server query. The other branches
                        // end the task from here.
                        if (verifyResult.isSuccess()) {
                            OpenFaceTask2.this.queryFaceResult();

                        } else {
                            WbFaceError error = verifyResult.getError();

                            // Error code 41000 on a failed result ends the task directly without
                            // querying the server.
                            if (Intrinsics.areEqual("41000", error != null ? error.getCode() : null)) {
                                // No toast and no onTaskFail for this code. The task ends through
                                // finishTask.
                                OpenFaceTask2.this.finishTask();
                            } else {
                                BaseActivity currentActivity = OpenFaceTask2.this.activityRef.get();
                                if (currentActivity != null) {
                                    currentActivity.showToast("刷脸失败");
                                }
                                OpenFaceTask2.this.onTaskFail(false, new Exception(error != null ? error.getDesc() : null));
                            }
                        }

                        // Release runs on all three branches: passed, code 41000, and other
                        // failures.
                        WbCloudFaceVerifySdk.getInstance().release();
                    }

                });
            }


            @Override
            public void onLoginFailed(WbFaceError errorInfo) {
                BaseActivity currentActivity = OpenFaceTask2.this.activityRef.get();
                if (currentActivity != null) {
                    String message;
                    // The toast falls back to "", but the exception below still receives the
                    // description even when it is null.
                    if (errorInfo == null || (message = errorInfo.getDesc()) == null) {
                        message = "";
                    }
                    currentActivity.showToast(message);
                }
                OpenFaceTask2.this.onTaskFail(false, new Exception(errorInfo != null ? errorInfo.getDesc() : null));

            }
        });
    }


}
