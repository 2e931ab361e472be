/*
 * Turns camera preview frames into card recognition results for identity cards, bank cards, driver
 * licences and vehicle licences. Each frame reaches onPreviewFrame on the camera thread and is
 * posted to a handler. There detectFrame crops it in native code, checks blur, finds the card's
 * four corners and measures how much of the capture rect the card fills. Two qualifying frames in
 * a row send the raw frame to a recognize method, which saves it as JPEG and starts an encrypted
 * upload; the upload callbacks decrypt the reply, fill result holders kept by OcrManager, and then
 * either finish through the activity or go to serverFailCallback. The volatile previewReady flag
 * is the gate all these paths share: it is cleared when a frame is accepted and set again only by
 * paths that end without a final result.
 */
package ocr.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.net.GetBankCardResultEn;
import com.tencent.cloud.huiyansdkocr.net.GetDriverLicenseResultEn;
import com.tencent.cloud.huiyansdkocr.net.GetIDCardResultEn;
import com.tencent.cloud.huiyansdkocr.net.GetVehicleLicenseResultEn;
import com.tencent.cloud.huiyansdkocr.net.Param;
import com.tencent.cloud.huiyansdkocr.net.Result;
import com.tencent.cloud.huiyansdkocr.net.ResultOfBank;
import com.tencent.cloud.huiyansdkocr.net.ResultOfDriverLicense;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResult;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultOriginal;
import com.tencent.cloud.huiyansdkocr.net.VehicleLicenseResultTranscript;
import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;
import com.tencent.cloud.huiyansdkocr.ui.component.PreviewMaskView;
import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;

import sdk.cloud.ocr.common.net.HttpClient;
import sdk.cloud.ocr.common.net.NetCallback;
import sdk.cloud.ocr.common.util.log.Logger;
import sdk.cloud.ocr.common.util.thread.TaskRunner;
import ocr.core.OcrManager;
import app.kyc.control.AppUtils;
import app.kyc.control.CipherUtil;
import app.kyc.control.FramingRectHelper;
import app.kyc.control.KeyGenerator;
import app.kyc.control.ReportProxy;
import app.kyc.control.ScanOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;

/**
 * Holds every counter, threshold and partial result in public mutable fields. The camera callback
 * thread, the handler's thread and the UI thread all touch this object, and only the fields
 * declared volatile get visibility guarantees between them.
 */
public class CardScanner implements Camera.PreviewCallback {

    /**
     * Log tag used by every Logger call here except the rotation timing line in saveYuvAsJpeg.
     */
    public static final String TAG = CardScanner.class.getSimpleName();
    // 当前是正面还是反面
    public boolean frontSide;
    // 正面图片
    public File faceSideFile;
    // 国徽面图片
    public File nationSideFile;
    /**
     * Taken from the weak reference once in the constructor and held strongly from then on;
     * recognition successes and failures both end by calling methods on it.
     */
    public CaptureActivity captureActivity;
    // 预览遮罩，用于显示提示信息
    public PreviewMaskView previewMaskView;
    /**
     * Singleton helper that supplies the screen size, the preview size and the capture rects that
     * detectFrame uses to crop frames.
     */
    public FramingRectHelper detector;
    /**
     * Tally of accepted identity card sides: the front adds 1 and the back adds 2, so front then
     * back gives 1 + 2 = 3, the value continuous mode waits for before finishing.
     */
    public short cardSideCount;
    /**
     * Frames run through detectFrame since the last reset; toggleSide and serverFailCallback put
     * it back to 0, and it only feeds logs and the StartRecognizeRequest report.
     */
    public int frameIndex = 0;
    /**
     * Run lengths for three rejection reasons: card too small in the capture rect, frame too
     * blurry, and no border found. Each is reset when its own check passes. A tip fires only when
     * a counter equals warningThreshold exactly, so with a threshold of 3 the third bad frame in a
     * row shows the tip and the fourth does not.
     */
    public int partialCount, blurFrameCount, noBorderCount;
    /**
     * Screen-to-preview scale factors, recomputed in detectFrame until a capture rect exists.
     * Example: a 1080 × 2160 screen with a 1920 × 1080 preview gives X = 1080 / 1080 = 1.0 and Y =
     * 2160 / 1920 = 1.125.
     */
    public float screenRatioX, screenRatioY;
    /**
     * Pixel area of previewCaptureRect, used as the denominator of the fill ratio in detectFrame.
     */
    public double previewArea;
    /**
     * Latest native blur score; frames scoring below blurThreshold count as blurry, so a higher
     * value passes the check.
     */
    public double blur;
    /**
     * Corners of the last detected border, in the order the native detector writes them; the side
     * lengths in detectFrame walk them in that order, 0→1→2→3→0.
     */
    public Point[] detectPoints;
    public Point screenSize;
    /**
     * Preview frame size read once in initWithHandler; saveYuvAsJpeg treats x as the width and y
     * as the height of the raw NV21 buffer.
     */
    public Point previewSize;
    /**
     * Result holders are taken from OcrManager in the constructor according to the mode; only the
     * ones matching cardType are set, and the upload callbacks write into them in place.
     */
    public EXIDCardResult idCardResult;
    public EXBankCardResult bankResult;
    public VehicleLicenseResultOriginal vehicleOriginal;
    public VehicleLicenseResultTranscript vehicleTranscript;
    /**
     * Runs detectFrame off the camera thread and schedules clearTipTask. It stays null until
     * initWithHandler; a frame that arrives earlier throws inside onPreviewFrame's try block, and
     * that block only reopens the frame gate.
     */
    public Handler handler;
    /**
     * startPreviewTime marks the first frame and drives the 300 ms start-up drop. The other two
     * times are used only to log native conversion and upload durations.
     */
    public long startPreviewTime, yuvStartTime, requestStartTime;
    /**
     * Read from OcrManager.getMaxRetry in initConfig and compared for equality with each of the
     * three failure counters.
     */
    public int warningThreshold; // 一些多次才出现的提示，使用本阈值
    /**
     * Both are read from OcrManager in initConfig. blurThreshold is the minimum blur score a frame
     * needs to pass, and percentThreshold is the minimum share of the capture rect that the
     * detected card must cover.
     */
    public float blurThreshold, percentThreshold;
    /**
     * Milliseconds a shown tip blocks new ones before clearTipTask lifts the lock; read from
     * OcrManager.getPollIntervalMs.
     */
    public int tipDelay;
    /**
     * Set when an upload callback runs and logged against requestStartTime to time the round trip.
     */
    public long responseTime;
    /**
     * Frames sent to recognition during this scanner's life; it is incremented just before each
     * recognize call, reported with StartRecognizeRequest, and nothing here resets it.
     */
    public long countToNet;
    /**
     * Chosen once in the constructor from the mode type, and used to pick the recognize method in
     * detectFrame's switch.
     */
    public int cardType;// 0是二代证，1是银行卡，2是驾驶证，3是行驶证
    /**
     * Passed in separately from cardType. It selects the bank capture rect and native detector,
     * the bank blur threshold, rotation before JPEG encoding and the bank tip text, and it skips
     * creating the second image file.
     */
    public boolean isBankCard;
    /**
     * Computed on the first frame for which a crop rect is configured, then reused for every later
     * frame.
     */
    public Rect previewCaptureRect;// 预览中的检测区域
    /**
     * Application context taken in the constructor; saveOcrId uses it to open shared preferences.
     */
    public Context appContext;
    /**
     * Side code for vehicle licence uploads, "1" for the front page and "2" otherwise;
     * fillVehicleLicense uses the side the server echoes back to choose between the two holders.
     */
    public String vehicleSide;
    // 预检测成功前处理的帧数
    public volatile int preDetectCount = 0;
    // 预检测是否已经开始，用于统计耗时
    public boolean preDetectStarted = false;
    // 表示当前可否接收下一帧
    public volatile boolean previewReady = true;
    // 是否为第一帧，用于记录开始预览的时间
    public volatile boolean firstFrame = true;
    // 连续检测成功的帧数
    public volatile int consecutiveCount = 0;
    // 是否允许显示新的提示
    public volatile boolean tipEnabled = true;

