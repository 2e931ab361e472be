package com.camera.model

/**
 * A camera output size in pixels. Sizes order by area, smallest first, so that a sorted array
 * starts with the smallest size (SizeMap relies on that).
 */
class CameraSize(val width: Int, val height: Int) : Comparable<CameraSize> {

    val area: Int
        get() = width * height

    /**
     * Equal areas compare as equal: 1600x900 and 1200x1200 both give 1,440,000.
     */
    override fun compareTo(other: CameraSize): Int = area.compareTo(other.area)
}
