/*
 * Holds one resource record of eight nullable strings and three Ints, and makes it Parcelable.
 * writeToParcel writes the fields in declaration order, and CREATOR reads them back by position in
 * that same order.
 */
package com.galbevo.merchantlogin.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The three Int defaults can only be skipped with named arguments, because the nullable strings
 * after them have no defaults.
 */
data class PosterBean(
    var resTitle: String?,
    var resContent: String?,
    var resType: Int = 0,
    var remark: String?,
    var id: String?,
    var userType: Int = 0,
    var iconUrl: String?,
    var imgNum: Int = 0,
    var createDate: String?,
    var smallImageUrl: String?,//缩略图
    var bigImageUrl: String?//大图
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel keeps no field names, so each write's position here is its only identity.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resTitle)
        parcel.writeString(resContent)
        parcel.writeInt(resType)
        parcel.writeString(remark)
        parcel.writeString(id)
        parcel.writeInt(userType)
        parcel.writeString(iconUrl)
        parcel.writeInt(imgNum)
        parcel.writeString(createDate)
        parcel.writeString(smallImageUrl)
        parcel.writeString(bigImageUrl)
    }

    companion object CREATOR : Parcelable.Creator<PosterBean> {
        override fun createFromParcel(parcel: Parcel): PosterBean {
            // This read sequence must mirror writeToParcel exactly, with readInt in the third,
            // sixth and eighth slots; one mismatch shifts every later field.
            return PosterBean(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PosterBean?> {
            return arrayOfNulls(size)
        }
    }
}