    /**
     * Dereferences the weak reference at once, so the activity must still be alive when the
     * scanner is built. The four identity card modes (normal, continuous, front-only, back-only)
     * share cardType 0, bank and driver modes map to 1 and 2, and any other mode is treated as a
     * vehicle licence. initConfig runs last because it needs captureActivity and isBankCard.
     */
    public CardScanner(WeakReference<CaptureActivity> captureActivityWeakReference, boolean isBankCard) {
        // 主要用与做预览帧的处理
        captureActivity = captureActivityWeakReference.get();
        appContext = captureActivity.getApplicationContext();

        this.isBankCard = isBankCard;
        if (OcrManager.ModeType.WBOCRSDKTypeNormal.equals(OcrManager.getInstance().getModeType()) || OcrManager.ModeType.WBOCRSDKTypeContinus.equals(OcrManager.getInstance().getModeType()) || OcrManager.ModeType.WBOCRSDKTypeFrontSide.equals(OcrManager.getInstance().getModeType()) || OcrManager.ModeType.WBOCRSDKTypeBackSide.equals(OcrManager.getInstance().getModeType())) {
            cardType = 0;
            idCardResult = OcrManager.getInstance().getIdCardResult();
        } else if (OcrManager.ModeType.WBOCRSDKTypeBankSide.equals(OcrManager.getInstance().getModeType())) {
            cardType = 1;
            bankResult = OcrManager.getInstance().getBankCardResult();
        } else if (OcrManager.ModeType.WBOCRSDKTypeDriverLicenseSide.equals(OcrManager.getInstance().getModeType())) {
            // The driver licence keeps no holder here; fillDriverLicense hands its decrypted
            // result straight to OcrManager.
            cardType = 2;
        } else {
            //VehicleLicenseSide
            cardType = 3;
            // Vehicle licences keep two holders, one per page, because front and back replies
            // carry different fields.
            vehicleOriginal = OcrManager.getInstance().getVehicleLicenseOriginal();
            vehicleTranscript = OcrManager.getInstance().getVehicleLicenseTranscript();
        }
        initConfig();
    }

