/*
 * Carries who sent a route-back event and a boolean status.
 */
package com.fenvorio.applib

data class RouteBackEvent(
    val sender: Any,
    val status: Boolean,
)
