/*
 * Serializable record of id and text, where explain may be missing and then becomes null.
 */
package com.fenvorio.applib.vm

import kotlinx.serialization.Serializable

@Serializable
data class ToyInfoMaterialInfo(val id: Long, val text: String, val explain: String? = null) {


}
