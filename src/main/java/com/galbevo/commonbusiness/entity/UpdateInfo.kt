/*
 * Describes an available app release with its download link, version names and numeric version;
 * isUpdate is an Int flag, not a Boolean.
 */
package com.galbevo.commonbusiness.entity

data class UpdateInfo(val createDate: String,
                      val downloadUrl: String,
                      val inVerName: String,
                      val isUpdate: Int,
                      val outVerName: String,
                      val title: String,
                      val updateContent: String,
                      val version: Int)
