/*
 * Groups mutable, nullable question fields around a required integer id that has no default.
 */
package com.galbevo.hxmeng.entity

data class QuestionListBean(
    var faqType: FaqType?,

    var brandType: BrandType?,

    var subject: String?,

    var subSubject: String?,

    var content: String?,

    var id: Int
)
