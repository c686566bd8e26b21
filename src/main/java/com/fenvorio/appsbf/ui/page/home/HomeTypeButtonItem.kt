/*
 * Requires each implementer to expose one read-only String named text.
 */
package com.fenvorio.appsbf.ui.page.home

interface HomeTypeButtonItem {
    val text: String
}
