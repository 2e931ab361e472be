/*
 * Chooses and applies camera preview settings for card capture. The constructor picks a bank-card
 * or other card framing rectangle from FramingRectHelper. setDesiredParameters then gets a preview
 * size, which findBestPreviewSize searches for once and which is cached in that helper, and hands
 * over to applyCameraParameters. That method writes the size, NV21 format, a focus mode and
 * focus/metering areas in one setParameters call. The focus area comes from
 * getFramingRectInPreview, which projects the on-screen framing rectangle into camera area
 * coordinates.
 */
package ocr.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import app.kyc.control.FramingRectHelper;

import common.tools.log.Logger;

import ocr.core.OcrManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class CameraConfigManager {
    public static final String TAG = "a";
    public final Context context;
    public Point screenResolution;
    public Point previewResolution;
    public Rect framingRect;
    public FramingRectHelper settings;

    static {
        Pattern.compile(",");
    }

    public CameraConfigManager(Context context, Point screenResolution, boolean isBankCard) {
        this.context = context;
        this.screenResolution = screenResolution;
        settings = FramingRectHelper.getInstance(context);
        if (isBankCard) {
            framingRect = settings.getBankFramingRect(screenResolution);
        } else {
            framingRect = settings.getCardFramingRect(screenResolution);
        }
    }

    /**
     * Sizes are sorted largest first, and those under 480x320 pixels or whose height/width ratio
     * differs from the screen's x/y ratio by more than 0.15 are removed. An exact axis-swapped
     * match returns at once; otherwise the largest remaining size wins. With none remaining,
     * 640x480 is tried, then the camera's current size.
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        Camera.Size defaultPreview = parameters.getPreviewSize();
        Logger.debug(TAG,"camera default resolution " + defaultPreview.width+"x"+defaultPreview.height);
        List<Camera.Size> previewSizesList = parameters.getSupportedPreviewSizes();
        if (previewSizesList == null) {
            Logger.warn(TAG,"Device returned no supported preview sizes; using default");
            return new Point(defaultPreview.width, defaultPreview.height);
        }
        for (Camera.Size preview : previewSizesList){
            Logger.debug(TAG,"preview-SIZE width="+preview.width+" height="+preview.height);
        }

        // Filtering works on a copy so the full list stays available for the 640x480 fallback.
        List<Camera.Size> sortList = new ArrayList<Camera.Size>(previewSizesList);
        Collections.sort(sortList, new Comparator<Camera.Size>() {
            private int compareSizes(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                // Returning -1 when a has more pixels sorts the list in descending order; equal
                // areas keep their order because Collections.sort is stable.
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }

                return 0;
            }

            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                return compareSizes(o1, o2);
            }
        });

        final double MIN_PREVIEW_PIXELS = 480 * 320;
        final double MAX_ASPECT_DISTORTION = 0.15;
        double screenAspectRatio = (double) screenResolution.x / screenResolution.y;
        Iterator<Camera.Size> it = sortList.iterator();

        while (it.hasNext()) {
            Camera.Size size = it.next();
            int realWidth = size.width;
            int realHeight = size.height;
            if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
                it.remove();
                continue;
            }
            // Height over width is compared with screen x over y, so the camera size is read with
            // its axes swapped. Example: a 1080x1920 screen gives 0.5625; 1920x1080 gives 0.5625
            // and stays, while 1280x960 gives 0.75, is off by 0.1875 and is removed.
            double aspectRatio = (double) realHeight / realWidth;
            if (Math.abs(aspectRatio - screenAspectRatio) > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }
            // Example: size 1920x1080 on a 1080x1920 screen returns (1920,1080) before later
            // entries are examined.
            if (realHeight == screenResolution.x && realWidth == screenResolution.y) {
                Point exactPoint = new Point(realWidth, realHeight);
                Logger.debug(TAG,"found preview resolution exactly matching screen resolutions: " + exactPoint);
                return exactPoint;
            }
        }
        if (!sortList.isEmpty()) {
            Camera.Size largestPreview = sortList.get(0);
            Point largestSize = new Point(largestPreview.width, largestPreview.height);
            Logger.debug(TAG,"using largest suitable preview resolution: " + largestSize);
            return largestSize;
        }else if (sortList.isEmpty()) {

            // sortList is empty in this branch, so the original unfiltered list is scanned.
            for (Camera.Size previewSize : previewSizesList) {
                if (previewSize.width == 640 && previewSize.height == 480) {
                    return new Point(previewSize.width, previewSize.height);
                }
            }
        }
        Point defaultDisSize = new Point(defaultPreview.width, defaultPreview.height);
        Logger.info(TAG,"No suitable preview resolutions, using default: " + defaultDisSize);
        return defaultDisSize;
    }

    /**
     * Only the first run searches. The result is stored in FramingRectHelper, and any size already
     * stored there bypasses findBestPreviewSize entirely.
     */
    public void setDesiredParameters(Camera.Parameters parameters, Camera camera) {
        if(settings.getPreviewSize() == null){
            previewResolution = findBestPreviewSize(parameters, screenResolution);
            settings.setPreviewSize(previewResolution);
        }else{
            previewResolution = settings.getPreviewSize();
        }
        applyCameraParameters(parameters, camera);
    }

    public volatile boolean focusContinuous = false;

    public boolean isFocusContinuous() {
        return focusContinuous;
    }

    /**
     * Maps framingRect into camera area coordinates (-1000 to 1000 per axis) with the axes
     * swapped, using integer division. Example on a 1080x1920 screen with rect (90,480,990,1080):
     * left = 480*2000/1920-1000 = -500, top = 90*2000/1080-1000 = -834, right = -500+600*2000/1920
     * = 125, bottom = -834+900*2000/1080 = 832.
     */
    public Rect getFramingRectInPreview() {
        Rect rect = new Rect(framingRect);
        rect.left = framingRect.top * 2000 / screenResolution.y - 1000;
        rect.top = framingRect.left * 2000 / screenResolution.x - 1000;
        rect.right = rect.left + ( framingRect.height() * 2000 / screenResolution.y );
        rect.bottom = rect.top + ( framingRect.width() * 2000 / screenResolution.x );
        return rect;
    }

    public void applyCameraParameters(Camera.Parameters parameters, Camera camera) {
        try {
            Logger.debug(TAG,"Setting preview size: " + previewResolution);
            parameters.setPreviewSize(previewResolution.x, previewResolution.y);
            OcrManager.getInstance().setCropWidth(previewResolution.x);
            OcrManager.getInstance().setOrientation(previewResolution.y);
            parameters.setPreviewFormat(ImageFormat.NV21);

            // When OcrManager reports preview enabled, auto focus is set without a support check.
            // Otherwise the modes are tried in order: continuous video, continuous picture, auto,
            // and fixed as the last resort.
            if(OcrManager.getInstance().isPreviewEnabled()){
                Logger.debug(TAG,"FOCUS_MODE_AUTOFUCUS"+OcrManager.getInstance().isPreviewEnabled());
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                focusContinuous = true;
                Logger.debug(TAG,"FOCUS_MODE_CONTINUOUS_VIDEO");
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                focusContinuous = true;
                Logger.debug(TAG,"FOCUS_MODE_CONTINUOUS_PICTURE");
            }else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                Logger.debug(TAG,"FOCUS_MODE_AUTO");
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                Logger.debug(TAG,"FOCUS_MODE_FIXED");
            }

            // Areas are set only when the device accepts at least one focus area. The same single
            // area, at the maximum weight of 1000, is reused for metering when that is supported.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> middleArea = new ArrayList<>();
                Rect focusAreaRect = getFramingRectInPreview();
                middleArea.add(new Camera.Area(focusAreaRect, 1000));
                parameters.setFocusAreas(middleArea);

                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(middleArea);
                }
            }
            // Nothing above reaches the camera until this call. Any exception on the way is
            // printed and swallowed, so the caller gets no failure signal.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
