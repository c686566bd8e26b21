/*
 * Value holder for a factory entry and its bind state; only logo and isLimitedFactory have
 * defaults, and equality compares all eight constructor fields.
 */
package com.fenvorio.appsbf.ui.page.factory

data class BindFactoryMoreBoxInfo (
    val factoryId: Int,
    val name: String?,
    val contact: String?,
    val telephone: String?,
    val registerTime: String,
    val isBind: Boolean,
    val logo: String? = null,
    val isLimitedFactory: Boolean = false
)
