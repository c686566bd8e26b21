package com.fenvorio.appsbf.ui.page.pass

/**
 * Shared predicate that always answers false.
 */
internal object ShowroomPassPageNever : () -> Boolean {
    override fun invoke(): Boolean = false
}
