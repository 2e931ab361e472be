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
public final class OpenFaceTask extends BaseTaskChain {
    public WeakReference<BaseActivity> activityRef;
    public String name;
    public String idNo;
    public String agreementNo;


    public OpenFaceTask(BaseActivity activity, TaskCallback callBack) {
        super();
        Intrinsics.e(activity, "activity");
        Intrinsics.e(callBack, "callBack");
        this.activityRef = new WeakReference<>(activity);
        this.setCallBack(callBack);
    }

    public void run() {
        this.submitFaceInfo();
    }

    public final void submitFaceInfo() {
        // Name and ID number are required; null or empty either one stops the flow with a toast
        // and no request.
        boolean isEmpty = this.name == null || this.name.length() == 0
                || this.idNo == null || this.idNo.length() == 0;

        if (isEmpty) {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.showToast("名字和身份证不能为空");
            }

        } else {
            HashMap<String, Object> params = new HashMap<>();
            String value;
            // Unreachable null branches after the emptiness check; they only map null to an empty
            // string.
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
            // faceType 100 tags this flow; the result query sends the same value.
            params.put("faceType", 100);
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.showLoading();
            }

            l_2 request = FaceNetWork.getFaceApi().getFaceInfo(RequestHelp.mapToRawBody(params));
            Intrinsics.d(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
            // The activity reference may already be cleared, so null can be passed to the
            // subscriber and observer.
            RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FaceInfoResult>>(this.activityRef.get()) {
                @Override
                public void onNext(ResponseInfo<FaceInfoResult> t) {
                    Intrinsics.e(t, "t");
                    if (t.isSuccessResult()) {
                        // The agreement number is kept because queryFaceResult sends it as orderNo
                        // after the SDK finishes.
                        OpenFaceTask.this.agreementNo = t.getData().getAgreementNo();
                        OpenFaceTask task = OpenFaceTask.this;
                        FaceInfoResult data = t.getData();
                        Intrinsics.d(data, "t.data");
                        // A non-success response does nothing here, leaving any loading state to
                        // the observer.
                        task.launchFaceSdk(data);
                    }

                }
            });
        }
    }

    public final Bundle buildBundle(FaceInfoResult result) {
        Intrinsics.e(result, "result");
        // Builds the SDK input from the server response field by field; argument order must match
        // the constructor.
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
        // A missing agreement number is sent as an empty orderNo rather than skipping the request.
        if (this.agreementNo == null) {
            orderNo = "";
        } else {
            orderNo = this.agreementNo;
        }

        params.put("orderNo", orderNo);
        params.put("faceType", 100);
        l_2 request = FaceNetWork.getFaceApi().getFaceResult(RequestHelp.mapToRawBody(params));
        Intrinsics.d(request, "FaceNetWork.getFaceApi()…elp.mapToRawBody(params))");
        RequestExtKt.subscribeWithTransform(request, this.activityRef.get(), new BaseObserver<ResponseInfo<FinalFaceResult>>(this.activityRef.get()) {
            @Override
            public void onNext(ResponseInfo<FinalFaceResult> t) {
                Intrinsics.e(t, "t");
                if (t.isSuccessResult()) {
                    // Code 0 alone counts as a passed check; any other code only shows the server
                    // message and the task is neither succeeded nor failed.
                    if (t.getData().getCode() == 0) {
                        BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                        if (currentActivity != null) {
                            currentActivity.showToast("刷脸成功");
                        }

                        String photo = t.getData().getResult().getPhoto();
                        // Null photo is reported as an empty string so the callback always
                        // receives a non-null value.
                        OpenFaceTask.this.onTaskSuccess(String.valueOf(photo != null ? photo : ""));
                    } else {
                        BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                        if (currentActivity != null) {
                            String msg = t.getData().getMsg();
                            currentActivity.showToast(msg != null ? msg : "");
                        }
                    }
                }

            }
        });
    }

    /**
     * Must be called before run, or submitFaceInfo stops at its empty check.
     */
    public final void setUserInfo(String name, String idNo) {
        Intrinsics.e(name, "name");
        Intrinsics.e(idNo, "idNo");
        this.name = name;
        this.idNo = idNo;
    }

    public final void launchFaceSdk(FaceInfoResult result) {
        Intrinsics.e(result, "result");
        // On SDK start success, verification is begun; on start failure only the error message is
        // toasted.
        b.a().b(this.activityRef.get(), this.buildBundle(result), new h.w.b.a.d.b.c.a() {
            @Override
            public void a() {
                b.a().f((Context)OpenFaceTask.this.activityRef.get(), new h.w.b.a.d.b.c.b() {
                    @Override
                    public void a(h.w.b.a.d.b.d.c verifyResult) {
                        Intrinsics.d(verifyResult, "result");
                        // Only a passed verification triggers the server result query; otherwise a
                        // failure toast is shown.
                        if (verifyResult.c()) {
                            OpenFaceTask.this.queryFaceResult();
                        } else {
                            BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                            if (currentActivity != null) {
                                currentActivity.showToast("刷脸失败");
                            }
                        }
                        // Releases the SDK after every verification result, pass or fail.
                        b.a().d();
                    }
                });
            }

            @Override
            public void b(h.w.b.a.d.b.d.b error) {
                BaseActivity currentActivity = OpenFaceTask.this.activityRef.get();
                if (currentActivity != null) {
                    String message;
                    // A null error or null message yields an empty toast rather than skipping it.
                    if (error == null || (message = error.b()) == null) {
                        message = "";
                    }
                    currentActivity.showToast(message);
                }
            }
        });
    }

}
