/*
 * Handles an input change by doing nothing with the given string.
 */
package com.fenvorio.appsbf.ui.page

private object DebugSettingInputChanged : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}
