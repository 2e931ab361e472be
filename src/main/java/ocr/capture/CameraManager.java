/*
 * Manages one android.hardware.Camera for card scanning. After construction, initPreviewCallback
 * creates the CardScanner. openDriver opens a camera, sets its display orientation, preview
 * surface and parameters through CameraConfigManager, and registers the scanner as the preview
 * callback. startPreview starts frames, and closeDriver detaches the callback and releases the
 * camera. Open failures reach the listener through the shared CameraStatus object; openDriver and
 * closeDriver synchronize on this instance.
 */
package ocr.capture;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.kyc.control.FramingRectHelper;
import app.kyc.control.ReportProxy;

import com.tencent.cloud.huiyansdkocr.ui.CaptureActivity;

import common.tools.log.Logger;

import ocr.core.OcrManager;

import java.lang.ref.WeakReference;

public class CameraManager {
    public static final String TAG = "b";
    public volatile boolean previewing = false;  // to check camera's preview failed or succeed
    public Camera camera;
    public CardScanner previewCallback;
    public Camera.CameraInfo cameraInfo;
    public Context context;
    public Point screenResolution;
    public CameraConfigManager configManager;
    public CameraStatusListener listener;
    public CameraStatus status;

    public interface CameraStatusListener{
        void onCameraStatus(CameraStatus status);
    }

    /**
     * activityWeakReference.get() must be non-null here or the constructor throws; only the
     * application context is kept afterwards.
     */
    public CameraManager(WeakReference<CaptureActivity> activityWeakReference, CameraStatusListener listener, boolean isBankCardMode){
        Logger.debug(TAG, "CameraManager: ");
        context = activityWeakReference.get().getApplicationContext();
        FramingRectHelper settings = FramingRectHelper.getInstance(context);
        screenResolution = settings.getScreenSize();
        configManager = new CameraConfigManager(context,screenResolution,isBankCardMode);
        status = new CameraStatus();
        this.listener = listener;
    }

    /**
     * Maps display rotation values to degrees: 1 gives 90, 2 gives 180, 3 gives 270, and 0 or any
     * other value gives 0.
     */
    public static int rotationToDegrees(int screenRotation) {
        int degrees = 0;
        switch (screenRotation) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        return degrees;
    }

    public static Display getDisplay(Context context) {
        return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public CameraConfigManager getConfigManager(){
        return  configManager;
    }

    /**
     * The same CameraStatus instance is overwritten on every error, so a listener that kept it
     * from an earlier report sees the newest code and message. With no listener, the status is
     * still updated.
     */
    public final void reportError(int code, String message) {
        CameraStatus cameraStatus = status;
        cameraStatus.setCode(code);
        cameraStatus.setMessage(message);
        if (listener != null) {
            listener.onCameraStatus(cameraStatus);
        }
    }

    /**
     * Does nothing without an open camera; with one, initPreviewCallback must already have run or
     * previewCallback is null here.
     */
    public void requestPreviewFrame(Handler handler) {
        if(camera != null){
            previewCallback.initWithHandler(handler);
        }
    }

    // Opens the back camera and applies the display orientation and preview parameters.
    public synchronized void openDriver(SurfaceHolder holder) {
        // Open Camera
        if (null != camera) {
            // Already open, so repeated calls neither reopen nor reconfigure the camera.
            return;
        }
        try {
            // -1 is never a valid index, so with several cameras openCamera picks the first
            // back-facing one.
            camera = openCamera(-1);
            if (null == camera) {
                reportError(-11,"Open Camera error:camera is null ");
                return;
            }
            // Must follow openCamera, which fills the cameraInfo that the orientation calculation
            // reads.
            setCameraDisplayOrientation();
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters;
            try {
                parameters = camera.getParameters();
            }catch (Exception e){
                e.printStackTrace();
                reportError(-11,"get Camera.Parameters error:parameters is null ");
                return;
            }
            // Parameters are applied before the callback is registered; if initPreviewCallback has
            // not run, the registration passes null, which clears any callback.
            configManager.setDesiredParameters(parameters,camera);
            camera.setPreviewCallback(previewCallback);
            Logger.debug(TAG, "setDesiredCameraParameters end");
        }catch (Exception e){
            // Any failure after opening releases the camera. The finally clears the field even if
            // release throws, so a later openDriver can try again.
            if (camera != null) {
                try{
                    camera.release();
                }catch (Exception e1){
                    e1.printStackTrace();
                } finally {
                    camera = null;
                }
            }
            reportError(-11,"Open Camera error: "+e.toString());
            e.printStackTrace();
        }


    }

    public void initPreviewCallback(WeakReference<CaptureActivity> activityWeakReference, boolean isBankCardMode){
        previewCallback = new CardScanner(activityWeakReference,isBankCardMode);
    }

    public void setPreviewing(boolean isPreviewing){
        previewing = isPreviewing;
    }

    /**
     * With one camera, index 0 is opened whatever its facing. With several, an out-of-range id
     * opens the first back-facing camera, or returns null if there is none; otherwise the given id
     * is opened. cameraInfo is replaced on each call and ends up holding the chosen camera's info,
     * or the last one checked.
     */
    public final Camera openCamera(int cameraId) {
        cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras <= 0) {
            return null;
        }
        Camera camera = null;
        if (1 == numCameras) {
            camera = Camera.open(0);
            Camera.getCameraInfo(0, cameraInfo);
        } else {
            if (cameraId < 0 || cameraId >= numCameras) {
                for (int i = 0; i < numCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (Camera.CameraInfo.CAMERA_FACING_BACK == cameraInfo.facing) {
                        camera = Camera.open(i);
                        Logger.info(TAG,"打开相机成功");
                        break;
                    }
                }
            } else {
                camera = Camera.open(cameraId);
                Camera.getCameraInfo(cameraId, cameraInfo);
            }
        }
        return camera;
    }

