/*
 * Runs an identity-document OCR session as a single shared instance that host code configures
 * through setters, starts with init and launches with startOcr. init checks and stores the
 * caller's Bundle parameters in Param and in fields, sets up reporting, then hands cdnCallback to
 * PhoneControlChecker; either callback method starts the same encrypted login request. The login
 * result fills needAuth, the protocol fields and the session tokens, and the ErrorListener gets
 * onClose or an error code. startOcr resets the result object for the current mode and opens a
 * capture or edit activity, or the guide page when needAuth is "1". The activities read settings
 * and results back through the getters, so init must run, and login finish, before startOcr.
 */
package ocr.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.net.LoginRequestEn;
import com.tencent.cloud.huiyansdkocr.net.Param;
import com.tencent.cloud.huiyansdkocr.net.ResultOfDriverLicense;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultOriginal;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultTranscript;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;
import com.tencent.cloud.huiyansdkocr.ui.IDCardEditActivity;
import com.tencent.cloud.huiyansdkocr.ui.OcrGuideActivity;
import com.tencent.cloud.huiyansdkocr.ui.VehicleLicenseActivity;

import app.kyc.control.AppUtils;
import app.kyc.control.CipherUtil;
import app.kyc.control.KeyGenerator;
import app.kyc.control.PhoneControlChecker;
import app.kyc.control.ReportHelper;
import app.kyc.control.ReportProxy;
import app.kyc.ocr.core.control.RequestHelper;
import app.kyc.control.ScanOptions;
import app.kyc.ocr.core.control.report.ReportConfig;

import app.kyc.ocr.base.common.log.Logger;
import app.kyc.ocr.base.net.HttpClient;
import app.kyc.ocr.base.net.NetworkClient;

import java.io.IOException;
import java.io.Serializable;

/**
 * OCR业务管理类
 */

