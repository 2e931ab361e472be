/*
 * Carries a poster image record across Android Parcels. All seven nullable strings are written and
 * read back in one shared order, and CREATOR ties the Parcel constructor to the framework.
 */
package com.galbevo.hxmeng.entity

import android.os.Parcel
import android.os.Parcelable

data class PosterItem(
    var imgUrl: String?,
    var smallImageUrl: String?,
    var shareResourceId: String?,
    var bigImageUrl: String?,
    var id: String?,
    var remark: String?,
    var createDate: String?
) : Parcelable {
    /**
     * Must read the seven strings in writeToParcel's order, since parcel values carry no names and
     * a mismatch would silently swap fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imgUrl)
        dest.writeString(smallImageUrl)
        dest.writeString(shareResourceId)
        dest.writeString(bigImageUrl)
        dest.writeString(id)
        dest.writeString(remark)
        dest.writeString(createDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PosterItem> = object : Parcelable.Creator<PosterItem> {
            override fun createFromParcel(source: Parcel): PosterItem = PosterItem(source)
            override fun newArray(size: Int): Array<PosterItem?> = arrayOfNulls(size)
        }
    }
}