    /**
     * 初始化一些配置
     */
    public final void initConfig() {
        // 初始化
        frontSide = captureActivity.B();
        // Both images go under the app's files dir in an ocr folder with fixed names, so each
        // capture overwrites the previous image of the same side.
        previewMaskView = captureActivity.D();
        StringBuilder pathSB = new StringBuilder();
        String path = captureActivity.getFilesDir().getAbsolutePath();
        pathSB.append(path);
        pathSB.append("/ocr/");
        File folderFile = new File(pathSB.toString());

        // mkdirs runs only on first use; if the folder still can't be made, the failure shows up
        // later when saveYuvAsJpeg cannot open the file and returns false.
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // The empty file is created up front; creation errors are only printed, and saveYuvAsJpeg
        // reopens the file for writing anyway.
        faceSideFile = new File(pathSB.toString() + "face_side" + ".jpg");
        if (!faceSideFile.exists()) {
            try {
                faceSideFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 检测的工具类
        detector = FramingRectHelper.getInstance(captureActivity.getApplicationContext());
        // The screen size is available now, while previewSize must wait until initWithHandler,
        // after the camera starts previewing.
        screenSize = detector.getScreenSize();

        // Every non-bank type gets the second file, because identity card backs and vehicle
        // licence back pages are saved there; the driver licence flow only writes faceSideFile.
        if (!isBankCard) {
            nationSideFile = new File(pathSB.toString() + "nation_side" + ".jpg");
            if (!nationSideFile.exists()) {
                try {
                    nationSideFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The blur threshold depends on the card kind (scale-left for non-bank, scale-right
            // for bank), while the percent threshold, warning count and tip delay are shared by
            // all types.
            blurThreshold = OcrManager.getInstance().getScaleLeft();
        } else {
            blurThreshold = OcrManager.getInstance().getScaleRight();
        }
        percentThreshold = OcrManager.getInstance().getScaleTop();
        warningThreshold = OcrManager.getInstance().getMaxRetry();

        tipDelay = OcrManager.getInstance().getPollIntervalMs();
    }

    /**
     * Saves the raw frame to the file for the current side and uploads it. If saving fails,
     * markFrameDone reopens the gate so the next preview frame can be tried.
     */
    public final void recognizeIdCard(byte[] data) {
        if (frontSide) {

            if (!saveYuvAsJpeg(data, faceSideFile)) {
                markFrameDone();
            } else {
                uploadIdCard(faceSideFile);
            }
        } else {

            if (!saveYuvAsJpeg(data, nationSideFile)) {
                markFrameDone();
            } else {
                uploadIdCard(nationSideFile);
            }
        }
    }

    /**
     * A bank card has a single face, so every frame goes to faceSideFile regardless of frontSide.
     */
    public final void recognizeBankCard(byte[] data) {
        if (!saveYuvAsJpeg(data, faceSideFile)) {
            markFrameDone();
        } else {
            uploadBankCard(faceSideFile);
        }
    }

    /**
     * Driver licences also use one image file whatever frontSide says.
     */
    public final void recognizeDriverLicense(byte[] data) {
        if (!saveYuvAsJpeg(data, faceSideFile)) {
            markFrameDone();
        } else {
            uploadDriverLicense(faceSideFile);
        }
    }

    /**
     * The side code is recorded first because uploadVehicleLicense copies vehicleSide into Param
     * before it sends the request.
     */
    public final void recognizeVehicleLicense(byte[] data) {
        vehicleSide = frontSide ? "1" : "2";

        if (frontSide) {
            if (!saveYuvAsJpeg(data, faceSideFile)) {
                markFrameDone();
            } else {
                uploadVehicleLicense(faceSideFile);
            }
        } else {
            if (!saveYuvAsJpeg(data, nationSideFile)) {
                markFrameDone();
            } else {
                uploadVehicleLicense(nationSideFile);
            }
        }
    }

    /**
     * 保存失败时，允许接收下一帧
     */
    public final void markFrameDone() {
        previewReady = true;
    }

    /**
     * 切换正反面，重新开始检测
     */
    public final void toggleSide() {
        // Called in continuous identity card mode after one side is accepted. It clears the frame
        // counter, flips the side, tells the mask view which side to draw, calls u() on the
        // activity, and reopens the gate so detection restarts on the other side.
        frameIndex = 0;
        previewReady = true;
        frontSide = !frontSide;
        previewMaskView.setShouldFront(frontSide);
        captureActivity.u();
    }


    /**
     * Exposes how many frames were sent for recognition; the value only grows.
     */
    public long getCountToNet() {
        return countToNet;
    }

    /**
     * 递归找到WarningMsg
     */
    public final String findWarningMessageAt(String multiWarnings, int i) {
        // Returns the error message at the index of the first '1' at or after i. For example,
        // "00100000" searched from 0 skips indexes 0 and 1 and returns getErrorMessages()[2]. Its
        // only callers pass a string already known to differ from "00000000".
        if ('1' == multiWarnings.charAt(i)) {
            return OcrManager.getInstance().getErrorMessages()[i];
        }
        return findWarningMessageAt(multiWarnings, i + 1);
    }

    /**
     * 给handler赋值
     */
    public void initWithHandler(Handler handler) {
        // previewSize is read only here, so a later preview size change is not seen by detectFrame
        // or saveYuvAsJpeg.
        this.handler = handler;
        previewSize = detector.getPreviewSize();// 需要等待相机开始预览
    }

    /**
     * Copies a successful vehicle licence reply. The reply's code and msg go into OcrManager's
     * auth URL and ocr id slots, the ocr id is persisted only when the reply's order number
     * matches the current one, and the fields land in the front or back holder.
     */
    public final void fillVehicleLicense(GetVehicleLicenseResultEn.GetVehicleLicenseResultResponseEn getVehicleLicenseResultResponseEn, VehicleLicenseResult result) {
        OcrManager.getInstance().setAuthUrl(result.code);
        OcrManager.getInstance().setOcrId(result.msg);
        if (result.orderNo.equals(Param.getOrderNo())) {
            saveOcrId(result.ocrId);// ocrId 赋值
        }

        // "1" matches the front code set in recognizeVehicleLicense, so the front holder gets
        // faceSideFile's path; any other value fills the back holder with nationSideFile's path.
        if (result.vehicleLicenseSide.equals("1")) {
            Logger.debug(TAG, "驾驶证结果正页:" + result.toString());
            vehicleOriginal.orderNo = result.orderNo;
            vehicleOriginal.ocrId = result.ocrId;
            vehicleOriginal.sign = result.sign;
            vehicleOriginal.imageSrc = faceSideFile.getAbsolutePath();
            vehicleOriginal.plateNo = result.plateNo;
            vehicleOriginal.vehicleType = result.vehicleType;
            vehicleOriginal.owner = result.owner;
            vehicleOriginal.address = result.address;
            vehicleOriginal.useCharacter = result.useCharacter;
            vehicleOriginal.model = result.model;
            vehicleOriginal.vin = result.vin;
            vehicleOriginal.engineNo = result.engineNo;
            vehicleOriginal.registeDate = result.registeDate;
            vehicleOriginal.issueDate = result.issueDate;
            vehicleOriginal.licenseStamp = result.licenseStamp;
        } else {
            Logger.debug(TAG, "驾驶证结果副页:" + result.toString());
            vehicleTranscript.orderNo = result.orderNo;
            vehicleTranscript.ocrId = result.ocrId;
            vehicleTranscript.sign = result.sign;
            vehicleTranscript.imageSrc = nationSideFile.getAbsolutePath();
            vehicleTranscript.authorizedCarryCapacity = result.authorizedCarryCapacity;
            vehicleTranscript.authorizedLoadQuality = result.authorizedLoadQuality;
            vehicleTranscript.fileNumber = result.fileNumber;
            vehicleTranscript.total = result.total;
            vehicleTranscript.inspectionRecord = result.inspectionRecord;
            vehicleTranscript.externalDimensions = result.externalDimensions;
            vehicleTranscript.totalQuasiTractionMass = result.totalQuasiTractionMass;
            vehicleTranscript.curbWeright = result.curbWeright;
            vehicleTranscript.licensePlateNum = result.licensePlateNum;
        }
        // Each successful recognition ends by calling x() on the activity once its result is
        // stored; for identity cards this happens only after all required sides are in.
        if(captureActivity != null) {
            captureActivity.x();
        }
        Logger.debug(TAG,"总共耗时:"+(System.currentTimeMillis() - captureActivity.E));
    }

    /**
     * Copies the decrypted bank reply into the shared holder. bankcardNoPhoto arrives as Base64
     * text and is decoded into a Bitmap, while bankcardFullPhoto gets the path of the saved JPEG
     * rather than image data.
     */
    public final void fillBankCard(ResultOfBank resultOfBank) {
        bankResult.ocrId = resultOfBank.ocrId;
        bankResult.bankcardNo = resultOfBank.bankcardNo;
        bankResult.orderNo = resultOfBank.orderNo;
        bankResult.bankcardValidDate = resultOfBank.bankcardValidDate;
        bankResult.warningCode = resultOfBank.warningCode;
        bankResult.warningMsg = resultOfBank.warningMsg;
        // A Base64 decode error throws inside the caller's try block and is reported there as a
        // decrypt failure; bytes that are not an image make decodeByteArray return null.
        byte[] byte_nonce = Base64.decode(resultOfBank.bankcardNoPhoto, Base64.DEFAULT);
        bankResult.bankcardNoPhoto = BitmapFactory.decodeByteArray(byte_nonce, 0, byte_nonce.length);
        bankResult.bankcardFullPhoto = faceSideFile.getAbsolutePath();
        bankResult.multiWarningCode = resultOfBank.multiWarningCode;
        bankResult.multiWarningMsg = resultOfBank.multiWarningMsg;
        bankResult.clarity = resultOfBank.clarity;
        bankResult.sign = resultOfBank.sign;
        if(captureActivity != null) {
            captureActivity.x();
        }
    }

    /**
     * Stores the whole decrypted driver licence object in OcrManager after pointing its imageSrc
     * at the saved JPEG, then records code and msg the same way as the other card types.
     */
    public final void fillDriverLicense(ResultOfDriverLicense resultOfDriverLicense) {
        Logger.debug(TAG,"驾驶证 is "+resultOfDriverLicense.toString());
        resultOfDriverLicense.imageSrc = faceSideFile.getAbsolutePath();
        OcrManager.getInstance().setDriverLicenseResult(resultOfDriverLicense);
        OcrManager.getInstance().setAuthUrl(resultOfDriverLicense.code);
        OcrManager.getInstance().setOcrId(resultOfDriverLicense.msg);
        if(captureActivity != null) {
            captureActivity.x();
        }
    }

    /**
     * Does no image work on the camera thread. It drops frames for the first 300 ms, then lets one
     * frame at a time through the previewReady gate and posts it to the handler. Frames that
     * arrive while the gate is closed are discarded, not queued.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        Logger.debug(TAG, "onPreviewFrame---------");
        // firstFrame is cleared here and never set back, so the 300 ms window is timed from the
        // first frame this scanner ever receives.
        if (firstFrame) {
            firstFrame = false;
            startPreviewTime = System.currentTimeMillis();
            Logger.debug(TAG, "start preview time:" + startPreviewTime);
        }
        // 打开相机后300ms内的帧都丢弃
        if (System.currentTimeMillis() - startPreviewTime < 300) {
            Logger.debug(TAG, "preview throw away first second data!");
            return;
        }
        try {
            // 可以接收帧
            if (previewReady) {
                // The gate is closed before posting, so frames arriving while this one waits in
                // the handler queue are skipped; whichever path finishes this frame's work must
                // reopen it.
                previewReady = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 在此判断是否为空防止异常
                        if (camera == null) {
                            return;
                        }
                        // The manager's crop width and orientation values are passed as
                        // detectFrame's picture width and height, and from there go to the native
                        // conversion.
                        detectFrame(data, OcrManager.getInstance().getCropWidth(), OcrManager.getInstance().getOrientation());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            previewReady = true;
        }
    }

    /**
     * 处理一帧预览数据：模糊检测、边框检测，满足条件后上传识别
     */
    public final void detectFrame(byte[] decodeBuffer, int pictureWidth, int pictureHeight) {
        // Runs on the handler's thread, one frame at a time. Every rejecting exit reopens the gate
        // with allowNextFrame, while the accepting exit passes the frame to a recognize method,
        // which then owns reopening it.
        long preDetectStartTime = 0L;
        // StartPreDetect is reported once per scanner, on the first frame that reaches detection.
        if (!preDetectStarted) {
            preDetectStartTime = System.currentTimeMillis();
            preDetectStarted = true;
            ReportProxy.getInstance().reportEvent(null, "StartPreDetect", "time=" + preDetectStartTime, null);
        }
        // Both counters grow with every frame. preDetectCount is reported with PreDetectSucceed
        // and cleared each time a frame passes the size check.
        frameIndex++;
        preDetectCount++;
        // 计算手机尺寸和对应预览尺寸的比率，用于比较内部检测的目标大小和配置边框大小的关系，要等到相机开始才能获取preview
        // 如果已经裁剪，那就使用该裁剪
        if (previewCaptureRect == null) {
            screenRatioX = (float) screenSize.x / previewSize.y;// 屏幕宽度/预览的高度
            screenRatioY = (float) screenSize.y / previewSize.x;// 屏幕高度/预览的宽度
            if (OcrManager.getInstance().getCropRect() != null) {
                // Bank cards and the other document types use different capture rects, scaled from
                // screen to preview coordinates by the two ratios.
                previewCaptureRect = isBankCard ? detector.getBankCaptureRect(screenRatioX, screenRatioY) : detector.getCardCaptureRect(screenRatioX, screenRatioY);
            } else {
                allowNextFrame();
                return;
            }
        }
        Logger.debug(TAG, "nativeDetect screenSize:" + screenSize.toString() + "  预览width:" + pictureWidth + " height:" + pictureHeight);
        Logger.debug(TAG, "nativeDetect previewCaptureRect:" + previewCaptureRect.toString());

        yuvStartTime = System.currentTimeMillis();
        // Converts only the capture rect of the frame inside the native layer. The blur and border
        // calls below take no frame argument, so they work on what this call leaves behind and
        // must come after it.
        ScanRecNative.nativeYUV2RGB(decodeBuffer, pictureWidth, pictureHeight, previewCaptureRect.left, previewCaptureRect.top, previewCaptureRect.right, previewCaptureRect.bottom);
        long substract1 = System.currentTimeMillis();
        Logger.debug(TAG, "【第" + frameIndex + "帧】nativeYUV2RGB: " + (substract1 - yuvStartTime));

        // The native detector fills four x,y pairs; a first x that stays 0 is read as no card
        // found.
        int[] borderPoints = new int[8];
        long startTime = System.currentTimeMillis();
        blur = ScanRecNative.nativeBlurDetect();
        long endTime = System.currentTimeMillis();
        Logger.debug(TAG, "第" + frameIndex + "帧,nativeBlurDetect blur=" + blur + ",time=" + (endTime - startTime));
        String tipInfo = "";
        // Example: with blurThreshold 0.3, a score of 0.25 only increments blurFrameCount, while
        // 0.4 resets it and continues to border detection.
        if (blur >= blurThreshold) {
            blurFrameCount = 0;
            // 开始边缘检测
            startTime = System.currentTimeMillis();
            if (isBankCard) {
                ScanRecNative.nativeBankCardDetect(borderPoints, 1.5, 2.0);
            } else {
                ScanRecNative.nativeIDCardDetect(borderPoints, 1.5, 2.0);
            }
            endTime = System.currentTimeMillis();
            Logger.debug(TAG, "nativeIDCardDetect time=" + (endTime - startTime));
            // A border whose first corner lies at x = 0 cannot be told apart from no border and is
            // handled as a miss.
            if (borderPoints[0] != 0) {
                noBorderCount = 0;
                detectPoints = new Point[4];
                detectPoints[0] = new Point(borderPoints[0], borderPoints[1]);
                detectPoints[1] = new Point(borderPoints[2], borderPoints[3]);
                detectPoints[2] = new Point(borderPoints[4], borderPoints[5]);
                detectPoints[3] = new Point(borderPoints[6], borderPoints[7]);
                // realPercent为检测出的边框面积占预览检测区域面积的比例
                // s=sqrt((p-a)*(p-b)*(p-c)*(p-d));
                double a = AppUtils.distance(detectPoints[0], detectPoints[1]);
                double b = AppUtils.distance(detectPoints[1], detectPoints[2]);
                double c = AppUtils.distance(detectPoints[2], detectPoints[3]);
                double d = AppUtils.distance(detectPoints[3], detectPoints[0]);
                // Example for a rectangle: sides 400, 250, 400, 250 give p = 650 and s = sqrt(250
                // × 400 × 250 × 400) = 100000, exactly 400 × 250.
                double p = (a + b + c + d) / 2.0;
                double s = Math.sqrt((p - a) * (p - b) * (p - c) * (p - d));
                // With a 500 × 320 capture rect the area is 160000, so the card above fills 100000
                // / 160000 = 0.625, which is then compared with percentThreshold.
                previewArea = previewCaptureRect.width() * previewCaptureRect.height();
                double realPercent = s / previewArea;
                Logger.debug(TAG, "   realPercent is " + realPercent +
                        "  耗时 " + (System.currentTimeMillis() - endTime));
                // Too small: the good-frame run restarts, the activity gets l(false) when t() is
                // true, and the move-closer tip fires on the warningThreshold-th small frame in a
                // row.
                if (realPercent < percentThreshold) {
                    Logger.debug(TAG, frameIndex + ",当前宽占比太小:" + realPercent);
                    partialCount++;
                    consecutiveCount = 0;
                    if (captureActivity.t()) {
                        captureActivity.l(false);
                        if (partialCount == warningThreshold) {
                            tipInfo = "请靠近一点";
                            showTip(tipInfo);
                        }
                    }
                    allowNextFrame();
                    return;
                } else {
                    // A big enough card passes l(true) to the activity when t() is true, the
                    // opposite of every rejecting branch, which passes false.
                    if (captureActivity.t()) {
                        Logger.debug(TAG, "2秒后可以改变了");
                        captureActivity.l(true);
                    }
                }
                // A frame counts toward consecutiveCount only after passing the blur, border and
                // size checks; any rejection sets it back to 0.
                partialCount = 0;
                consecutiveCount++;
                ReportProxy.getInstance().reportEvent(captureActivity, "PreDetectSucceed", "count=" + preDetectCount + ",time=" + System.currentTimeMillis(), null);
                preDetectCount = 0;
                // The second qualifying frame in a row is the one uploaded. consecutiveCount is
                // not cleared here, so after a retry the next qualifying frame is sent at once.
                if (consecutiveCount >= 2) {
                    //真实检测到了border 准备请求网络
                    countToNet++;
                    OcrManager.getInstance().setUnusedFlag(true);
                    Logger.debug(TAG, "idcard检测连续2帧成功耗时：" + (System.currentTimeMillis() - preDetectStartTime));
                    Properties prop = new Properties();
                    prop.put("time", System.currentTimeMillis());
                    prop.put("countToNet", countToNet);
                    ReportProxy.getInstance().reportEvent(captureActivity, "StartRecognizeRequest", "count=" + frameIndex, prop);

                    // Dispatches on cardType, which the constructor only ever sets to 0 through 3.
                    switch (cardType) {
                        case 0:
                            recognizeIdCard(decodeBuffer);
                            break;
                        case 1:
                            recognizeBankCard(decodeBuffer);
                            break;
                        case 2:
                            recognizeDriverLicense(decodeBuffer);
                            break;
                        case 3:
                            recognizeVehicleLicense(decodeBuffer);
                            break;
                        default:
                            break;
                    }
                } else {
                    // First good frame of a run: reopen the gate and wait for one more before
                    // sending.
                    allowNextFrame();
                }
                return;
            }
            //未检测到边框
            Logger.debug(TAG, "未检测到边框");
            // No border: the good-frame run is cleared. On the warningThreshold-th miss, the tip
            // names the document and side, choosing identity card or vehicle licence text from
            // which flow OcrManager reports as started and otherwise using the driver licence
            // text.
            noBorderCount++;
            consecutiveCount = 0;
            if (captureActivity.t()) {
                captureActivity.l(false);
                if (noBorderCount == warningThreshold) {
                    if (!isBankCard) {
                        if (frontSide) {
                            if (OcrManager.getInstance().isIdCardStarted()) {
                                tipInfo = "请将身份证人像面对齐边框，避免反光";
                            } else if (OcrManager.getInstance().isVehicleLicenseStarted()) {
                                tipInfo = "请将行驶证正页对齐边框，避免反光";
                            } else {
                                tipInfo = "请将驾驶证对齐边框，避免反光";
                            }
                        } else {
                            if (OcrManager.getInstance().isIdCardStarted()) {
                                tipInfo = "请将身份证国徽面对齐边框，避免反光";
                            } else if (OcrManager.getInstance().isVehicleLicenseStarted()) {
                                tipInfo = "请将行驶证副页对齐边框，避免反光";
                            } else {
                                tipInfo = "请将驾驶证对齐边框，避免反光";
                            }
                        }
                    } else {
                        tipInfo = "请将银行卡对齐边框，避免反光";
                    }
                    showTip(tipInfo);
                }
            }
            allowNextFrame();
            return;
        } else {
            // A blurry frame skips border detection entirely, so noBorderCount and partialCount
            // keep their values until a sharp frame arrives.
            Logger.debug(TAG, frameIndex + "图片模糊,模糊度=" + blur);
            blurFrameCount++;
            consecutiveCount = 0;
            if (captureActivity.t()) {
                captureActivity.l(false);
                if (blurFrameCount == warningThreshold) {
                    tipInfo = "请重新对准，避免模糊及反光";
                    showTip(tipInfo);
                }
            }
            allowNextFrame();
            return;
        }
    }

    /**
     * 显示一条提示信息，提示显示期间不会被新的提示替换
     *
     * @param tipInfo 显示的消息内容
     */
    public final void showTip(final String tipInfo) {
        // Ignores a tip identical to the one on screen, and any tip while the lock is held. The
        // lock is taken on the UI thread when the text is set and released by clearTipTask after
        // tipDelay ms; with tipDelay 2000, a tip set at t = 0 blocks others until t = 2000.
        Logger.debug(TAG, "updatePreviewMaskView multiWarnings" + tipInfo);
        if (previewMaskView.getTipInfo().equals(tipInfo)) {
            return;
        }
        if (!tipEnabled) {
            return;
        }
        // The checks above run on the caller's thread while the change runs on the UI thread;
        // tipEnabled being volatile lets each side see the other's writes.
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "updatePreviewMaskView multiWarnings true ");
                tipEnabled = false;
                previewMaskView.setTipInfo(tipInfo);
                if (handler != null) {
                    handler.postDelayed(clearTipTask, tipDelay); // 一段时间后恢复标志位
                }
            }
        });
    }

    /**
     * Reopens the frame gate; every rejecting branch of detectFrame ends here.
     */
    public final void allowNextFrame() {
        this.previewReady = true;
    }

    /**
     * 将YUV数据压缩为JPEG并保存到文件
     *
     * @param data YUV数据
     * @param file 保存的文件
     * @return 是否保存成功
     */
    public final boolean saveYuvAsJpeg(byte[] data, File file) {
        // Encodes the whole preview frame, not just the capture rect, as JPEG and writes it over
        // the given file. It returns false only if the file can't be opened, or can't be flushed
        // and closed; the caller then reopens the gate instead of uploading.
        long getBitMapFileStartTime = System.currentTimeMillis();
        int pictureWidth = previewSize.x;
        int pictureHeight = previewSize.y;
        byte[] yuvBuffer = null;
        // Bank card frames are rotated 90° clockwise first, which swaps the dimensions given to
        // YuvImage: a 1920 × 1080 preview becomes a 1080 × 1920 image.
        if (isBankCard) {
            long start = System.currentTimeMillis();
            yuvBuffer = rotateYuv(data, pictureWidth, pictureHeight);
            Logger.debug("vvi", "rotate YUV" + (System.currentTimeMillis() - start));
            pictureWidth = previewSize.y;
            pictureHeight = previewSize.x;
        } else {
            yuvBuffer = data;
        }
        Rect rect = new Rect(0, 0, pictureWidth, pictureHeight);
        YuvImage yuvImage = new YuvImage(yuvBuffer, ImageFormat.NV21, pictureWidth, pictureHeight, null);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Quality 40 on the 0–100 JPEG scale, and the rect covers the full image.
        yuvImage.compressToJpeg(rect, 40, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Logger.debug(TAG, " getBitMapFile[" + file.length() / 1024 + "KB]" + ":" + (System.currentTimeMillis() - getBitMapFileStartTime));
        return true;
    }

    /**
     * Rotates an NV21 frame 90° clockwise into a new buffer of w × h × 3 / 2 bytes that is h wide
     * and w tall. For luma, each source column read from bottom to top becomes one output row:
     * with w = 4 and h = 2, column 0 gives Y[1][0], Y[0][0], so the bottom-left pixel lands
     * top-left.
     */
    public final byte[] rotateYuv(byte[] src, int w, int h) {
        byte[] des = new byte[w * h * 3 / 2];
        int position = 0;
        //顺时针旋转90度：新坐标X=h-1-y，Y=x
        // 先旋转Y部分
        for (int i = 0; i < w; i++) {
            for (int j = h - 1; j >= 0; j--) {
                des[position++] = src[j * w + i];
            }
        }
        // 再旋转UV部分，从末尾向前填充
        position = w * h * 3 / 2 - 1;
        for (int i = w - 1; i > 0; i -= 2) {
            for (int j = 0; j < h / 2; j++) {
                des[position--] = src[w * h + j * w + i];/*取U*/
                des[position--] = src[w * h + j * w + i - 1];/*取V*/
            }
        }
        return des;
    }

    /**
     * Sends one saved identity card image. A fresh AES key is made per request (asked for a second
     * time if the first is empty), encrypted with AppUtils.encrypt and sent along, and the plain
     * key is kept to decrypt the reply's enMsg; if encryption throws, enAESKey stays null. The
     * outcome ends in x() on full success, in toggleSide while continuous mode still lacks a side,
     * or in serverFailCallback.
     */
    public final void uploadIdCard(final File imageFile) {
        requestStartTime = System.currentTimeMillis();
        String generateAESKey = KeyGenerator.generate();
        if (TextUtils.isEmpty(generateAESKey)) {
            generateAESKey = KeyGenerator.generate();
        }
        final String aesKey = generateAESKey;
        String en = null;
        try {
            en = AppUtils.encrypt(aesKey.getBytes("utf8"));
            Logger.debug(TAG, "get enAESKey:" + en);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }
        final String enAESKey = en;
        // The query string joins the app id and order number with no separator; frontSide tells
        // the request which side the image shows.
        GetIDCardResultEn.requestExec(OcrManager.getInstance().getNetworkClient(),
                "api/ocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(),
                aesKey,
                enAESKey,
                frontSide,
                imageFile.getAbsolutePath(), new NetCallback<GetIDCardResultEn.GetIDCardResultEnResponse>() {

                    @Override
                    public void onSuccess(HttpClient client, GetIDCardResultEn.GetIDCardResultEnResponse data) {
                        GetIDCardResultEn.GetIDCardResultEnResponse finalResponse = data;
                        responseTime = System.currentTimeMillis();
                        Logger.debug(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                        ReportProxy proxy = ReportProxy.getInstance();
                        // Only a decryptable reply with code "0" can succeed. Every path below
                        // that does not return falls through to serverFailCallback("0") at the
                        // end, which leaves the page.
                        if (finalResponse != null) {
                            if (!TextUtils.isEmpty(finalResponse.enMsg)) {
                                Result result;
                                String enMsg = finalResponse.enMsg;
                                try {
                                    result = CipherUtil.getInstance()
                                            .decryptToObject(enMsg, Result.class, aesKey);
                                    if (result != null) {
                                        Logger.debug(TAG, "GetIDCardResultEn Result " + result.code + " msg=" + result.msg);
                                        if ("0".equals(result.code)) {
                                            Properties prop = new Properties();
                                            prop.put("orderNo", result.orderNo);
                                            prop.put("ocrId", result.ocrId);
                                            proxy.reportEvent(null, "RecognizeSucceed", null, prop);
                                            Logger.debug(TAG, "GetIDCardResultEn Result " + result.toString());
                                            OcrManager.getInstance().setAuthUrl(result.code);
                                            OcrManager.getInstance().setOcrId(result.msg);

                                            //设置结果type
                                            if (OcrManager.ModeType.WBOCRSDKTypeNormal.equals(OcrManager.getInstance().getModeType()) || OcrManager.ModeType.WBOCRSDKTypeContinus.equals(OcrManager.getInstance().getModeType())) {
                                                idCardResult.type = 0;
                                            } else if (OcrManager.getInstance().getModeType().equals(OcrManager.ModeType.WBOCRSDKTypeFrontSide)) {
                                                idCardResult.type = 1;
                                            } else {
                                                idCardResult.type = 2;
                                            }
                                            //多警告检测
                                            String multiWarnings = result.multiWarning;
                                            // A side is accepted when the warning string is all
                                            // zeros, or when ScanOptions reports auto focus off.
                                            // Otherwise the message for the first flagged warning
                                            // becomes the error text, and serverFailCallback("1")
                                            // keeps scanning.
                                            if (frontSide) {
                                                if ("00000000".equals(multiWarnings) || !ScanOptions.getInstance().isAutoFocus()) {
                                                    idCardResult.frontFullImageSrc = faceSideFile.getAbsolutePath();
                                                    idCardResult.name = result.name;
                                                    idCardResult.sex = result.sex;
                                                    idCardResult.nation = result.nation;
                                                    idCardResult.birth = result.birth;
                                                    idCardResult.address = result.address;
                                                    idCardResult.cardNum = result.idcard;
                                                    idCardResult.frontWarning = result.warning;
                                                    idCardResult.frontMultiWarning = result.multiWarning;
                                                    idCardResult.frontClarity = result.clarity;
                                                    idCardResult.frontCrop = result.frontCrop;
                                                    // The front adds 1 to cardSideCount; the back branch
                                                    // below adds 2.
                                                    cardSideCount += 1;
                                                } else {
                                                    Logger.debug(TAG, "multiWarnings=" + multiWarnings);
                                                    String multiWarningsMsg = findWarningMessageAt(multiWarnings, 0);
                                                    Logger.debug(TAG, "multiWarningsMsg=" + multiWarningsMsg);
                                                    OcrManager.getInstance().setOcrId(multiWarningsMsg);
                                                    serverFailCallback("1");
                                                    return;
                                                }
                                            } else {
                                                if ("00000000".equals(multiWarnings) || !ScanOptions.getInstance().isAutoFocus()) {
                                                    idCardResult.backFullImageSrc = nationSideFile.getAbsolutePath();
                                                    idCardResult.office = result.authority;
                                                    idCardResult.validDate = result.validDate;
                                                    idCardResult.backWarning = result.warning;
                                                    idCardResult.backMultiWarning = result.multiWarning;
                                                    idCardResult.backClarity = result.clarity;
                                                    idCardResult.backCrop = result.backCrop;
                                                    cardSideCount += 2;
                                                } else {
                                                    String multiWarningsMsg = findWarningMessageAt(multiWarnings, 0);
                                                    OcrManager.getInstance().setOcrId(multiWarningsMsg);
                                                    serverFailCallback("1");
                                                    return;
                                                }
                                            }
                                            idCardResult.sign = result.sign;
                                            idCardResult.orderNo = result.orderNo;
                                            idCardResult.ocrId = result.ocrId;
                                            // The ocr id is persisted only for the current order
                                            // number; a reply for another order still fills the
                                            // holder.
                                            if (result.orderNo.equals(Param.getOrderNo())) {
                                                saveOcrId(result.ocrId);
                                            }
                                            // 连续模式下两面尚未都识别完成时，自动翻转
                                            if (OcrManager.ModeType.WBOCRSDKTypeContinus.equals(OcrManager.getInstance().getModeType()) && cardSideCount != 3) {
                                                toggleSide();
                                                return;
                                            }
                                            if(captureActivity != null) {
                                                captureActivity.x();
                                            }
                                            Logger.debug(TAG,"总共耗时:"+(System.currentTimeMillis() - startPreviewTime));
                                            return;
                                        } else {
                                            // Server rejected the image. Its code is kept (or
                                            // "-30000" if empty) and its msg becomes the error
                                            // text; retry "1" or an empty retry rescans, and any
                                            // other retry value leaves the page.
                                            Logger.debug(TAG, "GetIDCardResultEnResult.code is " + result.code);
                                            Logger.debug(TAG, "GetIDCardResultEn result is null");
                                            if (!TextUtils.isEmpty(result.code)) {
                                                OcrManager.getInstance().setAuthUrl(result.code);
                                            } else {
                                                OcrManager.getInstance().setAuthUrl("-30000");
                                            }
                                            OcrManager.getInstance().setOcrId(TextUtils.isEmpty(result.code) ? "idcard enMsg code null" : result.msg);
                                            proxy.reportEvent(null, "RecognizeFailed",
                                                    "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                            + OcrManager.getInstance().getErrorMsg(), null);
                                            if (TextUtils.isEmpty(result.retry)) {
                                                serverFailCallback("1");
                                                return;
                                            }
                                            serverFailCallback(result.retry); // retry 0 相当于统一SDK exit
                                            return;
                                        }
                                    } else {
                                        // A null decrypt result and a thrown exception both map to
                                        // code 300101 and end at the serverFailCallback("0")
                                        // below.
                                        Logger.debug(TAG, "GetIDCardResultEn result is null");
                                        OcrManager.getInstance().setAuthUrl("300101");
                                        OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                        proxy.reportEvent(null, "RecognizeDecryptFailed",
                                                "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                        + OcrManager.getInstance().getErrorMsg(), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    OcrManager.getInstance().setAuthUrl("300101");
                                    OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                    Properties tmp = new Properties();
                                    tmp.put("excepton", e.toString());
                                    proxy.reportEvent(null, "RecognizeDecryptFailed",
                                            "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                    + OcrManager.getInstance().getErrorMsg(), tmp);
                                }
                            } else {
                                Logger.debug(TAG, "GetIDCardResultEn.enMsg is null");
                                OcrManager.getInstance().setAuthUrl("300101");
                                OcrManager.getInstance().setOcrId("不合法请求(" + finalResponse.code + ")");
                                proxy.reportEvent(null, "RecognizeDecryptFailed",
                                        "code=" + OcrManager.getInstance().getErrorCode()
                                                + " msg=" + OcrManager.getInstance().getErrorMsg(), null);
                            }
                        } else {
                            // A missing response body is recorded as -30000 and also ends the
                            // page.
                            OcrManager.getInstance().setAuthUrl("-30000");
                            OcrManager.getInstance().setOcrId("idcard response null");
                            Logger.warn(TAG, "baseResponse is null！");
                            proxy.reportEvent(null, "RecognizeDecryptFailed",
                                    "code=" + OcrManager.getInstance().getErrorCode()
                                            + ",msg=" + OcrManager.getInstance().getErrorMsg(), null);
                        }
                        serverFailCallback("0");
                    }

                    @Override
                    public void onError(HttpClient client, HttpClient.ErrorType errorType, int code, String errorMessage, IOException e) {
                        Logger.debug(TAG, "GetIDCardResultEn onFailed=" + errorMessage);
                        ReportProxy.getInstance().reportEventWithProps(null, "ocrservice_upload_network_fail",
                                "code=" + code + " msg=" + errorMessage + " errType=" + errorType, null);
                        responseTime = System.currentTimeMillis();
                        Logger.debug(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                        OcrManager.getInstance().setAuthUrl("100101");
                        OcrManager.getInstance().setOcrId("网络出小差啦");
                        serverFailCallback("0");
                    }

                });
    }


    /**
     * Uses the same key handling and reply checks as uploadIdCard, through the full callback
     * interface whose onStart and onFinish do nothing. A success goes straight to fillBankCard.
     */
    public final void uploadBankCard(final File originFile) {
        requestStartTime = System.currentTimeMillis();
        String generateAESKey = KeyGenerator.generate();
        if (TextUtils.isEmpty(generateAESKey)) {
            generateAESKey = KeyGenerator.generate();
        }
        final String aesKey = generateAESKey;
        String en = null;
        try {
            en = AppUtils.encrypt(aesKey.getBytes("utf8"));
            Logger.debug(TAG, "get enAESKey:" + en);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }
        final String enAESKey = en;
        GetBankCardResultEn.requestExec(OcrManager.getInstance().getNetworkClient(),
                "api/bankcardocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(),
                aesKey,
                enAESKey,
                originFile.getAbsolutePath(), new HttpClient.Callback<GetBankCardResultEn.GetBankCardResultEnResponse>() {

                    @Override
                    public void onStart(HttpClient client) {
                    }

                    @Override
                    public void onSuccess(HttpClient client, GetBankCardResultEn.GetBankCardResultEnResponse data) {
                        GetBankCardResultEn.GetBankCardResultEnResponse getBankCardResultResponseEn = data;
                        responseTime = System.currentTimeMillis();
                        Logger.debug(TAG, "GetBankCardResultEn onSuccess");
                        ReportProxy proxy = ReportProxy.getInstance();

                        if (getBankCardResultResponseEn != null) {
                            if (!TextUtils.isEmpty(getBankCardResultResponseEn.enMsg)) {
                                Logger.debug(TAG, "GetBankCardResultEn Result begin");
                                ResultOfBank result;
                                String enMsg = getBankCardResultResponseEn.enMsg;
                                try {
                                    result = CipherUtil.getInstance()
                                            .decryptToObject(enMsg, ResultOfBank.class, aesKey);
                                    Logger.debug(TAG, "GetBankCardResultEn result=" + result.bankcardNo);
                                    if (result != null) {
                                        if ("0".equals(result.code)) {
                                            Properties prop = new Properties();
                                            prop.put("orderNo", result.orderNo);
                                            prop.put("ocrId", result.ocrId);
                                            proxy.reportEvent(null, "RecognizeSucceed", null, prop);
                                            Logger.debug(TAG, "卡号 is " + result.bankcardNo);
                                            OcrManager.getInstance().setAuthUrl(result.code);
                                            OcrManager.getInstance().setOcrId(result.msg);
                                            // A bank card has one face, so a successful reply
                                            // finishes at once with no side counting.
                                            fillBankCard(result);
                                            return;
                                        } else {
                                            Logger.debug(TAG, "GetBankCardResultEn.code is " + result.code);
                                            Logger.debug(TAG, "GetBankCardResultEn result is null");
                                            if (!TextUtils.isEmpty(result.code)) {
                                                OcrManager.getInstance().setAuthUrl(result.code);
                                            } else {
                                                OcrManager.getInstance().setAuthUrl("-30000");
                                            }
                                            OcrManager.getInstance().setOcrId(TextUtils.isEmpty(result.code) ? "bankcard enMsg code null" : result.msg);
                                            proxy.reportEvent(null, "RecognizeFailed",
                                                    "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                            + OcrManager.getInstance().getErrorMsg(), null);
                                            // Retry "1" or an empty retry keeps scanning with the
                                            // error shown as a tip; any other value leaves the
                                            // page.
                                            if (result != null && !TextUtils.isEmpty(result.retry)) {
                                                serverFailCallback(result.retry);
                                                return;
                                            } else {
                                                Logger.debug(TAG, "onFinish result.retry ----");
                                                serverFailCallback("1");
                                                return;
                                            }
                                        }
                                    } else {
                                        Logger.debug(TAG, "GetBankCardResultEn result is null");
                                        OcrManager.getInstance().setAuthUrl("300101");
                                        OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                        proxy.reportEvent(null, "RecognizeDecryptFailed",
                                                "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                        + OcrManager.getInstance().getErrorMsg(), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    OcrManager.getInstance().setAuthUrl("300101");
                                    OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                    proxy.reportEvent(null, "RecognizeDecryptFailed",
                                            "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                    + OcrManager.getInstance().getErrorMsg(), null);
                                }
                            } else {
                                Logger.debug(TAG, "GetBankCardResultEn.enMsg is null");
                                OcrManager.getInstance().setAuthUrl("300101");
                                OcrManager.getInstance().setOcrId("不合法请求(" + getBankCardResultResponseEn.code + ")");
                                proxy.reportEvent(null, "RecognizeDecryptFailed",
                                        "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                + OcrManager.getInstance().getErrorMsg(), null);
                            }

                        } else {
                            OcrManager.getInstance().setAuthUrl("-30000");
                            OcrManager.getInstance().setOcrId("bankcard response null");
                            Logger.warn(TAG, "GetBankCardResultEn is null！");
                            proxy.reportEvent(null, "RecognizeDecryptFailed",
                                    "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                            + OcrManager.getInstance().getErrorMsg(), null);
                        }
                        // Reached by every decrypt or empty-response failure above; "0" ends the
                        // page.
                        serverFailCallback("0");
                    }

                    @Override
                    public void onError(HttpClient client, HttpClient.ErrorType errorType, int code, String errorMessage, IOException e) {
                        // Unlike the identity card report, network failures here are tagged
                        // type=bankcard before the page exits.
                        Properties prop = new Properties();
                        prop.put("type", "bankcard");
                        ReportProxy.getInstance().reportEventWithProps(null, "ocrservice_upload_network_fail",
                                "code=" + code + " msg=" + errorMessage + " errType=" + errorType, prop);
                        Logger.debug(TAG, "onFinish onFailed");
                        responseTime = System.currentTimeMillis();
                        OcrManager.getInstance().setAuthUrl("100101");
                        OcrManager.getInstance().setOcrId("网络出小差啦");
                        Logger.warn(TAG, "user no net！" + errorMessage);
                        serverFailCallback("0");
                    }

                    @Override
                    public void onFinish() {


                    }

                });
    }

    /**
     * 上传驾驶证
     */
    public final void uploadDriverLicense(final File imgFile) {
        // Driver licence upload uses the same key and callback structure as uploadBankCard. It
        // reports network failures under type=driverLicense and hands a successful reply to
        // fillDriverLicense.
        requestStartTime = System.currentTimeMillis();
        String generateAESKey = KeyGenerator.generate();
        if (TextUtils.isEmpty(generateAESKey)) {
            generateAESKey = KeyGenerator.generate();
        }
        final String aesKey = generateAESKey;
        String en = null;
        try {
            en = AppUtils.encrypt(aesKey.getBytes("utf8"));
            Logger.debug(TAG, "get enAESKey:" + en);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }
        final String enAESKey = en;
        GetDriverLicenseResultEn.requestExec(OcrManager.getInstance().getNetworkClient(),
                "api/driverlicenseocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(),
                aesKey,
                enAESKey,
                imgFile.getAbsolutePath(), new HttpClient.Callback<GetDriverLicenseResultEn.GetDriverLicenseResultResponseEn>() {

                    @Override
                    public void onStart(HttpClient client) {
                    }

                    @Override
                    public void onSuccess(HttpClient client, GetDriverLicenseResultEn.GetDriverLicenseResultResponseEn data) {
                        final GetDriverLicenseResultEn.GetDriverLicenseResultResponseEn finalResponse = data;
                        responseTime = System.currentTimeMillis();
                        ReportProxy proxy = ReportProxy.getInstance();

                        if (finalResponse != null) {
                            responseTime = System.currentTimeMillis();
                            Logger.debug(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                            if (!TextUtils.isEmpty(finalResponse.enMsg)) {
                                Logger.debug(TAG, "getDriverLicenseInfoEn Result begin");
                                ResultOfDriverLicense result;
                                String enMsg = finalResponse.enMsg;
                                try {
                                    result = CipherUtil.getInstance()
                                            .decryptToObject(enMsg, ResultOfDriverLicense.class, aesKey);
                                    Logger.debug(TAG, "getDriverLicenseInfoEn result=" + result.address);
                                    if (result != null) {
                                        if ("0".equals(result.code)) {
                                            Properties prop = new Properties();
                                            prop.put("orderNo", result.orderNo);
                                            prop.put("ocrId", result.ocrId);
                                            proxy.reportEvent(null, "RecognizeSucceed", null, prop);
                                            fillDriverLicense(result);
                                            return;
                                        } else {
                                            Logger.debug(TAG, "getDriverLicenseInfoEn.code is " + result.code);
                                            Logger.debug(TAG, "getDriverLicenseInfoEn result is null");
                                            if (!TextUtils.isEmpty(result.code)) {
                                                OcrManager.getInstance().setAuthUrl(result.code);
                                            } else {
                                                OcrManager.getInstance().setAuthUrl("-30000");
                                            }
                                            OcrManager.getInstance().setOcrId(TextUtils.isEmpty(result.code) ? "driver enMsg code null" : result.msg);
                                            proxy.reportEvent(null, "RecognizeFailed",
                                                    "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                            + OcrManager.getInstance().getErrorMsg(), null);
                                            // The same retry rule as the other card types: a
                                            // server retry value decides, and an empty one
                                            // defaults to "1".
                                            if (result != null && !TextUtils.isEmpty(result.retry)) {
                                                serverFailCallback(result.retry); // retry 0 相当于统一SDK exit
                                                return;
                                            } else {
                                                serverFailCallback("1");
                                                return;
                                            }
                                        }
                                    } else {
                                        Logger.debug(TAG, "getDriverLicenseInfoEn result is null");
                                        OcrManager.getInstance().setAuthUrl("300101");
                                        OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                        proxy.reportEvent(null, "RecognizeDecryptFailed",
                                                "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                        + OcrManager.getInstance().getErrorMsg(), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    OcrManager.getInstance().setAuthUrl("300101");
                                    OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                    proxy.reportEvent(null, "RecognizeDecryptFailed",
                                            "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                    + OcrManager.getInstance().getErrorMsg(), null);
                                }
                            } else {
                                Logger.debug(TAG, "getDriverLicenseInfoEn.enMsg is null");
                                OcrManager.getInstance().setAuthUrl("300101");
                                OcrManager.getInstance().setOcrId("不合法请求(" + finalResponse.code + ")");
                                proxy.reportEvent(null, "RecognizeDecryptFailed",
                                        "code=" + OcrManager.getInstance().getErrorCode()
                                                + " msg=" + OcrManager.getInstance().getErrorMsg(), null);
                            }
                        } else {
                            OcrManager.getInstance().setAuthUrl("-30000");
                            OcrManager.getInstance().setOcrId("driver response null");
                            Logger.warn(TAG, "内部服务异常");
                            proxy.reportEvent(null, "RecognizeDecryptFailed",
                                    "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                            + OcrManager.getInstance().getErrorMsg(), null);
                        }
                        // Decrypt and empty-response failures of the driver licence flow land here
                        // and leave the page.
                        serverFailCallback("0");
                    }

                    @Override
                    public void onError(HttpClient client, HttpClient.ErrorType errorType, int code, String errorMessage, IOException e) {
                        Properties prop = new Properties();
                        prop.put("type", "driverLicense");
                        ReportProxy.getInstance().reportEventWithProps(null, "ocrservice_upload_network_fail",
                                "code=" + code + " msg=" + errorMessage + " errType=" + errorType, prop);
                        responseTime = System.currentTimeMillis();
                        OcrManager.getInstance().setAuthUrl("100101");
                        OcrManager.getInstance().setOcrId("网络出小差啦");
                        Logger.warn(TAG, "user no net！" + errorMessage);
                        serverFailCallback("0");
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 上传行驶证
     */
    public final void uploadVehicleLicense(final File imgFile) {
        // Vehicle licence upload follows the same pattern. Before sending, it stores the side code
        // from recognizeVehicleLicense in Param, and it routes a successful reply to
        // fillVehicleLicense, which picks the front or back holder.
        requestStartTime = System.currentTimeMillis();
        String generateAESKey = KeyGenerator.generate();
        if (TextUtils.isEmpty(generateAESKey)) {
            generateAESKey = KeyGenerator.generate();
        }
        final String aesKey = generateAESKey;
        String en = null;
        try {
            en = AppUtils.encrypt(aesKey.getBytes("utf8"));
            Logger.debug(TAG, "get enAESKey:" + en);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "enAESKey failed:" + e.getLocalizedMessage());
        }

        // vehicleSide is set by recognizeVehicleLicense, the only caller, just before it calls
        // this method.
        Param.setVehicleLicenseSide(vehicleSide);
        final String enAESKey = en;
        GetVehicleLicenseResultEn.requestExec(OcrManager.getInstance().getNetworkClient(),
                "api/vehiclelicenseocrapp/uploadEn?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(),
                aesKey,
                enAESKey,
                imgFile.getAbsolutePath(), new HttpClient.Callback<GetVehicleLicenseResultEn.GetVehicleLicenseResultResponseEn>() {

                    @Override
                    public void onStart(HttpClient client) {
                    }

                    @Override
                    public void onSuccess(HttpClient client, GetVehicleLicenseResultEn.GetVehicleLicenseResultResponseEn data) {
                        final GetVehicleLicenseResultEn.GetVehicleLicenseResultResponseEn finalResponse = data;
                        responseTime = System.currentTimeMillis();
                        Logger.debug(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                        ReportProxy proxy = ReportProxy.getInstance();

                        if (finalResponse != null) {
                            if (!TextUtils.isEmpty(finalResponse.enMsg)) {
                                VehicleLicenseResult result;
                                Logger.debug(TAG, "getVehicleLicenseInfoEn Result begin");
                                String enMsg = finalResponse.enMsg;
                                try {
                                    result = CipherUtil.getInstance()
                                            .decryptToObject(enMsg, VehicleLicenseResult.class, aesKey);
                                    Logger.debug(TAG, "getVehicleLicenseInfoEn result=" + result.toString());
                                    if (result != null) {
                                        if ("0".equals(result.code)) {
                                            Properties prop = new Properties();
                                            prop.put("orderNo", result.orderNo);
                                            prop.put("ocrId", result.ocrId);
                                            proxy.reportEvent(null, "RecognizeSucceed", null, prop);
                                            fillVehicleLicense(finalResponse, result);
                                            return;
                                        } else {
                                            Logger.debug(TAG, "getVehicleLicenseInfoEn.code is " + result.code);
                                            Logger.debug(TAG, "getVehicleLicenseInfoEn result is null");
                                            if (!TextUtils.isEmpty(result.code)) {
                                                OcrManager.getInstance().setAuthUrl(result.code);
                                            } else {
                                                OcrManager.getInstance().setAuthUrl("-30000");
                                            }
                                            OcrManager.getInstance().setOcrId(TextUtils.isEmpty(result.code) ? "vehicle enMsg code null" : result.msg);
                                            proxy.reportEvent(null, "RecognizeFailed",
                                                    "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                            + OcrManager.getInstance().getErrorMsg(), null);
                                            if (result != null && !TextUtils.isEmpty(result.retry)) {
                                                serverFailCallback(result.retry); // retry 0 相当于统一SDK exit
                                                return;
                                            } else {
                                                serverFailCallback("1");
                                                return;
                                            }
                                        }
                                    } else {
                                        Logger.debug(TAG, "getVehicleLicenseInfoEn result is null");
                                        OcrManager.getInstance().setAuthUrl("300101");
                                        OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                        proxy.reportEvent(null, "RecognizeDecryptFailed",
                                                "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                        + OcrManager.getInstance().getErrorMsg(), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    OcrManager.getInstance().setAuthUrl("300101");
                                    OcrManager.getInstance().setOcrId("不合法请求(300102)");
                                    proxy.reportEvent(null, "RecognizeDecryptFailed",
                                            "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                                    + OcrManager.getInstance().getErrorMsg(), null);
                                }
                            } else {
                                Logger.debug(TAG, "getVehicleLicenseInfoEn.enMsg is null");
                                OcrManager.getInstance().setAuthUrl("300101");
                                // This error text puts code= before the response code, unlike the
                                // other three upload methods.
                                OcrManager.getInstance().setOcrId("不合法请求(code=" + finalResponse.code + ")");
                                proxy.reportEvent(null, "RecognizeDecryptFailed",
                                        "code=" + OcrManager.getInstance().getErrorCode()
                                                + " msg=" + OcrManager.getInstance().getErrorMsg(), null);
                            }
                        } else {
                            OcrManager.getInstance().setAuthUrl("-30000");
                            OcrManager.getInstance().setOcrId("vehicle response null");
                            Logger.warn(TAG, "getVehicleLicenseInfoEn baseResponse is null！");
                            proxy.reportEvent(null, "RecognizeDecryptFailed",
                                    "code=" + OcrManager.getInstance().getErrorCode() + " msg="
                                            + OcrManager.getInstance().getErrorMsg(), null);
                        }
                        // Decrypt and empty-response failures of the vehicle licence flow land
                        // here and leave the page.
                        serverFailCallback("0");
                    }

                    @Override
                    public void onError(HttpClient client, HttpClient.ErrorType errorType, int code, String errorMessage, IOException e) {
                        Properties prop = new Properties();
                        prop.put("type", "vehicleLicense");
                        ReportProxy.getInstance().reportEventWithProps(null, "ocrservice_upload_network_fail",
                                "code=" + code + " msg=" + errorMessage + " errType=" + errorType, prop);
                        responseTime = System.currentTimeMillis();
                        Logger.debug(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                        OcrManager.getInstance().setAuthUrl("100101");
                        OcrManager.getInstance().setOcrId("网络出小差啦");
                        serverFailCallback("0");
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Writes the value into Param and into the private shared preferences file wbocrconfig, keyed
     * by the current order number. Both callers pass an ocr id. commit writes synchronously on the
     * calling thread.
     */
    public final void saveOcrId(String orderNo) {
        Logger.debug(TAG, "Param.getOcrId() null");
        Param.setOcrId(orderNo);
        SharedPreferences.Editor editor = appContext.getSharedPreferences("wbocrconfig", Context.MODE_PRIVATE).edit();
        editor.putString(Param.getOrderNo(), orderNo);
        editor.commit();
    }

    // retry为"1"时继续识别并提示，否则退出页面
    public final void serverFailCallback(String retry) {
        // The failure exit shared by all upload callbacks, and it clears frameIndex either way.
        // Retry "1" reopens the gate, passes false to l() and shows the manager's current error
        // text as a tip, so scanning continues. Any other string, "0" included, reports
        // RecognizePageFailedExit and calls k() on the activity with that text.
        frameIndex = 0;
        if ("1".equals(retry)) {
            previewReady = true;
            captureActivity.l(false);
            showTip(OcrManager.getInstance().getErrorMsg());
        } else {
            Logger.debug(TAG, "serverFailCallback onFinish exit");
            ReportProxy.getInstance().reportEvent(captureActivity, "RecognizePageFailedExit",
                    "code=" + OcrManager.getInstance().getErrorCode() + ",msg=" + OcrManager.getInstance().getErrorMsg(), null);
            this.captureActivity.k(OcrManager.getInstance().getErrorMsg(), false,false);
        }
    }

    // 恢复标志位，允许显示下一条提示
    public Runnable clearTipTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "updatePreviewMaskView multiWarnings reset flag=false ");
            // Runs on the handler's thread tipDelay ms after a tip was set; until then showTip
            // ignores every new tip, including server error text.
            tipEnabled = true;
        }
    };
}