    public boolean isPreviewing(){
        return previewing;
    }

    public CardScanner getPreviewCallback(){
        return previewCallback;
    }


    /**
     * Starts only when a camera is open and not yet previewing; calling again while previewing
     * reports InitCameraFailed instead.
     */
    public void startPreview(){
        Logger.debug(TAG,"startPreview ---------");
        if (camera != null && !previewing) {
            ReportProxy.getInstance().reportEvent(context, "InitCameraSucceed", null, null);
            try {
                camera.startPreview();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            previewing = true;
        } else {
            ReportProxy.getInstance().reportEvent(context, "InitCameraFailed", null, null);
        }
    }

    /**
     * Reads fresh parameters, switches the flash to torch and writes them back; a RuntimeException
     * from either call is logged and otherwise ignored.
     */
    public void turnOnTorch() {
        Camera cam = this.camera;
        if (cam != null) {
            try {
                Camera.Parameters parameters = cam.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                this.camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Logger.warn(TAG,"Could not set flash mode: " + e);
            }
        }
    }

    /**
     * Same steps as turnOnTorch, with FLASH_MODE_OFF.
     */
    public void turnOffTorch() {
        Camera cam = this.camera;
        if (cam != null) {
            try {
                Camera.Parameters parameters = cam.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                this.camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Logger.warn(TAG,"Could not set flash mode: " + e);
            }
        }
    }

    public Camera getCamera(){
        return camera;
    }


    /**
     * The callback is detached before stopPreview so no more frames reach the scanner while
     * stopping. The camera is released and nulled both normally and after an exception, which lets
     * openDriver open it again.
     */
    public synchronized void closeDriver() {
        if (null != camera) {
            try {
                setPreviewing(false);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Combines sensor orientation with display rotation. Back camera: orientation 90 at rotation 0
     * gives (90-0+360)%360 = 90. Front camera: orientation 270 at rotation 0 gives (270+0)%360 =
     * 270, then (360-270)%360 = 90 to undo mirroring. The result also goes to
     * OcrManager.setImageQuality.
     */
    public final void setCameraDisplayOrientation() {
        int degrees;
        int degreesForDisplay = cameraInfo.orientation;
        degrees = rotationToDegrees(getDisplay(context).getOrientation());
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
            degreesForDisplay = (degreesForDisplay + degrees) % 360;
            degreesForDisplay = (360 - degreesForDisplay) % 360;
        } else {
            degreesForDisplay = (degreesForDisplay - degrees + 360) % 360;
        }
        Logger.debug(TAG,"camera.setDisplayOrientation(result) " + degreesForDisplay);
        OcrManager.getInstance().setImageQuality(degreesForDisplay);
        camera.setDisplayOrientation(degreesForDisplay);
    }

    /**
     * Error holder shared by reportError; code stays 0 and message null until the first error is
     * reported.
     */
    public class CameraStatus {
        public int code = 0;
        public String message = null;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }



}
