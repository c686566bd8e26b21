/*
 * Serializable request body holding a single chat_id string, which is also its JSON key.
 */
package com.fenvorio.applib.api

@kotlinx.serialization.Serializable
data class AdminImSetReadRequestData(val chat_id: String)
