/*
 * Serializable record pairing a numeric id with a name read from the key ip_name.
 */
package com.fenvorio.applib.vm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToyInfoIPLicenseInfo(val id: Long, @SerialName("ip_name") val ipName: String) {

}
