/*
 * Holds the result of an image upload or scan: a URI and file path, plus an optional bank-card
 * result and optional front and back ID-card OCR results.
 */
package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.BankCardResult
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult

data class UploadImgBackBean constructor(
    var uri: String = "",
    var filepath: String = "",
    var backBean: BankCardResult? = null,
    var idCardFrontSide: EXIDCardResult? = null,
    var idCardBackSide: EXIDCardResult? = null
)
