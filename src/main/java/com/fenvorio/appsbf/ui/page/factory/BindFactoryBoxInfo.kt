/*
 * Plain holder for one factory entry; every field has a default, so it can be built with no
 * arguments.
 */
package com.fenvorio.appsbf.ui.page.factory

class BindFactoryBoxInfo (
    val name: String? = null,
    val number: String? = null,
    val bindTime: String = "",
    val bindId: Int = 0,
    val logo: String? = null,
    val isLimitedFactory: Boolean = false
)
