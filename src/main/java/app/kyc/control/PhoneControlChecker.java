/*
 * Fetches a remote JSON configuration as soon as it is constructed and applies it to the shared
 * OcrManager and ScanConfig singletons, based on the current device and app id. The response
 * handler first looks for the device in the special-phone list. A match applies just that entry's
 * camera and scan values and stops there. Otherwise it copies dialog texts, privacy texts and
 * timeouts into OcrManager, applies the common-phone values, then lets app-id-specific sets
 * overwrite those texts and timeouts. The caller's CdnCallback gets onSuccess from whichever apply
 * step runs, and onFail when the response is null or the request fails.
 */
package app.kyc.control;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkocr.net.CommonPhoneControlInfo;
import com.tencent.cloud.huiyansdkocr.net.GetCdnGradeInfo;
import com.tencent.cloud.huiyansdkocr.net.Param;
import com.tencent.cloud.huiyansdkocr.net.SpecialPhoneControlInfo;

import ocr.common.util.log.Logger;
import ocr.common.net.HttpClient;

import ocr.core.OcrManager;
import ocr.core.ScanConfig;

import java.io.IOException;
import java.util.List;

/**
 * 机型分发
 */
public class PhoneControlChecker {
    /**
     * OcrManager singleton captured at construction; the two apply methods write camera and retry
     * values through it.
     */
    public OcrManager config;
    public OcrManager.CdnCallback callback;
    /**
     * Its model and sdk strings are compared with each special-phone entry and with the autofocus
     * list.
     */
    public DeviceInfo deviceInfo;// 当前手机机型
    /**
     * The request starts inside the constructor, and every field its callbacks read is assigned
     * before that call.
     */
    public PhoneControlChecker(Context context, String model, String sdk, OcrManager.CdnCallback callback) {
        this.deviceInfo = new DeviceInfo(model, sdk);
        this.callback = callback;
        this.config = OcrManager.getInstance();
        requestCdnConfig(context);
    }


