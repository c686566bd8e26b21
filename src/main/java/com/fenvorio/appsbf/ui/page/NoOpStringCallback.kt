/*
 * String callback that ignores its argument, null included, and does nothing.
 */
package com.fenvorio.appsbf.ui.page

internal object NoOpStringCallback : (String?) -> Unit {
    override fun invoke(value: String?) = Unit
}
