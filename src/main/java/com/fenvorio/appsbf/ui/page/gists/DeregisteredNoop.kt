/*
 * Callable object whose invoke does nothing, for callbacks needing no action.
 */
package com.fenvorio.appsbf.ui.page.gists

object DeregisteredNoop {
    operator fun invoke() { }
}
