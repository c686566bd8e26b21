package com.fenvorio.appsbf.ui.page.factory

/**
 * Not a data class, so instances with identical fields still compare unequal.
 */
class BindFactoryBoxInfo (
    val name: String?,
    val number: String?,
    val bindTime: String,
    val bindId: Int,
    val logo: String?,
    val isLimitedFactory: Boolean = false
)
