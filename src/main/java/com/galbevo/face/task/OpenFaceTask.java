/*
 * Runs a face verification step inside a task chain, using a name and ID number. setUserInfo must
 * be called before run. run posts the user data with faceType 100 and, on a successful response,
 * stores the agreement number and starts the cloud face SDK. When the SDK passes, queryFaceResult
 * sends that agreement number as orderNo. The task then ends through onTaskSuccess with the photo
 * string, or through onTaskFail with an exception. The activity is held weakly, and toasts and
 * loading are skipped once it has been collected.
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
public final class OpenFaceTask extends BaseTaskChain {
    /**
     * A weak reference, so a pending request or SDK callback does not keep the activity alive.
     */
    public WeakReference<BaseActivity> activityRef;
    public String name;
    public String idNo;
    /**
     * Written from the first server response and read by queryFaceResult as orderNo. While it is
     * still null, orderNo is sent as "".
     */
    public String agreementNo;


    public OpenFaceTask(BaseActivity activity, PhotoCallback callBack) {
        super();
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        this.activityRef = new WeakReference<>(activity);
        this.setCallBack(callBack);
    }

    /**
     * Starts the flow. If name or idNo was not set through setUserInfo, the only visible result is
     * a toast.
     */
    public void run() {
        this.submitFaceInfo();
    }

    public final void submitFaceInfo() {
        // Null and zero-length values both count as missing.
        boolean isEmpty = this.name == null || this.name.length() == 0
                || this.idNo == null || this.idNo.length() == 0;

        if (isEmpty) {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                // In this branch the task neither succeeds nor fails. It only shows the toast.
                activity.showToast("名字和身份证不能为空");
            }

        } else {
            HashMap<String, Object> params = new HashMap<>();
            String value;
            if (this.name == null) {
                value = "";
            } else {
                value = this.name;
            }

            params.put("name", value);
            if (this.idNo == null) {
                value = "";
            } else {
                value = this.idNo;
            }

            params.put("idNo", value);
            // The same faceType, 100, is sent again in queryFaceResult.
            params.put("faceType", 100);
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.showLoading();
            }

            Observable request = FaceApiProvider.getService().postFace(RequestBodyFactory.buildRequestBody(params));
            Intrinsics.checkNotNullExpressionValue(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
            RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(this.activityRef.get()) {
                @Override
                public void onNext(ResponseInfo<FaceInfoResult> t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    // A non-success response does nothing in this observer: the SDK is not
                    // launched and onTaskFail is not called.
                    if (t.isSuccessResult()) {
                        // Saved before the SDK is launched, because queryFaceResult needs it after
                        // verification.
                        OpenFaceTask.this.agreementNo = t.getData().getAgreementNo();
                        FaceInfoResult data = t.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "t.data");
                        OpenFaceTask.this.launchFaceSdk(data);
                    }

                }
            });
        }
    }

    /**
     * Builds the SDK's InputData from the server response in GRADE mode. It adds UI options: white
     * colour mode, a tip text shown during upload, comparison against the ID card, video upload
     * on, and video check and voice prompts off.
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

        // The agreement number from the first request is what identifies the order to the result
        // endpoint.
        params.put("orderNo", orderNo);
        params.put("faceType", 100);
        Observable request = FaceApiProvider.getService().postFaceResult(RequestBodyFactory.buildRequestBody(params));
        Intrinsics.checkNotNullExpressionValue(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
        RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(this.activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FinalFaceResult> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // A non-success response here ends in neither onTaskSuccess nor onTaskFail.
                if (t.isSuccessResult()) {
                    // Code 0 alone counts as a passed check; any other code shows the server message
                    // and fails the task with it.
                    if (t.getData().getCode() == 0) {
                        BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                        if (currentActivity != null) {
                            currentActivity.showToast("刷脸成功");
                        }

                        String photo = t.getData().getResult().getPhoto();
                        // A null photo becomes "", so the callback always gets a string.
                        OpenFaceTask.this.onTaskSuccess(String.valueOf(photo != null ? photo : ""));
                    } else {
                        BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                        if (currentActivity != null) {
                            String msg = t.getData().getMsg();
                            currentActivity.showToast(msg != null ? msg : "");
                        }
                        OpenFaceTask.this.onTaskFail(false, new Exception(t.getData().getMsg()));
                    }
                }

            }
        });
    }

    /**
     * Both values must be set before run. An empty string is accepted here but rejected later by
     * submitFaceInfo.
     */
    public final void setUserInfo(String name, String idNo) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(idNo, "idNo");
        this.name = name;
        this.idNo = idNo;
    }

    public final void launchFaceSdk(FaceInfoResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // On SDK start success, verification is begun; on start failure the error message is
        // toasted and the task fails.
        WbCloudFaceVerifySdk.getInstance().initAdvSdk(this.activityRef.get(), this.buildBundle(result), new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk((Context)OpenFaceTask.this.activityRef.get(), new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult verifyResult) {
                        Intrinsics.checkNotNullExpressionValue(verifyResult, "result");
                        // Only a passed verification triggers the server result query; otherwise a
                        // failure toast is shown and the task fails with the SDK's reason.
                        if (verifyResult.isSuccess()) {
                            OpenFaceTask.this.queryFaceResult();
                        } else {
                            BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                            if (currentActivity != null) {
                                currentActivity.showToast("刷脸失败");
                            }
                            // When the SDK gives no error object, the exception carries a null
                            // message.
                            OpenFaceTask.this.onTaskFail(false, new Exception(verifyResult.getError() != null ? verifyResult.getError().getDesc() : null));
                        }
                        // Release runs after both outcomes. In the success branch it runs right
                        // after queryFaceResult has started its request.
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                if (currentActivity != null) {
                    String message;
                    // The toast falls back to "", but the exception below still gets the raw,
                    // possibly null, description.
                    if (error == null || (message = error.getDesc()) == null) {
                        message = "";
                    }
                    currentActivity.showToast(message);
                }
                OpenFaceTask.this.onTaskFail(false, new Exception(error != null ? error.getDesc() : null));
            }
        });
    }

}
