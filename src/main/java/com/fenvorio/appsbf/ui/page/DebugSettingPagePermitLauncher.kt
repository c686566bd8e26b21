/*
 * Callback that receives a string-to-boolean map and ignores it.
 */
package com.fenvorio.appsbf.ui.page

private object DebugSettingPagePermitLauncher : (Map<String, Boolean>) -> Unit {
    override fun invoke(it: Map<String, Boolean>) {
    }
}
