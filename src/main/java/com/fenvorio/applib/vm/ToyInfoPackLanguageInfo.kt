/*
 * Serializable pair of a numeric id and its text, both required when decoding.
 */
package com.fenvorio.applib.vm

import kotlinx.serialization.Serializable

@Serializable
data class ToyInfoPackLanguageInfo(val id: Long, val text: String) {

}
