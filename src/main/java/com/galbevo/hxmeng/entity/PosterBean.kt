/*
 * Carries a poster record across Android Parcel boundaries. writeToParcel writes the eleven fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The eight nullable strings and three ints make up the whole parcel form.
 */
package com.galbevo.hxmeng.entity

import android.os.Parcel
import android.os.Parcelable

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
    var smallImageUrl: String?,
    var bigImageUrl: String?
) : Parcelable {
    /**
     * Reads values in exactly writeToParcel's order, because parcel entries carry no names.
     * Reordering only one side would shift every later value into the wrong field or type.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * Any field added to the class has to be written here and read in the constructor at the same
     * position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resTitle)
        dest.writeString(resContent)
        dest.writeInt(resType)
        dest.writeString(remark)
        dest.writeString(id)
        dest.writeInt(userType)
        dest.writeString(iconUrl)
        dest.writeInt(imgNum)
        dest.writeString(createDate)
        dest.writeString(smallImageUrl)
        dest.writeString(bigImageUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PosterBean> = object : Parcelable.Creator<PosterBean> {
            override fun createFromParcel(source: Parcel): PosterBean = PosterBean(source)
            override fun newArray(size: Int): Array<PosterBean?> = arrayOfNulls(size)
        }
    }
}
