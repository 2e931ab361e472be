/*
 * Wraps a numeric status code and message around the PhotoResult payload.
 */
package com.galbevo.face.entity

data class FinalFaceResult(val code: Int, val msg: String, val result: PhotoResult)
