/*
 * Carries a token, an update time and four URL prefixes, two of them mutable.
 */
package com.fenvorio.applib

data class SettingChangedEvent(
    val token: String,
    val webUpdateTime: Int,
    val webUrlStart: String,
    val backendUrlStart: String,
    var jicaiUrlStart: String,
    var peijianUrlStart: String,
)
