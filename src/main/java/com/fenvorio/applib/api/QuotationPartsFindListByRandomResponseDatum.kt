package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * One recommended part. The home box shows pThumb, pName and fName and opens appAddress; every
 * field defaults to null.
 */
@Serializable
data class QuotationPartsFindListByRandomResponseDatum(
    val pId: Int? = null,
    val pName: String? = null,
    val pNo: String? = null,
    val pSpec: String? = null,
    val pImg: String? = null,
    val pThumb: String? = null,
    val pPrice: String? = null,
    val pPriceVip: String? = null,
    val activityPrice: String? = null,
    val activityPriceVip: String? = null,
    val priceRemark: String? = null,
    val appAddress: String? = null,
    val fName: String? = null,
    val fmsId: Int? = null,
    val fmsNumber: String? = null,
    val pacId: Int? = null,
    val pacapId: Int? = null,
    val pacapName: String? = null,
    val pmsId: Int? = null,
    val id: String? = null,
    val shopIcon: String? = null,
    val shopName: String? = null,
    val partName: String? = null,
    val partVersionPic: String? = null,
    val companyName: String? = null,
)
