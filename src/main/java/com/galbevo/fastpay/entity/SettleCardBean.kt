/*
 * Parcelable value holding a settlement card's bank, bank id, phone, card number and bind id, so
 * it can be passed in a Parcel between Android components. Every property defaults to an empty
 * string. writeToParcel and CREATOR must keep the same field order.
 */
package com.galbevo.fastpay.entity

import android.os.Parcel
import android.os.Parcelable

data class SettleCardBean(val bank: String = "", val bankId: String = "", val phone: String = "", val cardNo: String = "", val bindCardId: String = "") : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bank)
        parcel.writeString(bankId)
        parcel.writeString(phone)
        parcel.writeString(cardNo)
        parcel.writeString(bindCardId)
    }

    /**
     * Zero, because only strings are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettleCardBean> {
        override fun createFromParcel(parcel: Parcel): SettleCardBean {
            // Reads the five strings in the order writeToParcel wrote them; swapping any two would
            // fill the wrong properties, and !! throws if a null is read.
            return SettleCardBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SettleCardBean?> {
            return arrayOfNulls(size)
        }
    }

}
