/*
 * Implements FaceVerifyPlugin for the will step by wrapping a delegate plugin. Lifecycle calls are
 * forwarded to the delegate, and this class adds login, fetching the will resource, getting the
 * compare result and uploading the will video. Each request builds a fresh key, reads encryptBody
 * or enMsg from the reply, decrypts it and maps every failure to an ErrorInfo domain and code.
 * State is shared across calls: the context stored by onStartFaceVerify is used for event reports,
 * the UI tips and one-shot retry flags are reset by onEnterFaceLivePage, and the WillFragment
 * created by startWill is fed camera frames by onPreviewFrame until removeFragment clears it.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.net.LoginRequest;
import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillContent;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillRes;
import com.tencent.cloud.huiyansdkface.facelight.net.model.request.actlight.FlashReq;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbUiTips;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.config.WbWillUiTips;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetMelraTroRes;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.GetWillFaceCompareResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.UploadMelraTroVideo;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillResResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.net.model.result.FaceWillVideoUploadResult;

import kyc.face.lib.base.common.log.Logger;
import kyc.face.lib.base.core.api.AudioStopListener;
import kyc.face.lib.base.core.api.ErrorInfo;
import kyc.face.lib.base.core.api.FaceVerifyPlugin;
import kyc.face.lib.base.core.api.PermissionList;
import kyc.face.lib.base.core.api.RecordParam;
import kyc.face.lib.base.core.api.ResultCallback;
import kyc.face.lib.base.core.api.WillParam;
import kyc.face.lib.base.core.api.WillResultCallback;
import kyc.face.lib.base.core.support.CryptoConfig;
import kyc.face.lib.base.core.support.CryptoUtils;
import kyc.face.lib.base.core.support.EventReporter;
import kyc.face.lib.base.core.support.ServerConfig;
import kyc.face.lib.base.http.HttpClient;
import kyc.face.lib.base.http.NetCallback;
import kyc.face.lib.base.will.encode.WillVideoEncoder;
import kyc.face.lib.base.will.record.WillRecorder;
import kyc.face.lib.base.will.thread.WillThread;
import melratro.ui.WillFragment;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

public class WbMelraTroImpl implements FaceVerifyPlugin {
    /**
     * Receives every lifecycle call this class forwards. When getFaceResource runs from SDK init,
     * the delegate also loads its own resources before the will resource is requested.
     */
    public FaceVerifyPlugin delegate;
    /**
     * Non-null only between startWill and removeFragment; onPreviewFrame returns at once while it
     * is null.
     */
    public WillFragment willFragment;
    /**
     * Supplies the microphone-permission tips. Unlike uiTips, it is never replaced.
     */
    public WbWillUiTips willUiTips = new WbWillUiTips();
    /**
     * Holds default tips until onEnterFaceLivePage installs the caller's. Error messages read this
     * field when they are built, so they follow the latest tips.
     */
    public WbUiTips uiTips = new WbUiTips();

    /**
     * Once this flag is set, the next network failure of getWillResult is reported to the caller
     * instead of being retried. onEnterFaceLivePage clears it.
     */
    public boolean faceResultRetried;
    /**
     * Follows the same one-retry rule as faceResultRetried, but for uploadWillVideo.
     */
    public boolean videoUploadRetried;
    /**
     * Set by onStartFaceVerify and passed to every event report, including those made from
     * MelraTroResCallback.
     */
    public Context appContext;

    public WbMelraTroImpl(FaceVerifyPlugin delegate) {
        this.delegate = delegate;
    }

    public static Context getAppContext(WbMelraTroImpl impl) {
        return impl.appContext;
    }

    /**
     * Called from the failure handler of uploadWillVideo. It runs a whole new request with the
     * same arguments, and that request generates its own key.
     */
    public static void retryUploadWillVideo(WbMelraTroImpl impl, int currentRetry, String videoUrl, String videoSign,
                                            ResultCallback callback) {
        impl.uploadWillVideo(currentRetry, videoUrl, videoSign, callback);
    }

    /**
     * Re-issues getWillResult with identical capture data and parameters. The called method
     * generates a new key, so the retried request does not reuse the failed request's key.
     */
    public static void retryGetWillResult(WbMelraTroImpl impl, int captureType, byte[] frameData, byte[] videoData,
                                          String nonce, String nonceSign, String orderNo, FlashReq faceFlashReq,
                                          String getFileStatus, String willConstantParams, String willValidateResult,
                                          String willType, String userFaceId, ResultCallback callback) {
        impl.getWillResult(captureType, frameData, videoData, nonce, nonceSign, orderNo, faceFlashReq,
                getFileStatus, willConstantParams, willValidateResult, willType, userFaceId, callback);
    }

    /**
     * Starts the same will-resource request as requestWillRes.
     */
    public static void fetchWillRes(WbMelraTroImpl impl, ResultCallback callback) {
        impl.requestWillRes(callback);
    }

    /**
     * 校验解密后的意愿表情资源，取第一条资源内容返回
     */
    public static void handleWillRes(WbMelraTroImpl impl, FaceWillResResult result, ResultCallback callback) {
        // The checks run in order and the first failure ends the call. A null result gives 11002
        // and an empty code gives 31200. A non-zero code is passed on as the error code. For code
        // "0", the content list, the will type and the first item's question audio must all be
        // present and valid. Only willContentList[0] is returned and any later items are ignored.
        if (result != null) {
            if (TextUtils.isEmpty(result.code)) {
                Logger.warn("WbMelraTroImpl", "GetWillRes code is null!");
                EventReporter.getInstance().report(impl.appContext, "willservice_get_will_res_server_error",
                        "GetWillRes code is null!", null);
                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", impl.uiTips.kyc_get_error,
                        "GetWillRes code is null!"));
                return;
            }
            // Compares against exactly "0", so any other string, including "00", takes the
            // server-error path at the end.
            if (result.code.equals("0")) {
                String willType = result.willType;
                WbFaceWillContent[] willContentList = result.willContentList;
                if (willContentList != null && willContentList.length > 0) {
                    // Only "0" and "1" pass. Null, empty or any other value fails with 31200 and
                    // appends the value to the detail; for example, "2" gives "illegal
                    // willType!2".
                    if (!"0".equals(willType) && !"1".equals(willType)) {
                        String errorMsg = "illegal willType!" + willType;
                        Logger.error("WbMelraTroImpl", errorMsg);
                        EventReporter.getInstance().report(impl.appContext, "willservice_get_will_res_server_error",
                                errorMsg, null);
                        callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200",
                                impl.uiTips.kyc_get_error, errorMsg));
                        return;
                    }
                    Logger.debug("WbMelraTroImpl", "will mode:" + willType);
                    WbFaceWillContent content = willContentList[0];
                    // This check runs only after the type check, so a bad type is reported even
                    // when the audio is also missing.
                    if (TextUtils.isEmpty(content.questionAudio)) {
                        EventReporter.getInstance().report(impl.appContext, "willservice_get_will_res_server_error",
                                "GetWillRes question audio is null!", null);
                        callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200",
                                impl.uiTips.kyc_get_error, "GetWillRes question audio is null!"));
                        return;
                    }
                    // Logs only the length of the audio string, not its content.
                    Logger.debug("WbMelraTroImpl", "questionAudio:" + content.questionAudio.length());
                    // The result pairs the validated type with the first content item. Callers
                    // receive nothing else from the reply.
                    WbFaceWillRes res = new WbFaceWillRes();
                    res.willType = willType;
                    res.content = content;
                    EventReporter.getInstance().report(impl.appContext, "willservice_get_will_res_success", null, null);
                    callback.onSuccess(res);
                    return;
                }
                // Reached when the code is "0" but the content list is null or empty.
                Logger.error("WbMelraTroImpl", "no WbMelraTroContents!");
                EventReporter.getInstance().report(impl.appContext, "willservice_get_will_res_server_error",
                        "GetWillRes WbMelraTroContents is null!", null);
                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "31200", impl.uiTips.kyc_get_error,
                        "GetWillRes WbMelraTroContents is null!"));
                return;
            }
            Logger.warn("WbMelraTroImpl", "code:" + result.code + "; Msg: " + result.msg);
            EventReporter.getInstance().report(impl.appContext, "willservice_get_will_res_server_error",
                    result.code + result.msg, null);
            // The server's own code becomes the ErrorInfo code, and the detail joins code and msg
            // with no separator; for example, code "3" and msg "busy" give "3busy".
            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", result.code, impl.uiTips.kyc_get_error,
                    result.code + result.msg));
        } else {
            // A null decrypted object maps to the same 11002 code that MelraTroResCallback uses
            // when decryption throws.
            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainGetInfoServer", "11002", impl.uiTips.kyc_get_error,
                    "decry FaceWillResResult is null!"));
        }
    }

    public static WbUiTips getUiTips(WbMelraTroImpl impl) {
        return impl.uiTips;
    }

    public static boolean isVideoUploadRetried(WbMelraTroImpl impl) {
        return impl.videoUploadRetried;
    }

    /**
     * Always returns true after setting the flag.
     */
    public static boolean markVideoUploadRetried(WbMelraTroImpl impl) {
        impl.videoUploadRetried = true;
        return true;
    }

    public static boolean isFaceResultRetried(WbMelraTroImpl impl) {
        return impl.faceResultRetried;
    }

    /**
     * Always returns true after setting the flag.
     */
    public static boolean markFaceResultRetried(WbMelraTroImpl impl) {
        impl.faceResultRetried = true;
        return true;
    }

    @Override
    public void getFaceResource(boolean fromSDkInit, String orderNo, final ResultCallback<WbFaceWillRes> callback) {
        // When called from SDK init, the delegate's resources are loaded first, and the will
        // resource is requested only after that succeeds; the delegate's result value is dropped.
        // Otherwise the will resource is requested at once.
        if (fromSDkInit) {
            delegate.getFaceResource(fromSDkInit, orderNo, new ResultCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailed(ErrorInfo errorInfo) {
                    // A delegate failure is passed on unchanged, and no will-resource request is
                    // made.
                    callback.onFailed(errorInfo);
                }

                @Override
                public void onSuccess(Object result) {
                    requestWillRes(callback);
                }
            });
        } else {
            requestWillRes(callback);
        }
    }

    @Override
    public PermissionList getPermissionList() {
        // Builds two entries, camera first and then microphone. The tip text is read from the tip
        // objects at call time. The last argument of each entry is the fixed reason used when the
        // user refuses the permission.
        PermissionList permissionList = new PermissionList();
        //相机权限
        permissionList.add(Manifest.permission.CAMERA,
                new PermissionList.PermissionTip(
                        uiTips.kyc_camera_open_ios,
                        uiTips.kyc_camera_setup_ios,
                        uiTips.kyc_camera_setup_android,
                        "用户没有授权相机权限"
                )
        );
        // The microphone tips come from willUiTips, not from the replaceable uiTips.
        permissionList.add(Manifest.permission.RECORD_AUDIO,
                new PermissionList.PermissionTip(
                        willUiTips.kyc_will_audio_open,
                        willUiTips.kyc_will_audio_tip,
                        willUiTips.kyc_will_audio_setup,
                        "用户没有授权录音权限"
                )
        );
        return permissionList;
    }

    @Override
    public int getProtocolImgSrc() {
        return R.mipmap.will_protocol_img;
    }

    @Override
    public void login(String nonce, String sign, long startTime, final ResultCallback<LoginResult> callback) {
        // snCrypto is a fresh per-request key used later to decrypt the reply. enKey is its
        // encrypted form, tagged "willLogin:"; it is sent with the request and attached to the
        // decryption-failure report.
        String userId = Param.getUserId();
        String snCrypto = CryptoUtils.generateKey();
        // Read once per login. The same value chooses the login path and the version in the URL,
        // the request format, and which reply field holds the payload.
        boolean encryptFaceInfo = CryptoConfig.useEncryptBody();
        final String enKey = CryptoUtils.encryptKey(encryptFaceInfo, snCrypto, "willLogin:");
        // The query carries the app id, version, nonce, user id and sign. The version also depends
        // on the encryption flag.
        String urlStr = ServerConfig.getHost() + ServerConfig.getLoginPath(encryptFaceInfo)
                + "?app_id=" + Param.getAppId()
                + "&version=" + Param.getVersion(encryptFaceInfo)
                + "&nonce=" + nonce
                + "&user_id=" + userId
                + "&sign=" + sign;
        Logger.debug("WbMelraTroImpl", "start login request");
        // The request receives both the plain key and the encrypted key, the start time and the
        // encryption flag. The callback below must decrypt with the same snCrypto.
        LoginRequest.requestExec(ServerConfig.getHttpClient(), urlStr, startTime, snCrypto, enKey, encryptFaceInfo, new HttpClient.Callback() {
            @Override
            public void onStart(HttpClient httpClient) {
            }

            @Override
            public void onFailed(HttpClient httpClient, HttpClient.ErrorType error, int httpCode, String msg, IOException e) {
                Logger.error("WbMelraTroImpl", "willLoginRequest failed! type=" + error + ",code=" + httpCode
                        + ",msg=" + msg);
                // A network failure maps to code 21100. The detail lists the error type and HTTP
                // code separated by a comma, with "+" before the message.
                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginNetwork", "21100", "网络异常",
                        error + "," + httpCode + "+" + msg));
            }

            @Override
            public void onSuccess(HttpClient httpClient, Object result) {
                LoginRequest.LoginResponse baseResponse = (LoginRequest.LoginResponse) result;
                Logger.debug("WbMelraTroImpl", "will login onSuccess");
                // Every failure in this handler uses the login-server domain and the same fixed
                // tip text. Code 21200 covers a missing reply, payload or required field; 11002
                // covers decryption; any other code comes from the server.
                if (baseResponse == null) {
                    Logger.warn("WbMelraTroImpl", "baseResponse is null!");
                    callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "baseResponse is null!"));
                    return;
                }
                String mrtd = null;
                if (encryptFaceInfo) {
                    mrtd = baseResponse.encryptBody;
                } else {
                    mrtd = baseResponse.enMsg;
                }
                if (TextUtils.isEmpty(mrtd)) {
                    Logger.warn("WbMelraTroImpl", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg + "," + baseResponse.debugMsg);
                    callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg + "," + baseResponse.debugMsg));
                    return;
                }
                Logger.debug("WbMelraTroImpl", "start decry response");
                LoginResult finalResult = null;
                // A null decrypted object is turned into an exception here, so it takes the same
                // 11002 path as a decryption error.
                try {
                    finalResult = CryptoUtils.decrypt(encryptFaceInfo, mrtd, LoginResult.class, snCrypto);
                    if (finalResult == null) {
                        throw new IllegalStateException("decrypt result is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warn("WbMelraTroImpl", "decry willLoginResult failed!" + e.toString());
                    Properties prop = new Properties();
                    prop.setProperty("enKey", enKey);
                    // The report carries the encrypted key as the "enKey" property.
                    EventReporter.getInstance().report(appContext, "faceservice_data_serialize_decry_fail", "decry willLoginResult failed!" + e.toString(), prop);
                    callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "11002", "网络异常", "decry willLoginResult failed!" + e.toString()));
                    return;
                }
                if (finalResult != null) {
                    Logger.debug("WbMelraTroImpl", finalResult.toString());
                    if (!TextUtils.isEmpty(finalResult.code)) {
                        if (finalResult.code.equals("0")) {
                            // On code "0", gradeCompareType, optimalGradeType and csrfToken are
                            // required, in that order. gradeCompareType is stored in Param and
                            // reported before optimalGradeType is checked, so it stays set even if
                            // a later check fails.
                            if (TextUtils.isEmpty(finalResult.gradeCompareType)) {
                                Logger.warn("WbMelraTroImpl", "gradeCompareType is null!");
                                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "gradeCompareType is null!"));
                                return;
                            }
                            Param.setGradeCompareType(finalResult.gradeCompareType);
                            //上报登录类型
                            EventReporter.getInstance().putField("field_y_0", finalResult.gradeCompareType);

                            if (TextUtils.isEmpty(finalResult.optimalGradeType)) {
                                Logger.warn("WbMelraTroImpl", "optimalGradeType is null!");
                                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "optimalGradeType is null!"));
                                return;
                            }
                            // Only null is rejected here. An empty token is stored and the login
                            // counts as successful.
                            if (finalResult.csrfToken != null) {
                                Param.setCsrfToken(finalResult.csrfToken);
                            } else {
                                Logger.warn("WbMelraTroImpl", "csrfToken is null!");
                                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "csrfToken is null!"));
                                return;
                            }
                            //返回登录结果
                            callback.onSuccess(finalResult);
                        } else {
                            Logger.warn("WbMelraTroImpl", "code:" + finalResult.code + "; Msg: " + finalResult.msg);
                            // A non-zero server code becomes the error code, and the detail is
                            // "code,msg".
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", finalResult.code, "网络异常", finalResult.code +
                                    "," + finalResult.msg));
                        }
                    } else {
                        Logger.warn("WbMelraTroImpl", "code is null!");
                        callback.onFailed(ErrorInfo.create("WBFaceErrorDomainLoginServer", "21200", "网络异常", "code is null!"));
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onEnterFaceLivePage(WbUiTips uiTips) {
        // Clearing both flags gives each visit to the live page one automatic retry of the compare
        // request and one of the video upload.
        faceResultRetried = false;
        videoUploadRetried = false;
        // Replaces the tips used by later error messages and by getPermissionList.
        this.uiTips = uiTips;
        delegate.onEnterFaceLivePage(uiTips);
    }

    @Override
    public void onFaceStatusChanged(int status) {

    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // The field is read once into a local, so the whole call works on one fragment even if the
        // field is cleared meanwhile.
        WillFragment fragment = willFragment;
        if (fragment == null) {
            return;
        }
        WillRecorder recorder = fragment.recorder;
        // The timestamp is taken when the frame arrives and is stored in the queued frame.
        long nanoTime = System.nanoTime();
        // Leaving this block early skips both queueing the frame and posting the frame task. The
        // capture step below still runs.
        queueFrame:
        {
            // When recording is off, the frame is not queued, but a FrameTask is still posted.
            if (recorder.recording) {
                WillVideoEncoder encoder = recorder.encoder;
                // 编码器不存在时不再投递录制任务
                if (encoder == null) {
                    // Without an encoder, this preview frame is neither queued nor followed by a
                    // FrameTask.
                    break queueFrame;
                }
                if (encoder.running) {
                    // If the encoder is running but its codec or handler is missing, the frame is
                    // only logged and the FrameTask is still posted. If the encoder is not
                    // running, the frame is silently skipped and the task is posted.
                    if (encoder.videoCodec != null && encoder.encodeHandler != null) {
                        // 队列积压时丢弃最早的一帧
                        if (encoder.frameQueue.size() > 3) {
                            Logger.debug("WillVideoEncoder", "Queueing abandon frame");
                            encoder.frameQueue.poll();
                        }
                        // Because the oldest frame is dropped whenever more than three are
                        // waiting, this producer keeps the queue at four at most. For example,
                        // with 4 waiting, one is polled to leave 3, and the new frame makes 4
                        // again.
                        WillVideoEncoder.Frame frame = encoder.new Frame(nanoTime, data);
                        encoder.frameQueue.add(frame);
                        // The latch is counted down under frameLock, so any thread waiting on it
                        // is released once a frame is queued. A null latch, or one already at
                        // zero, is left alone.
                        synchronized (encoder.frameLock) {
                            CountDownLatch frameLatch = encoder.frameLatch;
                            if (frameLatch != null && frameLatch.getCount() > 0L) {
                                encoder.frameLatch.countDown();
                            }
                        }
                    } else {
                        Logger.debug("WillVideoEncoder", "Failed to queue frame. Encoding not started");
                    }
                }
            }
            WillThread.post(new WillRecorder.FrameTask(recorder));
        }
        // A one-shot request: the flag is cleared before the task is submitted, so only this frame
        // is captured. The same byte array goes to both the encoder queue and the capture task.
        if (fragment.captureNextFrame) {
            fragment.captureNextFrame = false;
            fragment.captureExecutor.submit(new WillFragment.CaptureTask(fragment, data));
        }
    }

    @Override
    public void onQuitFaceLivePage() {
        delegate.onQuitFaceLivePage();
    }

    @Override
    public void onStartFaceVerify(Context context) {
        // Stored before forwarding, so that later event reports have a context.
        appContext = context;
        delegate.onStartFaceVerify(context);
    }

    @Override
    public void startWill(FragmentManager fragmentManager, int containerId, WillParam willParam, RecordParam recorderParam, WillResultCallback callback, AudioStopListener study) {
        // Any previous fragment is detached first, so that only one fragment tagged "MelraTro"
        // exists and stale callbacks cannot fire.
        removeFragment(fragmentManager);
        // The fields are set before the add transaction is committed, so the fragment has its
        // parameters, callback and stop listener from the start.
        willFragment = new WillFragment();
        willFragment.willParam = willParam;
        willFragment.resultCallback = callback;
        willFragment.audioStopper = study;
        willFragment.recorderParam = recorderParam;
        // The fragment is added under the tag "MelraTro" into the given container.
        fragmentManager.beginTransaction().add(containerId, willFragment, "MelraTro").commit();
    }

    @Override
    public void stopWill(FragmentManager fragmentManager) {
        removeFragment(fragmentManager);
    }

    @Override
    public void getFaceResult(int captureType, byte[] data, byte[] videoData, String nonce, String sign,
                              String orderNo, FlashReq faceFlashReq, String getFileStatus, String willConstantParams,
                              String willValidateResult, String willType, String userFaceId,
                              final ResultCallback<FaceWillResult> callback) {
        // The compare request is handled entirely by getWillResult; this plugin method only
        // forwards.
        getWillResult(captureType, data, videoData, nonce, sign, orderNo, faceFlashReq,
                getFileStatus, willConstantParams, willValidateResult, willType, userFaceId, callback);
    }

    @Override
    public void uploadMelraTroVideo(int type, String videoUrl, String videoSign, ResultCallback callback) {
        // The type argument becomes currentRetry in uploadWillVideo and is sent with the request
        // unchanged.
        uploadWillVideo(type, videoUrl, videoSign, callback);
    }

    /**
     * 请求意愿声音表情资源，并解密
     */
    public final void requestWillRes(final ResultCallback<WbFaceWillRes> callback) {
        Logger.debug("WbMelraTroImpl", "getWillResRequest");
        // A fresh key and encryption flag are made for each call. MelraTroResCallback receives
        // both, so the reply is decrypted with the key this request used.
        String snCrypto = CryptoUtils.generateKey();
        boolean encryptFaceInfo = CryptoConfig.useEncryptBody();
        final String enKey = CryptoUtils.encryptKey(encryptFaceInfo, snCrypto, "GetMelraTroRes:");
        // Reported before the request is sent, so a start event exists even when the request
        // fails.
        EventReporter.getInstance().report(appContext, "willservice_get_will_res", null, null);
        GetMelraTroRes.requestExec(ServerConfig.getHttpClient(), snCrypto, enKey, encryptFaceInfo, new MelraTroResCallback(this, callback, encryptFaceInfo, snCrypto, enKey));
    }

    public final void getWillResult(
            final int captureType,
            final byte[] frameData,
            final byte[] videoData,
            final String nonce,
            final String nonceSign,
            final String orderNo,
            final FlashReq faceFlashReq,
            final String getFileStatus,
            final String willConstantParams,
            final String willValidateResult,
            final String willType,
            final String userFaceId,
            final ResultCallback<FaceWillResult> callback) {
        Logger.debug("WbMelraTroImpl", "getWillResult");
        // A fresh key, tagged "GetMelraTroAsrResult:", is captured by the callback to decrypt the
        // reply. A retry generates another key.
        final String snCrypto = CryptoUtils.generateKey();
        boolean encryptFaceInfo = CryptoConfig.useEncryptBody();
        final String enKey = CryptoUtils.encryptKey(encryptFaceInfo, snCrypto, "GetMelraTroAsrResult:");

        GetWillFaceCompareResult.requestExec(ServerConfig.getHttpClient(), snCrypto, enKey, encryptFaceInfo, captureType, frameData,
                videoData, nonce, nonceSign, orderNo, faceFlashReq, getFileStatus, willConstantParams, willValidateResult,
                willType, userFaceId, new NetCallback() {
                    @Override
                    public void onFailed(HttpClient httpClient, HttpClient.ErrorType error, int httpCode, String msg, IOException e) {
                        String errorMsg = "getWillResult failed:" + error + "," + httpCode + "," + msg;
                        Logger.error("WbMelraTroImpl", errorMsg);
                        // On the first network failure the flag is set and the request is sent
                        // again with the same arguments. A second failure, or any failure after
                        // the flag was already set, gives 51100. Setting the flag before retrying
                        // is what limits this to one retry.
                        if (!faceResultRetried) {
                            EventReporter.getInstance().reportNetworkError(appContext, "facepage_upload_network_error", errorMsg, null);
                            faceResultRetried = true;
                            retryGetWillResult(WbMelraTroImpl.this, captureType, frameData, videoData, nonce, nonceSign,
                                    orderNo, faceFlashReq, getFileStatus, willConstantParams, willValidateResult,
                                    willType, userFaceId, callback);
                        } else {
                            EventReporter.getInstance().report(appContext, "facepage_upload_retry", errorMsg, null);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainCompareNetwork", "51100", "网络异常", errorMsg));
                        }
                    }

                    @Override
                    public void onSuccess(HttpClient httpClient, Object response) {
                        GetWillFaceCompareResult.GetWillFaceResultResponse baseResponse = (GetWillFaceCompareResult.GetWillFaceResultResponse) response;
                        Logger.debug("WbMelraTroImpl", "GetWillFaceCompareResult success");
                        // A null reply or empty payload gives 51200, a decryption failure or null
                        // result gives 11002, and an empty code gives 51200. A non-zero code gives
                        // the server's error, and only code "0" succeeds.
                        if (baseResponse == null) {
                            Logger.warn("WbMelraTroImpl", "GetWillFaceCompareResult response null!");
                            EventReporter.getInstance().report(appContext, "facepage_upload_server_error",
                                    "51200+" + "Reflect Mode upload failed! baseResponse is null！", null);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常",
                                    "Reflect Mode upload failed! baseResponse is null！"));
                            return;
                        }
                        String mrtd = null;
                        if (encryptFaceInfo) {
                            mrtd = baseResponse.encryptBody;
                        } else {
                            mrtd = baseResponse.enMsg;
                        }
                        if (TextUtils.isEmpty(mrtd)) {
                            String errorMsg = "GetWillFaceCompareResult enMsg is null!" + baseResponse.code + "," + baseResponse.msg;
                            Logger.warn("WbMelraTroImpl", errorMsg);
                            EventReporter.getInstance().report(appContext, "facepage_upload_server_error",
                                    "51200+" + errorMsg, null);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", errorMsg));
                            return;
                        }
                        Logger.debug("WbMelraTroImpl", "start decry response");
                        FaceWillResult finalResult = null;
                        try {
                            finalResult = CryptoUtils.decrypt(encryptFaceInfo, mrtd, FaceWillResult.class, snCrypto);
                            if (finalResult == null) {
                                throw new IllegalStateException("decrypt result is null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            String errorMsg = "will Result decry finalResult failed!" + e.toString();
                            Logger.warn("WbMelraTroImpl", errorMsg);
                            Properties prop = new Properties();
                            prop.setProperty("enKey", enKey);
                            // Two reports are made: the decryption failure with the encrypted key
                            // attached, and the general upload server error.
                            EventReporter.getInstance().report(appContext, "faceservice_data_serialize_decry_fail", errorMsg, prop);
                            EventReporter.getInstance().report(appContext, "facepage_upload_server_error", errorMsg, null);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "11002", "报文解析异常", errorMsg));
                            return;
                        }
                        if (finalResult != null) {
                            Logger.debug("WbMelraTroImpl", finalResult.toString());
                            // isRecorded chooses the error domain for both failure paths below,
                            // through resolveErrorDomain.
                            String isRecorded = finalResult.isRecorded;
                            if (!TextUtils.isEmpty(finalResult.code)) {
                                if (finalResult.code.equals("0")) {
                                    EventReporter.getInstance().report(appContext, "facepage_upload_response", null, null);
                                    callback.onSuccess(finalResult);
                                } else {
                                    Logger.warn("WbMelraTroImpl", "code:" + finalResult.code + "; Msg: " + finalResult.msg);
                                    EventReporter.getInstance().report(appContext, "facepage_upload_server_error",
                                            finalResult.code + "+" + finalResult.msg, null);
                                    // ErrorInfo.fromResult builds the error from the server
                                    // result, and only its domain is overwritten. For example,
                                    // isRecorded "1" keeps WBFaceErrorDomainCompareServer, while
                                    // anything else gives WBFaceErrorDomainSeverFailed.
                                    ErrorInfo errorInfo = ErrorInfo.fromResult(finalResult);
                                    errorInfo.domain = resolveErrorDomain("WBFaceErrorDomainCompareServer", isRecorded);
                                    callback.onFailed(errorInfo);
                                }
                            } else {
                                String errorMsg = "GetMelraTroResult failed!code is null!" + finalResult.msg;
                                Logger.error("WbMelraTroImpl", errorMsg);
                                EventReporter.getInstance().report(appContext, "facepage_upload_server_error",
                                        "51200+" + errorMsg, null);
                                String errorDomain = resolveErrorDomain("WBFaceErrorDomainCompareServer", isRecorded);
                                callback.onFailed(ErrorInfo.create(errorDomain, "51200", "报文解析异常", errorMsg));
                            }
                        }
                    }
                });
    }

    public final void uploadWillVideo(final int currentRetry, final String videoUrl, final String videoSign, final ResultCallback callback) {
        Logger.debug("WbMelraTroImpl", "uploadWillVideo");
        // A fresh key is made, tagged "UploadMelraTroVideoResult:". The retry in the failure
        // handler generates another.
        String snCrypto = CryptoUtils.generateKey();
        boolean encryptFaceInfo = CryptoConfig.useEncryptBody();
        final String enKey = CryptoUtils.encryptKey(encryptFaceInfo, snCrypto, "UploadMelraTroVideoResult:");
        UploadMelraTroVideo.requestExec(ServerConfig.getHttpClient(), snCrypto, enKey, encryptFaceInfo, currentRetry, videoUrl, videoSign,
                new NetCallback() {
                    @Override
                    public void onFailed(HttpClient httpClient, HttpClient.ErrorType error, int httpCode, String msg, IOException e) {
                        String errorMsg = "uploadWillVideo failed:" + error + "," + httpCode + "," + msg;
                        Logger.error("WbMelraTroImpl", errorMsg);
                        // Follows the same one-retry rule as getWillResult, using
                        // videoUploadRetried: the first network failure retries, and the next one
                        // gives 51100.
                        if (!videoUploadRetried) {
                            EventReporter.getInstance().report(appContext, "willservice_video_upload_network_error", errorMsg, null);
                            Logger.debug("WbMelraTroImpl", "RetryUploadWillVideo");
                            videoUploadRetried = true;
                            retryUploadWillVideo(WbMelraTroImpl.this, currentRetry, videoUrl, videoSign, callback);
                        } else {
                            EventReporter.getInstance().report(appContext, "willservice_video_upload_retry", errorMsg, null);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainCompareNetwork", "51100", "网络异常", errorMsg));
                        }
                    }

                    @Override
                    public void onSuccess(HttpClient httpClient, Object response) {
                        UploadMelraTroVideo.UploadWillVideoResponse baseResponse = (UploadMelraTroVideo.UploadWillVideoResponse) response;
                        Logger.debug("WbMelraTroImpl", "uploadWillVideo success");
                        if (baseResponse == null) {
                            Logger.warn("WbMelraTroImpl", "uploadWillVideo response null!");
                            EventReporter.getInstance().report(appContext, "willservice_video_upload_server_error",
                                    "uploadWillVideo response null!", null);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常",
                                    "uploadWillVideo response null!"));
                            return;
                        }
                        // Unlike the other replies, enMsg is read whatever the encryption flag is;
                        // decryption still uses the flag.
                        String mrtd = baseResponse.enMsg;
                        if (TextUtils.isEmpty(mrtd)) {
                            String errorMsg = "uploadWillVideo enMsg is null!" + baseResponse.code + "," + baseResponse.msg;
                            Logger.warn("WbMelraTroImpl", errorMsg);
                            EventReporter.getInstance().report(appContext, "willservice_video_upload_server_error",
                                    errorMsg, null);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", errorMsg));
                            return;
                        }
                        Logger.debug("WbMelraTroImpl", "start decry response");
                        FaceWillVideoUploadResult finalResult = null;
                        try {
                            finalResult = CryptoUtils.decrypt(encryptFaceInfo, mrtd, FaceWillVideoUploadResult.class, snCrypto);
                            if (finalResult == null) {
                                throw new IllegalStateException("decrypt result is null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            String errorMsg = "decry WillVideoUpload result failed!" + e.toString();
                            Logger.warn("WbMelraTroImpl", errorMsg);
                            Properties prop = new Properties();
                            prop.setProperty("enKey", enKey);
                            EventReporter.getInstance().report(appContext, "faceservice_data_serialize_decry_fail", errorMsg, prop);
                            callback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "11002", "报文解析异常", errorMsg));
                            return;
                        }
                        if (finalResult != null) {
                            Logger.debug("WbMelraTroImpl", finalResult.toString());
                            if (!TextUtils.isEmpty(finalResult.code)) {
                                if (finalResult.code.equals("0")) {
                                    EventReporter.getInstance().report(appContext, "willservice_video_upload_success", null, null);
                                    // Success carries no value; the caller only learns that the
                                    // upload was accepted.
                                    callback.onSuccess(null);
                                } else {
                                    String errorMsg = "upload will video failed:" + finalResult.code + "; Msg: " + finalResult.msg;
                                    Logger.warn("WbMelraTroImpl", errorMsg);
                                    EventReporter.getInstance().report(appContext, "willservice_video_upload_server_error", errorMsg, null);
                                    // Unlike the other failures here, the server's msg is used as
                                    // the user-facing tip instead of fixed text.
                                    ErrorInfo errorInfoMsg = ErrorInfo.create("WBFaceErrorDomainSeverFailed", finalResult.code,
                                            finalResult.msg, errorMsg);
                                    callback.onFailed(errorInfoMsg);
                                }
                            } else {
                                String errorMsg = "upload will video code is null! Msg: " + finalResult.msg;
                                Logger.warn("WbMelraTroImpl", errorMsg);
                                EventReporter.getInstance().report(appContext, "willservice_video_upload_server_error", errorMsg, null);
                                callback.onFailed(ErrorInfo.create("WBFaceErrorDomainSeverFailed", "51200", "报文解析异常", errorMsg));
                            }
                        }
                    }
                });
    }

    /**
     * When no fragment exists, only the log line and the null assignment run.
     */
    public final void removeFragment(FragmentManager fragmentManager) {
        Logger.debug("WbMelraTroImpl", "removeFragment");
        //移除声音表情Fragment
        if (willFragment != null) {
            // The callback, the stop listener and the record parameters are cleared before
            // removal, so the detached fragment no longer holds the caller's callback or listener.
            willFragment.resultCallback = null;
            willFragment.audioStopper = null;
            willFragment.recorderParam = null;
            fragmentManager.beginTransaction().remove(willFragment).commit();
        }
        // Clearing the field also stops onPreviewFrame from feeding frames to the removed
        // fragment.
        willFragment = null;
    }

    // 仅当 isRecorded 为 "1" 时保留传入的错误域，否则按服务端失败处理
    public static String resolveErrorDomain(String errorDomain, String result) {
        // Only the exact string "1" keeps the given domain. Values such as "0", null or "true"
        // give WBFaceErrorDomainSeverFailed.
        return "1".equals(result) ? errorDomain : "WBFaceErrorDomainSeverFailed";
    }

}