public class OcrManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OcrManager inst = null;
    private String imageType;

    private String customerCamReason;
    //是否需要显示认证引导页  1显示；0不显示
    private String needAuth = "0";
    /**
     * Stays empty unless a successful login returns a non-null protocolCorpName.
     */
    private String protocolCorpName = "";

    // 协议版本号
    private String authProtocolVersion;
    /**
     * Stays 0 unless the title_bar_color extra is given to init.
     */
    private int titleBarColor;// 标题栏背景色

    private String titleBarTitle;//标题栏标题

    /**
     * Default request settings; setRetryIntervalMs writes pollIntervalMs. Nothing in this class
     * reads these three values besides their getters.
     */
    private long timeout = 20000L;
    private int maxRetry = 5;
    private int pollIntervalMs = 1000;
    /**
     * Replaced on every init; startOcr branches on it to choose the result object and the
     * activity.
     */
    private ModeType modeType = ModeType.WBOCRSDKTypeNormal;

    /**
     * The three scale factors are reset to 0.5, 0.55 and 0.4 by initDefaults on every init, so
     * setScale calls take effect only when made after init.
     */
    private float scaleLeft;
    private float scaleRight;
    private float scaleTop;

    // 调用OCR的结果
    private EXIDCardResult idCardResult;
    /**
     * Result holders are created on the first startOcr of their mode and reset in place on later
     * starts, so their getters return null before that first start.
     */
    private EXBankCardResult bankCardResult;

    //行驶证
    private VehicleLicenseResultOriginal vehicleLicenseOriginal;
    /**
     * Any of the three vehicle-license modes prepares both the original and the transcript holder.
     */
    private VehicleLicenseResultTranscript vehicleLicenseTranscript;
    //驾驶证
    private ResultOfDriverLicense driverLicenseResult;

    /**
     * 持有util类的引用
     */
    private RequestHelper rh = new RequestHelper();

    /**
     * Crop and quality settings are only stored here for readers of the getters.
     */
    private int cropWidth;
    private int imageQuality;
    private Rect cropRect;
    private boolean previewEnabled = false;
    // authdialog的提示文案
    private String authDialogTitle = "请同意授权协议";
    // exitdialog的提示文案
    private String exitDialogTitle = "确认退出？";
    private String reloadMessage = "亲，再等1秒即可完成";
    private String confirmText = "确定";
    // 取消按钮文案
    private String cancelText = "取消";
    private String ocrId;
    /**
     * Defaults to 6000 ms; only its getter and setter use it here.
     */
    private long ocrTimeout = 6000L;
    /**
     * Replaced only by a positive scan_time extra, so the singleton keeps an earlier value when
     * the extra is 0 or absent.
     */
    private long scanTime = 0;
    /**
     * Set only through setOrientation.
     */
    private int orientation;
    private String waterMask;
    /**
     * Filled from the ocr_flag extra in parseInputData, and null when that extra is absent.
     */
    private String ocrFlag;
    // 错误文案
    private String[] errorMessages = new String[]{"身份验证未通过，请确保身份证边框完整", "身份验证未通过，请确保身份证为原件",
            "身份验证未通过，请确保身份证日期有效", "身份验证未通过，请确保身份证为原件", "身份验证未通过，暂不支持临时身份证",
            "身份验证未通过，请确保身份证清晰无遮挡", "身份验证未通过，请确保身份证为原件", "身份验证未通过，请确保身份证清晰无反光", 
    };
    // 预授权页相关文案
    private String privacyTitle = "您知悉并同意应用提供者";
    /**
     * Each privacy array is stored by reference as given to its setter.
     */
    private String[] privacyItems = new String[]{"收集、使用您本人的证件信息", "本操作数据仅用于身份核实，安全可靠"};
    private String[] privacyNotes = new String[]{"上述为个人敏感信息，您知悉并同意《个人信息授权协议》，如拒绝，将无法使用本功能。", "查看协议", ""};
    // 相机权限相关文案
    private String cameraReason = "用于拍摄个人证件照片";
    /**
     * Receives every error report and the onClose that follows a successful login, and is
     * null-checked at each use.
     */
    private ErrorListener listener;
    /**
     * userId, sign and nonce are captured in parseInputData and read by cdnCallback when it builds
     * the login URL, so they must be set before that callback fires.
     */
    private String userId;
    private String sign;
    private String nonce;
    /**
     * Stored by startOcr and exposed by getCallback; nothing in this class invokes it.
     */
    private ResultCallback callback;
    /**
     * 登录请求是否已重试
     */
    private boolean ssoRetried = false;
    /**
     * osVersion and deviceModel are filled only in fetchConfig; if init stops before that step,
     * setDeviceInfo writes them as "null".
     */
    private String osVersion;
    private String deviceModel;

    private static final String TAG = "WbCloudOcrSDK";
    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * from each building one.
     */
    public static OcrManager getInstance() {
        if (inst == null) {
            synchronized (OcrManager.class) {
                if (inst == null) {
                    inst = new OcrManager();
                }
            }
        }
        return inst;
    }

    public void setErrorMessages(String[] errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setPrivacyTitle(String privacyTitle) {
        this.privacyTitle = privacyTitle;
    }

    public void setPrivacyItems(String[] privacyItems) {
        this.privacyItems = privacyItems;
    }

    public void setPrivacyNotes(String[] privacyNotes) {
        this.privacyNotes = privacyNotes;
    }

    public void setCameraReason(String cameraReason) {
        this.cameraReason = cameraReason;
    }

    public void setQualityPercent(int percent) {
    }

    public void setCropRect(Rect rect) {
        this.cropRect = rect;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setUnusedFlag(boolean flag) {
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Writes pollIntervalMs, the value that getPollIntervalMs returns.
     */
    public void setRetryIntervalMs(int intervalMs) {
        this.pollIntervalMs = intervalMs;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setAuthDialogTitle(String authDialogTitle) {
        this.authDialogTitle = authDialogTitle;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setExitDialogTitle(String exitDialogTitle) {
        this.exitDialogTitle = exitDialogTitle;
    }

    public void setReloadMessage(String reloadMessage) {
        this.reloadMessage = reloadMessage;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setOcrId(String ocrId) {
        this.ocrId = ocrId;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    /**
     * Set from the customerCamReason extra during init and cut to at most 17 characters.
     */
    public String getCustomerCamReason() {
        return customerCamReason;
    }


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Set true by startOcr for the ID-card and vehicle-license families and cleared again by
     * initDefaults on each init.
     */
    private boolean idCardStarted = false;
    private boolean vehicleLicenseStarted = false;

    /**
     * 初始化调用ocr的参数
     */
    public void init(Context context, ModeType type, Bundle extras, ErrorListener listener) {
        // A null type throws before anything else runs. The type is stored and reported before the
        // context check, so it is recorded even when a null context ends init early.
        if (type == null) {
            Logger.debug(TAG, "init wbocrtypemode is null");
            throw new IllegalArgumentException("type不能为空");
        }
        this.modeType = type;
        Logger.debug(TAG, "init " + type);
        ReportProxy.getInstance().setAttribute("field_y_1", type.name());
        if (context == null) {
            // Goes through reportError, which uses whatever listener is stored at this point,
            // because this call's listener is stored only further down.
            reportError("传入context为空！");
            return;
        }

        // Cleared on each init so that every session gets exactly one login retry after a network
        // failure.
        ssoRetried = false;
        this.listener = listener;
        // Logging and the request helper are configured before parseInputData, which may send
        // requests and reports.
        initNetwork();
        ReportConfig.getInstance().init(context.getApplicationContext());
        // Must run before parseInputData, since that method ends in fetchConfig, which passes the
        // cdnCallback built here.
        initDefaults(context);

        Logger.debug(TAG, "checkParams");
        // Comes last; any missing input stops it before fetchConfig, so no login is attempted.
        parseInputData(context, extras);
    }

    private InputData inputData;

    /**
     * The same beep flag turns on debug logging and a file log whose name carries the current time
     * in milliseconds.
     */
    private void initLogger() {
        Logger.init(ScanOptions.getInstance().isBeepEnabled(),"wbOcr");
        if (ScanOptions.getInstance().isBeepEnabled()) {
            Logger.initFileLog("WeOcrLog_" + System.currentTimeMillis());
        }
    }

    /**
     * The request helper takes its debug flag from the beep flag and is configured with the
     * vibrate flag; the login retry later reconfigures it with the third argument set to true.
     */
    private void initNetwork() {
        initLogger();
        rh.setDebug(ScanOptions.getInstance().isBeepEnabled());
        rh.configure(ScanOptions.getInstance().isVibrateEnabled(), false, false);
    }

    /**
     * Puts back the per-session defaults and builds the callback that starts login once
     * configuration has been fetched.
     */
    private void initDefaults(Context context) {
        this.scaleLeft = 0.5f;
        this.scaleRight = 0.55f;
        this.scaleTop = 0.4f;
        idCardStarted = false;
        vehicleLicenseStarted = false;

        // Both methods build the same URL and log in with a 5000 ms timeout, so login goes ahead
        // whether the config fetch succeeded or failed. Tag_orderNo joins appId and orderNo
        // directly; appId "A1" and orderNo "O9" give "A1O9".
        cdnCallback = new CdnCallback() {

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "pullCdnCallback onSuccess");
                final String netUrl = "api/idap/ssoLoginEn?app_id=" + Param.getAppId()
                        + "&version=" + Param.getVersion() + "&nonce="
                        + nonce + "&user_id=" + userId
                        + "&sign=" + sign + "&Tag_orderNo="
                        + Param.getAppId() + Param.getOrderNo();
                startSsoLogin(context, netUrl, 5000L);
            }

            @Override
            public void onFail() {
                Logger.debug(TAG, "pullCdnCallback onFail");
                final String netUrl = "api/idap/ssoLoginEn?app_id=" + Param.getAppId()
                        + "&version=" + Param.getVersion() + "&nonce="
                        + nonce + "&user_id=" + userId
                        + "&sign=" + sign + "&Tag_orderNo="
                        + Param.getAppId() + Param.getOrderNo();
                startSsoLogin(context, netUrl, 5000L);
            }
        };
    }

    /**
     * Assigned in initDefaults and handed to PhoneControlChecker by fetchConfig.
     */
    private CdnCallback cdnCallback;

    /**
     * Records the SDK level as a string and the device model, then builds a PhoneControlChecker
     * with them and cdnCallback without keeping a reference to it.
     */
    private void fetchConfig(Context context) {
        this.osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        this.deviceModel = android.os.Build.MODEL;
        new PhoneControlChecker(context, this.deviceModel, this.osVersion,
                this.cdnCallback);
    }

    /**
     * Checks appId, userId, orderNo, version, nonce and sign in that order. The first missing one
     * is reported with code -20000 and stops the method, while Param keeps the values already set.
     * On success it reads the optional UI extras and finally calls fetchConfig.
     */
    private void parseInputData(Context context, Bundle extras) {
        if (extras == null) {
            return;
        }

        // A Bundle without the "inputData" key yields null and ends in the else branch below.
        inputData = (InputData) extras.getSerializable("inputData");

        if (inputData != null) {

            if (TextUtils.isEmpty(inputData.openApiAppId)) {
                Logger.error(TAG, "openApiAppId is null!");
                reportError("传入openApiAppId为空");
                return;
            }
            Param.setAppId(inputData.openApiAppId);

            if (TextUtils.isEmpty(inputData.openApiUserId)) {
                Logger.error(TAG, "openApiUserId is null!");
                reportError("传入openApiUserId为空");
                // initReport is called here because the main initReport call below has not been
                // reached yet, and the event report needs reporting set up.
                initReport(context);
                ReportProxy.getInstance().reportEvent(context,"ExternalParamIllegal","userId="+inputData.openApiUserId,null);
                return;
            }
            userId = inputData.openApiUserId;
            Param.setUserId(userId);

            if (TextUtils.isEmpty(inputData.orderNo)) {
                Logger.error(TAG, "orderNo is null!");
                reportError("传入orderNo为空");
                initReport(context);
                ReportProxy.getInstance().reportEvent(context,"ExternalParamIllegal","orderNo="+inputData.orderNo,null);
                return;
            }
            Param.setOrderNo(inputData.orderNo);
            // The saved ocrId is looked up by orderNo in the wbocrconfig preferences. A missing or
            // empty entry clears Param's ocrId, so an id from an earlier order is not carried
            // over.
            SharedPreferences sp = context.getSharedPreferences("wbocrconfig",
                    Context.MODE_PRIVATE);
            String ocrId = sp.getString(inputData.orderNo, null);
            if (!TextUtils.isEmpty(ocrId)) {
                Param.setOcrId(ocrId);
            } else {
                Param.setOcrId(null);
            }


            // Runs once orderNo is known, because the report tag joins appId and orderNo.
            initReport(context);

            if (TextUtils.isEmpty(inputData.openApiAppVersion)) {
                Logger.error(TAG, "openApiAppVersion is null!");
                reportError("传入openApiAppVersion为空");
                ReportProxy.getInstance().reportEvent(context, "ExternalParamIllegal", "version=" + inputData.openApiAppVersion, null);
                return;
            }
            Param.setVersion(inputData.openApiAppVersion);

            if (TextUtils.isEmpty(inputData.openApiNonce)) {
                Logger.error(TAG, "openApiNonce is null!");
                reportError("传入openApiNonce为空");
                ReportProxy.getInstance().reportEvent(context, "ExternalParamIllegal", "nonce=" + inputData.openApiNonce, null);
                return;
            }
            this.nonce = inputData.openApiNonce;

            if (TextUtils.isEmpty(inputData.openApiSign)) {
                Logger.error(TAG, "openApiSign is null!");
                reportError("传入openApiSign为空");
                ReportProxy.getInstance().reportEvent(context, "ExternalParamIllegal", "sign=" + inputData.openApiSign, null);
                return;
            }
            this.sign = inputData.openApiSign;

            // 扫描时间
            long mScanTime = extras.getLong("scan_time", 0);
            // Only a positive value replaces scanTime.
            if (mScanTime > 0) {
                scanTime = extras.getLong("scan_time");
            }

            // ocr_flag
            if (!TextUtils.isEmpty(extras.getString("ocr_flag"))) {
                ocrFlag = extras.getString("ocr_flag");
            }

            // title_bar_color
            if (!TextUtils.isEmpty(extras.getString("title_bar_color"))) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception escapes init.
                titleBarColor = Color.parseColor(extras.getString("title_bar_color"));
                Logger.debug(TAG, "titleBar_bgColor: " + titleBarColor);
            }

            // title_bar_content
            if (!TextUtils.isEmpty(extras.getString("title_bar_content"))) {
                titleBarTitle = extras.getString("title_bar_content");
                Logger.debug(TAG, "titleBar_title: " + this.titleBarTitle);
            }

            // water_mask_text
            if (!TextUtils.isEmpty(extras.getString("water_mask_text"))) {
                // Text longer than 8 characters keeps its first 7: 12 characters give 7, while 8
                // are kept whole.
                int len = extras.getString("water_mask_text").length();
                if (len > 8) {
                    waterMask = extras.getString("water_mask_text");
                    waterMask = waterMask.substring(0, 7);
                } else {
                    waterMask = extras.getString("water_mask_text");
                }
                Logger.debug(TAG, "water_mask_content: " + this.waterMask);
            }

            // ocr_flag
            ocrFlag = extras.getString("ocr_flag");
            // This unconditional read replaces the value set above, so ocrFlag becomes null when
            // the extra is absent.
            Logger.debug(TAG, "ocr_flag: " + ocrFlag);

            // customerCamReason
            customerCamReason = extras.getString("customerCamReason");
            // For example, a 20-character reason keeps its first 17 characters; an empty or null
            // one is left as it is.
            if (!TextUtils.isEmpty(customerCamReason)) {
                int len = customerCamReason.length();
                if (len > 17) {
                    customerCamReason = customerCamReason.substring(0, 17);
                }
            }

            // 拉取CDN配置
            fetchConfig(context);

        } else {
            // A Bundle without InputData is reported through the listener, and init makes no login
            // attempt.
            Logger.error(TAG, "InputData is null!");
            reportError("传入InputData对象为空");
        }
    }


    /**
     * Sets the report tag to appId followed by orderNo, then starts reporting with the vibrate and
     * beep flags and the order number.
     */
    private void initReport(Context context) {
        Logger.info(TAG, "initReport");

        String appId = Param.getAppId() + Param.getOrderNo();
        ReportConfig.getInstance().setTag(appId);
        ReportHelper
                .initWaReport(
                        context,
                        ScanOptions.getInstance().isVibrateEnabled(),
                        ScanOptions.getInstance().isBeepEnabled(),
                        Param.getOrderNo());

    }

    /**
     * 与外部交互的接口
     */
    public ModeType getModeType() {
        return modeType;
    }

    /**
     * The scale setters are overwritten by initDefaults on the next init.
     */
    public void setScaleLeft(float scaleLeft) {
        this.scaleLeft = scaleLeft;
    }

    public void setScaleRight(float scaleRight) {
        this.scaleRight = scaleRight;
    }

    public void setScaleTop(float scaleTop) {
        this.scaleTop = scaleTop;
    }

    public float getScaleLeft() {
        return scaleLeft;
    }

    public float getScaleRight() {
        return scaleRight;
    }

    public float getScaleTop() {
        return scaleTop;
    }

    /**
     * Returns null until an ID-card mode has been started once.
     */
    public EXIDCardResult getIdCardResult() {
        return idCardResult;
    }

    public VehicleLicenseResultOriginal getVehicleLicenseOriginal() {
        return vehicleLicenseOriginal;
    }

    public VehicleLicenseResultTranscript getVehicleLicenseTranscript() {
        return vehicleLicenseTranscript;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }

    public ResultOfDriverLicense getDriverLicenseResult() {
        return driverLicenseResult;
    }

    /**
     * Replaces the holder; the next driver-license start resets this instance rather than creating
     * a new one.
     */
    public void setDriverLicenseResult(ResultOfDriverLicense driverLicenseResult) {
        this.driverLicenseResult = driverLicenseResult;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getImageQuality() {
        return imageQuality;
    }
    public String getAuthDialogTitle() {
        return authDialogTitle;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public String getExitDialogTitle() {
        return exitDialogTitle;
    }

    public String getReloadMessage() {
        return reloadMessage;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    /**
     * Remains "0" unless a successful login returns a non-null needAuth; showGuideIfNeeded treats
     * only "1" as a request for the guide page.
     */
    public String getNeedAuth() {
        return needAuth;
    }

    public String getCameraReason() {
        return cameraReason;
    }

    public String getPrivacyTitle() {
        return privacyTitle;
    }

    public String getProtocolCorpName() {
        return protocolCorpName;
    }

    public String getAuthProtocolVersion() {
        return authProtocolVersion;
    }


    public String[] getErrorMessages() {
        return errorMessages;
    }

    public String[] getPrivacyItems() {
        return privacyItems;
    }

    public String[] getPrivacyNotes() {
        return privacyNotes;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * True after startOcr in a vehicle-license mode, until the next init.
     */
    public boolean isVehicleLicenseStarted() {
        return vehicleLicenseStarted;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public int getMaxRetry() {
        return this.maxRetry;
    }

    public int getPollIntervalMs() {
        return this.pollIntervalMs;
    }

    public String getOcrId() {
        return ocrId;
    }

    public String getImageType() {
        return imageType;
    }

    /**
     * Returns the callback given to the latest startOcr.
     */
    public ResultCallback getCallback() {
        return callback;
    }

    public long getOcrTimeout() {
        return ocrTimeout;
    }

    public void setOcrTimeout(long ocrTimeout) {
        this.ocrTimeout = ocrTimeout;
    }

    public long getScanTime() {
        return scanTime;
    }

    public String getWaterMask() {
        return waterMask;
    }

    public String getTitleBarTitle() {
        return titleBarTitle;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isIdCardStarted() {
        return idCardStarted;
    }

    public String getOcrFlag() {
        return ocrFlag;
    }

    /**
     * Stored by startOcr for the OCR screens to read through getCallback.
     */
    public interface ResultCallback {
        void onResult(String errorCode, String errorMessage);
    }

    /**
     * onError gets "-20000" for bad input, "100101" when the login request fails after its retry,
     * "300101" when the encrypted payload is missing or cannot be decrypted, and "-10000" or the
     * server's own code for other login failures. onClose follows a successful login.
     */
    public interface ErrorListener {
        void onClose();
        void onError(String errorCode, String message);
    }

    /**
     * startSsoLogin runs the same way whichever of the two methods is called.
     */
    public interface CdnCallback {
        void onFail();
        void onSuccess();
    }

    /**
     * Normal, Continus, FrontSide and BackSide form the ID-card family in startOcr; the rest are
     * bank card, driver license and three vehicle-license modes.
     */
    public enum ModeType {
        WBOCRSDKTypeNormal, WBOCRSDKTypeContinus, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide,
        WBOCRSDKTypeBankSide, WBOCRSDKTypeDriverLicenseSide, WBOCRSDKTypeVehicleLicenseNormal,
        WBOCRSDKTypeVehicleLicenseFrontSide, WBOCRSDKTypeVehicleLicenseBackSide,
    }

    /**
     * Serializable so it can travel in the init Bundle under the "inputData" key; the six fields
     * are fixed at construction.
     */
    public static class InputData implements Serializable {

        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }

        @Override
        public String toString() {
            // Includes all six fields, nonce and sign among them.
            return "InputData{" +
                    "orderNo='" + orderNo +
                    "', openApiAppId='" + openApiAppId +
                    "', openApiAppVersion='" + openApiAppVersion +
                    "', openApiNonce='" + openApiNonce +
                    "', openApiUserId='" + openApiUserId +
                    "', openApiSign='" + openApiSign +
                    "'}";
        }
    }

    /**
     * Always uses code "-20000", and does nothing when no listener is set.
     */
    private void reportError(final String message) {
        if (listener != null) {
            listener.onError("-20000", message);
        }
    }

    /**
     * Sends the login request with a freshly made key and its encrypted form, then decrypts the
     * reply with the plain key. A network failure is retried once; other outcomes go straight to
     * the listener.
     */
    private void startSsoLogin(final Context context, String netUrl, long timeout) {
        ReportProxy.getInstance().reportEvent(context,"StartSSOLogin",null,null);
        // An empty key gets one more generation attempt.
        String keyStr = KeyGenerator.generateKey();
        if (TextUtils.isEmpty(keyStr)) {
            keyStr = KeyGenerator.generateKey();
        }

        String encrKey = null;
        // The key is encoded as UTF-8 before encryption. If encryption throws, encrKey stays null
        // and the request is still sent.
        try {
            byte[] encrKeyByte = keyStr.getBytes("utf8");
            encrKey = AppUtils.encrypt(encrKeyByte);
            Logger.debug(TAG, "get enAESKey:" + encrKey);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "enAESKey failed:"+e.getLocalizedMessage());
        }
        Logger.debug(TAG, "getLoginStateEn start");
        final long startTime = System.currentTimeMillis();
        // A copy of keyStr is needed because keyStr may be reassigned above and the anonymous
        // callback can only capture effectively final locals; it is the key used to decrypt enMsg.
        final String finalKeyStr = keyStr;
        LoginRequestEn.requestExec(getNetworkClient(), netUrl, timeout, keyStr,
                encrKey, new HttpClient.Callback<LoginRequestEn.LoginRequestEnResponse>() {
                    @Override
                    public void onFailed(final HttpClient client,
                                  HttpClient.ErrorType errType, final int errCode,
                                  final String errMsg, IOException e) {
                        Logger.debug(TAG, "LoginRequestEn onFailed errType="+errType+",code="+errCode+",msg="+errMsg);
                        // On the first failure it marks the retry, reconfigures the helper with
                        // its third flag true and sends the same URL again with a 14000 ms
                        // timeout. A second failure reports the event and gives the listener code
                        // 100101.
                        if(!ssoRetried){
                            //如果第一次网络失败，重试
                            Logger.debug(TAG, "LoginRequestEn onFailed first login network error,retry to change url retry!");
                            ssoRetried = true;
                            rh.configure(ScanOptions.getInstance().isVibrateEnabled(),false,true);
                            startSsoLogin(context, netUrl, 14000L);
                        }else{
                            Logger.debug(TAG, "LoginRequestEn onFailed first login network error");
                            ReportProxy.getInstance().reportEventWithProps(context, "ocrservice_login_network_fail", errType+","+errCode+"+"+errMsg, null);
                            if(listener != null){
                                listener.onError("100101", errMsg);
                            }
                        }

                    }

                    @Override
                    public void onSuccess(HttpClient client,
                                          final LoginRequestEn.LoginRequestEnResponse response) {
                        Logger.debug(TAG, "getLoginStateEn onSuccess spendtime="+(System.currentTimeMillis() - startTime));
                        // A null response gives -10000; an empty enMsg gives 300101 with the
                        // response code in the message; a decryption exception or a null decrypted
                        // result gives 300101.
                        if (response != null) {
                            if(!TextUtils.isEmpty(response.enMsg)){
                                String enMsg = response.enMsg;
                                Logger.debug(TAG,"enMsg"+enMsg);
                                LoginRequestEn.Result result = null;
                                try {
                                    result = CipherUtil.getInstance().decryptToObject(enMsg, LoginRequestEn.Result.class, finalKeyStr);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(listener != null){
                                        listener.onError("300101", "不合法请求(300102)");
                                    }
                                    ReportProxy.getInstance().reportEvent(context,"SSOLoginDecryptFailed","code="+response.code+",msg="+response.msg+",exception="+e.toString(),null);
                                    return;
                                }
                                if(result != null){
                                    // Only code "0" counts as success. Each field is copied only
                                    // when it is non-null, so values from an earlier login remain
                                    // otherwise.
                                    if("0".equals(result.code)){
                                        Logger.debug(TAG,"loginResult="+result.toString());
                                        ReportProxy.getInstance().reportEvent(context,"SSOLoginSucceed",null,null);
                                        if (result.needAuth != null) {
                                            needAuth = result.needAuth;
                                        }
                                        if(result.protocolCorpName != null){
                                            protocolCorpName = result.protocolCorpName;
                                        }
                                        if(result.authProtocolVersion != null){
                                            authProtocolVersion = result.authProtocolVersion;
                                        }
                                        if(result.csrfToken != null){
                                            Param.setCsrfToken(result.csrfToken);
                                        }
                                        if(result.bizSeqNo != null){
                                            Param.setBizeSeqNo(result.bizSeqNo);
                                        }
                                        // onClose tells the host that login has finished and the
                                        // session is ready for startOcr.
                                        if(listener != null){
                                            listener.onClose();
                                        }
                                    }else{
                                        ReportProxy.getInstance().reportEvent(context,"SSOLoginFailed","code="+result.code+",msg="+result.msg,null);
                                        // A failed result with an empty code is reported as
                                        // -10000; otherwise the server's code and message are
                                        // passed through.
                                        if(TextUtils.isEmpty(result.code)){
                                            if(listener != null){
                                                listener.onError("-10000", "login enMsg code null");
                                            }
                                        }else{
                                            if(listener != null){
                                                listener.onError(result.code, result.msg);
                                            }
                                        }
                                    }

                                }else{
                                    Logger.warn(TAG, "csrfToken is null!");
                                    if(listener != null){
                                        listener.onError("300101", "不合法请求(300102)");
                                    }
                                    ReportProxy.getInstance().reportEvent(context,"SSOLoginDecryptFailed","code="+response.code+",msg="+response.msg+",decry result is null",null);
                                }
                            }else{
                                if(listener != null){
                                    listener.onError("300101", "不合法请求("+response.code+")");
                                }
                                ReportProxy.getInstance().reportEvent(context,"SSOLoginDecryptFailed","code="+response.code+",msg="+response.msg+",enMsg null",null);
                            }

                        }else{
                            if(listener != null){
                                listener.onError("-10000", "login response null");
                            }
                            ReportProxy.getInstance().reportEvent(context,"SSOLoginFailed","response null",null);
                        }

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart(HttpClient client) {

                    }
                });
    }


    /**
     * Activity start 方法
     */
    public void startOcr(Context context, ResultCallback callback) {
        // Null context or null modeType throws IllegalArgumentException after reporting the event
        // with a null context.
        if (context == null) {
            Logger.debug(TAG, "startActivityForOcr is null");
            ReportProxy.getInstance().reportEvent(null,"startocrservicefalied","context null",null);
            throw new IllegalArgumentException("context 不能为空");
        }
        if (modeType == null) {
            Logger.debug(TAG, "startActivityForOcr null==modeType");
            ReportProxy.getInstance().reportEvent(null,"startocrservicefalied","modeType null",null);
            throw new IllegalArgumentException("请先初始化sdk");
        }

        Logger.debug(TAG, "startActivityForOcr() ");
        ReportProxy.getInstance().reportEvent(context.getApplicationContext(),"StartOCRService",null,null);
        // Builds the device info string before any result reset or activity launch.
        setDeviceInfo(context.getApplicationContext());


        // ID-card modes set idCardStarted and reset idCardResult; other modes prepare the holder
        // for their own family.
        if (!(ModeType.WBOCRSDKTypeNormal.equals(modeType)
                || ModeType.WBOCRSDKTypeFrontSide.equals(modeType)
                || ModeType.WBOCRSDKTypeBackSide.equals(modeType)
                || ModeType.WBOCRSDKTypeContinus.equals(modeType))) {
            if (modeType.equals(ModeType.WBOCRSDKTypeVehicleLicenseNormal) ||
                    modeType.equals(ModeType.WBOCRSDKTypeVehicleLicenseFrontSide) ||
                    modeType.equals(ModeType.WBOCRSDKTypeVehicleLicenseBackSide)) {

                vehicleLicenseStarted = true;
                if (vehicleLicenseOriginal == null) {
                    vehicleLicenseOriginal = new VehicleLicenseResultOriginal();
                } else {
                    vehicleLicenseOriginal.reset();
                }

                if (vehicleLicenseTranscript == null) {
                    vehicleLicenseTranscript = new VehicleLicenseResultTranscript();
                } else {
                    vehicleLicenseTranscript.reset();
                }
            } else if (ModeType.WBOCRSDKTypeBankSide.equals(modeType)) {
                if (bankCardResult == null) {
                    bankCardResult = new EXBankCardResult();
                } else {
                    bankCardResult.reset();
                }
            } else if(ModeType.WBOCRSDKTypeDriverLicenseSide.equals(modeType)){
                if (driverLicenseResult == null) {
                    driverLicenseResult = new ResultOfDriverLicense();
                } else {
                    driverLicenseResult.reset();
                }
            }
        } else {
            idCardStarted = true;
            if (idCardResult == null) {
                idCardResult = new EXIDCardResult();
            } else {
                idCardResult.reset();
            }
        }

        // Stored before the launch, so it is set even when the guide page is shown instead.
        this.callback = callback;

        // Normal opens the edit screen with type 0; FrontSide and Continus open capture with
        // ShouldFront true and type 1; BackSide uses false and type 2. VehicleLicenseNormal opens
        // its own screen without the guide check, and every other mode checks for the guide first.
        // When the guide is shown, startOcr returns without launching capture, though the result
        // holder has already been reset.
        Intent intent = null;
        if (ModeType.WBOCRSDKTypeNormal.equals(modeType)) {
            intent = new Intent(context.getApplicationContext(), IDCardEditActivity.class);
            idCardResult.type = 0;
        } else if (ModeType.WBOCRSDKTypeFrontSide.equals(modeType)
                || ModeType.WBOCRSDKTypeContinus.equals(modeType)) {
            if (showGuideIfNeeded(context))
                return;

            intent = new Intent(context.getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", true);
            idCardResult.type = 1;
        } else if (ModeType.WBOCRSDKTypeBackSide.equals(modeType)) {
            if (showGuideIfNeeded(context))
                return;

            intent = new Intent(context.getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", false);
            idCardResult.type = 2;
        } else if (ModeType.WBOCRSDKTypeVehicleLicenseNormal.equals(modeType)) {
            intent = new Intent(context.getApplicationContext(), VehicleLicenseActivity.class);
        } else if (ModeType.WBOCRSDKTypeVehicleLicenseFrontSide.equals(modeType)) {
            if (showGuideIfNeeded(context))
                return;

            intent = new Intent(context.getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", true);
        } else if (ModeType.WBOCRSDKTypeVehicleLicenseBackSide.equals(modeType)) {
            if (showGuideIfNeeded(context))
                return;

            intent = new Intent(context.getApplicationContext(), CaptureActivity.class);
            intent.putExtra("ShouldFront", false);
        } else if(ModeType.WBOCRSDKTypeBankSide.equals(modeType) || ModeType.WBOCRSDKTypeDriverLicenseSide.equals(modeType)) {
            if (showGuideIfNeeded(context))
                return;

            intent = new Intent(context.getApplicationContext(), CaptureActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Launches the guide page only when needAuth is exactly "1" and returns true, so the caller
     * stops; it starts the page from the given context with the same flags.
     */
    private boolean showGuideIfNeeded(Context context) {
        if ("1".equals(needAuth)) {
            Intent guideIntent = new Intent();
            guideIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
            guideIntent.setClass(context, OcrGuideActivity.class);
            context.startActivity(guideIntent);
            return true;
        }
        return false;
    }

    /**
     * Only the four ID-card modes add a model prefix. For example, BackSide with osVersion "30"
     * and model "X" gives "model=idBack;sdkType=nor;dt=Android;dv=30;dm=X;st=" followed by the
     * network type and the wv entry, while bank mode starts at "sdkType=nor".
     */
    private void setDeviceInfo(Context context) {
        String networkType = AppUtils.getNetworkType(context);
        StringBuilder deviceInfo = new StringBuilder();
        if (ModeType.WBOCRSDKTypeFrontSide == modeType) {
            deviceInfo.append("model=idFront;");
        } else if (ModeType.WBOCRSDKTypeBackSide == modeType) {
            deviceInfo.append("model=idBack;");
        } else if(ModeType.WBOCRSDKTypeContinus == modeType){
            deviceInfo.append("model=idBoth;");
        }else if (ModeType.WBOCRSDKTypeNormal == modeType) {
            deviceInfo.append("model=idStandard;");
        }
        deviceInfo.append("sdkType=" + "nor");
        deviceInfo.append(";dt=" + "Android");
        deviceInfo.append(";dv=" + osVersion);
        deviceInfo.append(";dm=" + deviceModel);
        deviceInfo.append(";st=" + networkType);
        deviceInfo.append(";wv=" + "v2.11.5");

        Param.setDeviceInfo(deviceInfo.toString());
    }

    /**
     * Supplies the client from the request helper that the login request is sent through.
     */
    public NetworkClient getNetworkClient() {
        return rh.getClient();
    }
}
