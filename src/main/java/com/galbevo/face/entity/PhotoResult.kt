/*
 * Holds a photo string together with the name and ID number it belongs to.
 */
package com.galbevo.face.entity

data class PhotoResult(val photo: String, val name: String, val idNo: String)
