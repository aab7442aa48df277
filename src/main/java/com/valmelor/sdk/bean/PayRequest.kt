/*
 * Carries one payment request from the game to the pay screens, either as a Parcelable extra or as
 * JSON read by fromJson, and validate() decides whether it can be paid. Price is in fen, so 600 is
 * shown and signed as 6.00.
 */
package com.valmelor.sdk.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * What the game asks to be paid: the price in fen and the goods, for the order the game names.
 */
data class PayRequest(
    var price: Int = 0,
    var orderId: String = "",
    var productName: String = "",
    var productDesc: String = "",
    var serverName: String = "",
    var extension: String? = null,
    var payNotifyUrl: String? = null,
) : Parcelable {

    /** Null when the request can be paid, else what is wrong with it. */
    fun validate(): String? = when {
        // Checks run in this order and the first failing one wins: a request with price 0 and an
        // empty orderId reports only the price.
        price <= 0 -> "Invalid price: $price."
        orderId.isEmpty() -> "orderId is empty."
        productName.isEmpty() -> "productName is empty."
        else -> null
    }

    /**
     * Fields are written in declaration order, and createFromParcel must read them back in exactly
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(price)
        dest.writeString(orderId)
        dest.writeString(productName)
        dest.writeString(productDesc)
        dest.writeString(serverName)
        dest.writeString(extension)
        dest.writeString(payNotifyUrl)
    }

    override fun describeContents() = 0

    companion object {
        fun fromJson(json: String?): PayRequest? = Gson().fromJson(json, PayRequest::class.java)

        @JvmField
        val CREATOR = object : Parcelable.Creator<PayRequest> {
            // Null strings read back as empty for the fields that cannot be null; extension and
            // payNotifyUrl keep null.
            override fun createFromParcel(source: Parcel) = PayRequest(
                source.readInt(), source.readString() ?: "", source.readString() ?: "",
                source.readString() ?: "", source.readString() ?: "", source.readString(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<PayRequest>(size)
        }
    }
}
