/*
 * Holds one image entry of seven nullable strings and makes it Parcelable. writeToParcel and
 * CREATOR.createFromParcel exchange these strings in declaration order, matched only by position.
 */
package com.galbevo.merchantlogin.entity

import android.os.Parcel
import android.os.Parcelable

data class PosterItem(
    var imgUrl: String?,//略缩图
    var smallImageUrl: String?,
    var shareResourceId: String?,//图片id

    var bigImageUrl: String?,//大图
    var id: String?,
    var remark: String?,
    var createDate: String?
) : Parcelable {
    /**
     * Zero reports that the parcel contains no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Write order must follow the constructor order, because createFromParcel passes its reads
     * positionally.
     */
    override fun writeToParcel(p: Parcel, i: Int) {
        p.writeString(imgUrl)
        p.writeString(smallImageUrl)
        p.writeString(shareResourceId)
        p.writeString(bigImageUrl)
        p.writeString(id)
        p.writeString(remark)
        p.writeString(createDate)
    }

    companion object CREATOR : Parcelable.Creator<PosterItem> {
        override fun createFromParcel(parcel: Parcel): PosterItem {
            // Because all seven values are strings, a reordering here would pass unnoticed and
            // silently swap URLs or ids.
            return PosterItem(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PosterItem?> {
            return arrayOfNulls(size)
        }
    }
}
