/*
 * Picks one camera size from a fixed array, either the smallest size that covers a target or the
 * size whose area is nearest a target area.
 */
package app.camera.size

import com.camera.model.CameraSize
import kotlin.math.abs

internal class SizeMap(private val sizes: Array<CameraSize>) {
    fun findSmallestFit(target: CameraSize): CameraSize {
        // Sorts the shared array in place, so both methods change the order that the caller passed
        // in.
        sizes.sort()
        // If no size covers the target, the first size after sorting is returned.
        var result = sizes.first()
        var minArea = Int.MAX_VALUE
        for (size in sizes) {
            if (size.width >= target.width &&
                    size.height >= target.height &&
                    size.area < minArea) {
                minArea = size.area
                result = size
            }
        }
        return result
    }

    fun findClosest(target: Int): CameraSize {
        sizes.sort()
        // Ties keep the earlier size: for target 100 and areas 90 then 110, 90 stays. An empty
        // array makes reduce throw.
        return sizes.reduce { result: CameraSize, next: CameraSize ->
            if (abs(target - next.area) < abs(target - result.area)) next else result
        }
    }
}
