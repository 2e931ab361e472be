package com.galbevo.auth.entity

/**
 * @Description 常见问题
 */
data class QuestionInfoBean(
    var title: String,
    var content: String
)