    // 获取CDN 配置文件
    public final void requestCdnConfig(final Context context) {

        // This event is followed by GetCDNParamSucceed, GetCDNParamFailed or GetCDNParamError,
        // depending on how the request ends.
        ReportProxy.getInstance().reportEvent(context, "StartGetCDNParam",null, null);

        Logger.debug("CheckPhoneList", "GetCdnGradeInfo begin");
        // Both the success and failure callbacks log the time elapsed since this point.
        final long startTime = System.currentTimeMillis();

        GetCdnGradeInfo.requestExec(
                "https://kyccdn.tencentcloudapi.com/kyc/WbOcrConfig.json",
                new HttpClient.Callback<GetCdnGradeInfo.GetCdnInfoResponse>() {

                    @Override public void onSuccess(HttpClient httpClient, GetCdnGradeInfo.GetCdnInfoResponse baseResponse) {
                        Logger.debug("CheckPhoneList", "GetCdnGradeInfo onSuccess spendtime=" + (System.currentTimeMillis() - startTime));
                        // A null body counts as failure: nothing is applied, callback.onFail runs
                        // and GetCDNParamFailed is reported.
                        if (baseResponse != null) {
                            ReportProxy.getInstance().reportEvent(context, "GetCDNParamSucceed",null, null);
                            SpecialPhoneControlInfo[] specialPhones = baseResponse.special_phones;
                            CommonPhoneControlInfo commonPhones = baseResponse.other_phones;
                            String[] multiWarnCodes = baseResponse.multi_warn_code;
                            String permissionTitle = baseResponse.permission_title;
                            String[] permissionItems = baseResponse.permission_items;
                            String[] permissionBottomText = baseResponse.permission_bottom_texts;
                            String cameraReason = baseResponse.permission_operation_instruction;
                            String retryInterval = baseResponse.ocr_result_text_time;
                            String authTimeout = baseResponse.permission_time_out;
                            String scanTimeout = baseResponse.scan_time;
                            String authDialogMessage = baseResponse.permission_pop_view_text;
                            String confirmMessage = baseResponse.dialog_title;
                            String confirmDialogMessage = baseResponse.dialog_text;
                            String confirmText = baseResponse.dialog_yes;
                            String cancelText = baseResponse.dialog_no;


                            // OCR配置
                            if (specialPhones != null) {
                                for (int k = 0; k < specialPhones.length; k++) {
                                    String model = specialPhones[k].phoneModel;
                                    String sdkversion = specialPhones[k].phoneSDK;
                                    if (deviceInfo.model.equals(model) && "0".equals(sdkversion)) {
                                        Logger.debug("CheckPhoneList", "bingo!此手机在问题手机列表中! ");// 表示所有sdk 机型都匹配
                                        SpecialPhoneControlInfo info = specialPhones[k];
                                        // Returning here skips every text, timeout, common and
                                        // app-id setting below, so a listed device gets only its
                                        // camera and scan values.
                                        applySpecialControl(info);
                                        return;
                                    } else if (deviceInfo.model.equals(model) && deviceInfo.sdk.equals(sdkversion)) {
                                        Logger.debug("CheckPhoneList", "bingo!此手机在问题手机列表中! ");// 表示当前机型和sdkversion 都匹配
                                        SpecialPhoneControlInfo info = specialPhones[k];
                                        applySpecialControl(info);
                                        return;
                                    }
                                }
                            }
                            Logger.debug("CheckPhoneList", "GetCdnGradeInfo 本机检测结束，不在问题机型中!");
                            // Each value below replaces the OcrManager setting only when it is
                            // present, and arrays must also be non-empty.
                            if (multiWarnCodes != null && multiWarnCodes.length > 0) {
                                OcrManager.getInstance().setErrorMessages(multiWarnCodes);
                            }
                            if (permissionTitle != null) {
                                OcrManager.getInstance().setPrivacyTitle(permissionTitle);
                            }
                            if (permissionItems != null && permissionItems.length > 0) {
                                OcrManager.getInstance().setPrivacyItems(permissionItems);
                            }
                            if (permissionBottomText != null && permissionBottomText.length > 0) {
                                OcrManager.getInstance().setPrivacyNotes(permissionBottomText);
                            }
                            // Unlike the later dialog texts, an empty string is still set here. A
                            // longer text keeps only its first 17 characters, e.g. a 20-character
                            // reason loses its last 3.
                            if (cameraReason != null) {
                                if (!TextUtils.isEmpty(cameraReason) && cameraReason.length() > 17) {
                                    cameraReason = cameraReason.substring(0, 17);
                                }
                                OcrManager.getInstance().setCameraReason(cameraReason);
                            }
                            // A value that does not parse is caught and printed, which leaves the
                            // earlier timeout in place and lets the remaining settings still
                            // apply.
                            if (!TextUtils.isEmpty(authTimeout)) {
                                try {
                                    OcrManager.getInstance().setOcrTimeout(Long.parseLong(authTimeout));
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(scanTimeout)) {
                                try {
                                    OcrManager.getInstance().setTimeout(Long.parseLong(scanTimeout));
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                            // Parsed as int rather than long, so a value beyond the int range
                            // fails and lands in the catch below.
                            if (!TextUtils.isEmpty(retryInterval)) {
                                try {
                                    OcrManager.getInstance().setRetryIntervalMs(Integer.parseInt(retryInterval));
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(authDialogMessage)) {
                                OcrManager.getInstance().setAuthDialogTitle(authDialogMessage);
                            }
                            if (!TextUtils.isEmpty(confirmMessage)) {
                                OcrManager.getInstance().setExitDialogTitle(confirmMessage);
                            }
                            if (!TextUtils.isEmpty(confirmDialogMessage)) {
                                OcrManager.getInstance().setReloadMessage(confirmDialogMessage);
                            }
                            if (!TextUtils.isEmpty(confirmText)) {
                                OcrManager.getInstance().setConfirmText(confirmText);
                            }
                            if (!TextUtils.isEmpty(cancelText)) {
                                OcrManager.getInstance().setCancelText(cancelText);
                            }

                            // This call ends in callback.onSuccess, so the app-id overrides on the
                            // next line are applied after the caller has already been told of
                            // success.
                            applyCommonControl(commonPhones);
                            applySpecialAppIdSets(baseResponse.specialAppIdSet);
                        } else {
                            callback.onFail();
                            ReportProxy.getInstance().reportEvent(context, "GetCDNParamFailed", "baseResponse null", null);
                        }
                    }


                    @Override public void onStart(HttpClient httpClient) {}


                    @Override public void onFinish() {}


                    // Network or HTTP failure: the caller gets onFail, and the error type, code
                    // and message are reported together as GetCDNParamError.
                    @Override public void onFailed(HttpClient httpClient,
                                               HttpClient.ErrorType errorType, int errorCode,
                                               String errorMessage, IOException exception) {
                        callback.onFail();
                        Logger.debug("CheckPhoneList", "GetCdnGradeInfo " + errorType+" msg="+errorMessage);
                        Logger.debug("CheckPhoneList", "GetCdnGradeInfo onFailed spendtime="+(System.currentTimeMillis() - startTime));
                        ReportProxy.getInstance().reportEvent(context, "GetCDNParamError", "type=" + errorType+"code="+errorCode+",msg="+errorMessage, null);

                    }
                });
    }


    /**
     * Writes one special-phone entry into both OcrManager and ScanConfig, then reports success; a
     * null entry still reaches callback.onSuccess. The mapping is idCardBlur to setScaleLeft,
     * bankCardBlur to setScaleRight, sizePercent to setScaleTop, frameCount to setMaxRetry, and
     * timeLimit to OcrManager.setFrameCount. A value that does not parse throws from parseFloat or
     * parseInt, and nothing here catches it, so the exception leaves before callback.onSuccess.
     */
    public final void applySpecialControl(SpecialPhoneControlInfo info) {
        if (info != null) {
            // 关于摄像头调节的
            if (!TextUtils.isEmpty(info.idCardBlur)) {
                config.setScaleLeft(Float.parseFloat(info.idCardBlur));
                ScanConfig.getInstance().setIdCardBlur(Float.parseFloat(info.idCardBlur));
            }
            if (!TextUtils.isEmpty(info.bankCardBlur)) {
                config.setScaleRight(Float.parseFloat(info.bankCardBlur));
                ScanConfig.getInstance().setBankCardBlur(Float.parseFloat(info.bankCardBlur));
            }
            if (!TextUtils.isEmpty(info.sizePercent)) {
                config.setScaleTop(Float.parseFloat(info.sizePercent));
                ScanConfig.getInstance().setSizePercent(Float.parseFloat(info.sizePercent));
            }
            if (!TextUtils.isEmpty(info.frameCount)) {
                config.setMaxRetry(Integer.parseInt(info.frameCount));
                ScanConfig.getInstance().setFrameCount(Integer.parseInt(info.frameCount));
            }
            if (!TextUtils.isEmpty(info.timeLimit)) {
                config.setFrameCount(Integer.parseInt(info.timeLimit));
                ScanConfig.getInstance().setTimeLimit(Integer.parseInt(info.timeLimit));
            }
        }
        callback.onSuccess();

    }

    /**
     * Same field mapping and parsing behaviour as applySpecialControl for the common-phone values,
     * plus the autofocus check. It also ends in callback.onSuccess when info is null.
     */
    public final void applyCommonControl(CommonPhoneControlInfo info) {
        if (info != null) {
            // 关于摄像头调节的
            if (!TextUtils.isEmpty(info.idCardBlur)) {
                config.setScaleLeft(Float.parseFloat(info.idCardBlur));
                ScanConfig.getInstance().setIdCardBlur(Float.parseFloat(info.idCardBlur));
            }
            if (!TextUtils.isEmpty(info.bankCardBlur)) {
                config.setScaleRight(Float.parseFloat(info.bankCardBlur));
                ScanConfig.getInstance().setBankCardBlur(Float.parseFloat(info.bankCardBlur));
            }
            if (!TextUtils.isEmpty(info.sizePercent)) {
                config.setScaleTop(Float.parseFloat(info.sizePercent));
                ScanConfig.getInstance().setSizePercent(Float.parseFloat(info.sizePercent));
            }
            if (!TextUtils.isEmpty(info.frameCount)) {
                config.setMaxRetry(Integer.parseInt(info.frameCount));
                ScanConfig.getInstance().setFrameCount(Integer.parseInt(info.frameCount));
            }
            if (!TextUtils.isEmpty(info.timeLimit)) {
                config.setFrameCount(Integer.parseInt(info.timeLimit));
                ScanConfig.getInstance().setTimeLimit(Integer.parseInt(info.timeLimit));
            }
            // A plain substring test on the autofocus text: "A1,B2" enables preview for model
            // "B2", and also for models "A" or "1".
            if (!TextUtils.isEmpty(info.autofocus) && info.autofocus.contains(deviceInfo.model)) {
                config.setPreviewEnabled(true);
            }
        }
        callback.onSuccess();
    }

    // 对于具体appid，有需要特殊处理的字段, 相比普通逻辑，如果特殊处理模型中有设置相同字段，则以特殊模型中的设置取值优先
    public final void applySpecialAppIdSets(GetCdnGradeInfo.specialSet[] specialAppIds) {
        // Null or empty means no app-specific overrides, so the values set in the response handler
        // stay.
        if (specialAppIds == null || specialAppIds.length == 0) {
            return;
        }
        Logger.debug("CheckPhoneList", "need special appId set!");
        // Every set listing the current app id is applied in array order, so when several sets
        // match, the last one's present values win.
        for (int i = 0; i<specialAppIds.length; i++) {
            GetCdnGradeInfo.specialSet specialSet = specialAppIds[i];
            List<String> appIdSet = specialSet.appIdSet;
            // Sets with a null or empty id list are skipped.
            if (appIdSet != null && appIdSet.size() > 0) {
                if (appIdSet.contains(Param.getAppId())) {
                    Logger.debug("CheckPhoneList", "appId matched!");
                    if (specialSet.multi_warn_code != null && specialSet.multi_warn_code.length > 0) {
                        OcrManager.getInstance().setErrorMessages(specialSet.multi_warn_code);
                    }
                    if (specialSet.permission_title != null) {
                        OcrManager.getInstance().setPrivacyTitle(specialSet.permission_title);
                    }
                    if (specialSet.permission_items != null && specialSet.permission_items.length > 0) {
                        OcrManager.getInstance().setPrivacyItems(specialSet.permission_items);
                    }
                    if (specialSet.permission_bottom_texts != null && specialSet.permission_bottom_texts.length > 0) {
                        OcrManager.getInstance().setPrivacyNotes(specialSet.permission_bottom_texts);
                    }
                    if (specialSet.permission_operation_instruction != null) {
                        if (!TextUtils.isEmpty(specialSet.permission_operation_instruction) && specialSet.permission_operation_instruction.length() > 17) {
                            // The 17-character cut is written back into the response object, so
                            // the truncated text replaces the received one there as well.
                            specialSet.permission_operation_instruction = specialSet.permission_operation_instruction.substring(0, 17);
                        }
                        OcrManager.getInstance().setCameraReason(specialSet.permission_operation_instruction);
                    }
                    // Same parsing rules as the general timeouts: a bad number is printed and
                    // ignored, and the rest of the set still applies.
                    if (!TextUtils.isEmpty(specialSet.permission_time_out)) {
                        try {
                            OcrManager.getInstance().setOcrTimeout(Long.parseLong(specialSet.permission_time_out));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(specialSet.scan_time)) {
                        try {
                            OcrManager.getInstance().setTimeout(Long.parseLong(specialSet.scan_time));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(specialSet.ocr_result_text_time)) {
                        try {
                            OcrManager.getInstance().setRetryIntervalMs(Integer.parseInt(specialSet.ocr_result_text_time));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(specialSet.permission_pop_view_text)) {
                        OcrManager.getInstance().setAuthDialogTitle(specialSet.permission_pop_view_text);
                    }
                    if (!TextUtils.isEmpty(specialSet.dialog_title)) {
                        OcrManager.getInstance().setExitDialogTitle(specialSet.dialog_title);
                    }
                    if (!TextUtils.isEmpty(specialSet.dialog_text)) {
                        OcrManager.getInstance().setReloadMessage(specialSet.dialog_text);
                    }
                    if (!TextUtils.isEmpty(specialSet.dialog_yes)) {
                        OcrManager.getInstance().setConfirmText(specialSet.dialog_yes);
                    }
                    if (!TextUtils.isEmpty(specialSet.dialog_no)) {
                        OcrManager.getInstance().setCancelText(specialSet.dialog_no);
                    }
                }
            }
        }
    }
}
