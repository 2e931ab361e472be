/*
 * Holds one question entry; every property except the Int id may be null.
 */
package com.galbevo.merchantlogin.entity

data class QuestionListBean(
    var faqType: FaqType?, var brandType: BrandType?,
    var subject: String?, var subSubject: String?, var content: String?, var id: Int
)
