package com.galbevo.face.task;

import android.content.Context;
import android.os.Bundle;

import com.galbevo.commonbase.base.chain.BaseTaskChain;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import h.n.b.network.BaseObserver;
import app.core.base.net.RequestHelp;
import app.ui.base.BaseActivity;
import app.core.base.ui.callback.TaskCallback;
import app.common.RequestExtKt;
import app.core.face.net.FaceNetWork;
import h.w.b.a.d.b.b;

import j.a.l_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * @描述 人脸识别
 */
public final class OpenFaceTask2 extends BaseTaskChain {

    public WeakReference<BaseActivity> activityRef;
    public String agreementNo;


    public OpenFaceTask2(BaseActivity activity, TaskCallback callBack) {
        super();
        Intrinsics.e(activity, "activity");
        Intrinsics.e(callBack, "callBack");

        this.activityRef = new WeakReference<>(activity);
        this.setCallBack(callBack);
    }

    public void run() {
        // This flow needs no name or ID number; the server supplies all face parameters.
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
        // faceType 200 tags this flow and is repeated in the result query.
        params.put("faceType", 200);
        l_2 request = FaceNetWork.getFaceApi().getFaceToken(RequestHelp.mapToRawBody(params));
        Intrinsics.d(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
        RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(this.activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FaceInfoResult> t) {
                Intrinsics.e(t, "t");
                if (t.isSuccessResult()) {
                    // Stored for use as orderNo once the SDK reports back.
                    OpenFaceTask2.this.agreementNo = t.getData().getAgreementNo();
                    FaceInfoResult data = t.getData();
                    Intrinsics.d(data, "t.data");
                    OpenFaceTask2.this.launchFaceSdk(data);

                }

            }

        });
    }


    public final Bundle buildBundle(FaceInfoResult result) {
        Intrinsics.e(result, "result");
        b.a inputData = new b.a(result.getFaceId(),
                result.getAgreementNo(),
                result.getOpenApiAppId(), result.getOpenApiAppVersion(),
                result.getOpenApiNonce(),
                result.getOpenApiUserId(),
                result.getOpenApiSign(),
                h.w.b.a.d.f.a.c.GRADE,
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
        l_2 request = FaceNetWork.getFaceApi().getFaceResult(RequestHelp.mapToRawBody(params));
        Intrinsics.d(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
        RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(this.activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FinalFaceResult> t) {
                Intrinsics.e(t, "t");
                if (t.isSuccessResult()) {
                    // A successful response with a non-zero code neither succeeds nor fails the
                    // task.
                    if (t.getData().getCode() == 0) {
                        OpenFaceTask2.this.onTaskSuccess(t.getData().getResult().getPhoto());
                    }
                } else {
                    // Only a non-success response fails the task, using the server message.
                    OpenFaceTask2.this.onTaskFail(false, new Exception(t.getMsg()));
                }

            }

        });
    }

    public final void launchFaceSdk(FaceInfoResult result) {
        Intrinsics.e(result, "result");
        // Uses the SDK's c entry point here, where OpenFaceTask calls b with the same bundle.
        b.a().c(this.activityRef.get(), this.buildBundle(result), new h.w.b.a.d.b.c.a() {

            @Override
            public void a() {
                b.a().f((Context)OpenFaceTask2.this.activityRef.get(), new h.w.b.a.d.b.c.b() {
                    @Override
                    public void a(h.w.b.a.d.b.d.c verifyResult) {
                        Intrinsics.d(verifyResult, "result");
                        if (verifyResult.c()) {
                            h.w.b.a.d.b.d.b error = verifyResult.a();

                            // Error code 41000 on a passed result ends the task directly without
                            // querying the server.
                            if (Intrinsics.areEqual("41000", error != null ? error.a() : null)) {
                                OpenFaceTask2.this.finishTask();
                            } else {
                                OpenFaceTask2.this.queryFaceResult();
                            }

                        } else {
                            BaseActivity currentActivity = OpenFaceTask2.this.activityRef.get();
                            if (currentActivity != null) {
                                currentActivity.showToast("刷脸失败");
                            }
                        }

                        // Releases the SDK after every verification result.
                        b.a().d();
                    }

                });
            }


            @Override
            public void b(h.w.b.a.d.b.d.b errorInfo) {
                BaseActivity currentActivity = OpenFaceTask2.this.activityRef.get();
                if (currentActivity != null) {
                    String message;
                    // A null error or null message yields an empty toast.
                    if (errorInfo == null || (message = errorInfo.b()) == null) {
                        message = "";
                    }
                    currentActivity.showToast(message);
                }

            }
        });
    }


}
