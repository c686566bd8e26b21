/*
 * Publishes each visibility flag it receives to fpsViewVisibleSubject via onNext.
 */
package com.fenvorio.appsbf.ui.page

import com.fenvorio.applib.ui.fpsViewVisibleSubject

internal object FpsViewVisibleToggle : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        fpsViewVisibleSubject.onNext(visible)
    }
}
