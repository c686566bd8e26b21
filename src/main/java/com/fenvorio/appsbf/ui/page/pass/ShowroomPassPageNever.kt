package com.fenvorio.appsbf.ui.page.pass

/**
 * Shared predicate that always answers false: ShowroomPassPage passes it to validFactory, so a
 * limited factory still gets its pass.
 */
internal object ShowroomPassPageNever : () -> Boolean {
    override fun invoke(): Boolean = false
}
