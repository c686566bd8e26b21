/*
 * Describes a filtered, paged request for a toy list. It is sent as JSON through
 * kotlinx.serialization, with snake_case keys on most filters. It is also Parcelable, so it can be
 * passed between Android components. writeToParcel and Creator.createFromParcel must read and
 * write the same fields in the same order. Each nullable non-string field is preceded by an int
 * flag (0 for null, 1 for present), and each list is preceded by its size.
 */
package com.fenvorio.applib.api

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only offset and isHide lack defaults, so every other filter may be omitted when the object is
 * built in code or decoded.
 */
@Serializable
data class ToyListRequest(
    val offset: Int,
    val content: String? = null,
    val order: ToyListRequestSort? = null,
    @SerialName("audit_status_id") val auditStatusId: Int? = null,
    @SerialName("is_hide") val isHide: Int,
    @SerialName("is_stop") val isStop: Int? = null,
    @SerialName("is_recommended") val isRecommended: Int? = null,
    @SerialName("is_stock") val isStock: Int? = null,
    @SerialName("group_id") val groupId: List<Int>? = null,
    @SerialName("is_video") val isVideo: Int? = null,
    @SerialName("exworks_price") val exworksPrice: List<Double?>? = null,
    val requestAt: String? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToyListRequest> = Creator()
    }

    class Creator : Parcelable.Creator<ToyListRequest> {
        /**
         * Each flag must be read before its value; skipping one shifts every later read. For
         * example, groupId [3, 7] is read as flag 1, size 2, then 3 and 7.
         */
        override fun createFromParcel(parcel: Parcel): ToyListRequest = ToyListRequest(
            offset = parcel.readInt(),
            content = parcel.readString(),
            order = if (parcel.readInt() == 0) null else parcel.readParcelable(ToyListRequestSort::class.java.classLoader),
            auditStatusId = if (parcel.readInt() == 0) null else parcel.readInt(),
            isHide = parcel.readInt(),
            isStop = if (parcel.readInt() == 0) null else parcel.readInt(),
            isRecommended = if (parcel.readInt() == 0) null else parcel.readInt(),
            isStock = if (parcel.readInt() == 0) null else parcel.readInt(),
            groupId = if (parcel.readInt() == 0) null else parcel.readInt().let { size -> List(size) { parcel.readInt() } },
            isVideo = if (parcel.readInt() == 0) null else parcel.readInt(),
            exworksPrice = if (parcel.readInt() == 0) null else parcel.readInt().let { size -> List(size) { if (parcel.readInt() == 0) null else parcel.readDouble() } },
            requestAt = parcel.readString(),
        )

        override fun newArray(size: Int): Array<ToyListRequest?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(offset)
        parcel.writeString(content)
        // The presence flag lets the reader skip readParcelable entirely when order is null.
        if (order == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeParcelable(order, flags)
        }
        if (auditStatusId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(auditStatusId)
        }
        parcel.writeInt(isHide)
        if (isStop == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isStop)
        }
        if (isRecommended == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isRecommended)
        }
        if (isStock == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isStock)
        }
        if (groupId == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(groupId.size)
            groupId.forEach { parcel.writeInt(it) }
        }
        if (isVideo == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(isVideo)
        }
        if (exworksPrice == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(exworksPrice.size)
            // Each price element carries its own flag, so the list [1.5, null] is written as 1, 2,
            // 1, 1.5, 0.
            exworksPrice.forEach {
                if (it == null) parcel.writeInt(0) else {
                    parcel.writeInt(1)
                    parcel.writeDouble(it)
                }
            }
        }
        // Strings need no flag because writeString and readString carry null themselves.
        parcel.writeString(requestAt)
    }
}
