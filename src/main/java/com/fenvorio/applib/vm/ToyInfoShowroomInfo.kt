/*
 * A serializable class with no properties, so any instance encodes without fields.
 */
package com.fenvorio.applib.vm

import kotlinx.serialization.Serializable

@Serializable
class ToyInfoShowroomInfo
