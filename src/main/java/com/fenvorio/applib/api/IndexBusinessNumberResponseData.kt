package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * A missing business section decodes as null, which shows no dots.
 */
@Serializable
data class IndexBusinessNumberResponseData(
    val business: IndexBusinessNumberResponseDataBusiness? = null
)
