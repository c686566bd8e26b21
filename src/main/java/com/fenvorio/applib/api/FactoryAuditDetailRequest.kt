/*
 * Wraps one integer id in a class that kotlinx.serialization can encode and decode.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryAuditDetailRequest(val id:Int)
