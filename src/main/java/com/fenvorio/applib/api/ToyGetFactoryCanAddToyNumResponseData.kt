/*
 * Decodes a serialized response body that carries one nullable integer count.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ToyGetFactoryCanAddToyNumResponseData(val count: Int?)
