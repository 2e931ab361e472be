/*
 * Parcelable name-and-id pair; writeToParcel writes the string then the int, and CREATOR reads
 * them back in that same order.
 */
package com.galbevo.fastpay.entity

import android.os.Parcel
import android.os.Parcelable

data class StatusBean(val name: String, val id: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatusBean> {
        override fun createFromParcel(parcel: Parcel): StatusBean {
            // Reading the int before the string would misread the parcel; !! throws if the name is
            // read back as null.
            return StatusBean(
                parcel.readString()!!,
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<StatusBean?> {
            return arrayOfNulls(size)
        }
    }
}
