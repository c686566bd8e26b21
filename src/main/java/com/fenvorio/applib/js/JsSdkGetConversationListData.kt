/*
 * Carries a nextSeq string and an Int count; neither has a default, so both must be present.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkGetConversationListData(
    val nextSeq: String,
    val count: Int
)
