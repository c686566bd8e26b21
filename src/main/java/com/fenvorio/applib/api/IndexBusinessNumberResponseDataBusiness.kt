package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * Pending-item flags per business kind; 1 lights that kind's dot, a missing key counts as 0.
 */
@Serializable
data class IndexBusinessNumberResponseDataBusiness(
    val inquiry: Int? = null,
    val supplement: Int? = null,
    val purchaseBill: Int? = null,
    val purchaseDeliveryBill: Int? = null,
)
