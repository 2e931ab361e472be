/*
 * Reads flash modes, sizes and sensor orientation out of camera2 CameraCharacteristics and
 * converts them into the app's own models.
 */
package app.camera.util

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.view.SurfaceHolder
import com.camera.model.CameraSize
import com.camera.model.FlashMode

fun CameraCharacteristics.getSupportedFlashModes(): Array<FlashMode> {
    // The !! throws if the device does not report FLASH_INFO_AVAILABLE.
    val flashSupported = this[CameraCharacteristics.FLASH_INFO_AVAILABLE]!!

    return if (flashSupported) {
        // If flash is present, all four modes are reported without checking each one; if not, the
        // array is empty.
        arrayOf(FlashMode.OFF, FlashMode.ON, FlashMode.AUTO, FlashMode.TORCH)
    } else {
        arrayOf()
    }
}

fun CameraCharacteristics.getPictureSizes(): Array<CameraSize> {
    val streamMap =
        this[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP] ?: return arrayOf()
    val outputSizes = streamMap.getOutputSizes(ImageFormat.JPEG) ?: return arrayOf()

    return outputSizes.map {
        CameraSize(it.width, it.height)
    }.toTypedArray()
}

fun CameraCharacteristics.getPreviewSizes(): Array<CameraSize> {
    val streamMap =
        this[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP] ?: return arrayOf()
    // Lists the sizes for SurfaceHolder output, which are used for preview rather than JPEG
    // capture.
    val outputSizes = streamMap.getOutputSizes(SurfaceHolder::class.java) ?: return arrayOf()

    return outputSizes.map {
        CameraSize(it.width, it.height)
    }.toTypedArray()
}

fun CameraCharacteristics.getSensorOrientation(): Int {
    // If the key is absent, it returns 0, which means no rotation.
    return this[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
}
