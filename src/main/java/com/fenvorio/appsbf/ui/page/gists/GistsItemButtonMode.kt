/*
 * Chooses a gists tile's badge: none, plus or minus.
 */
package com.fenvorio.appsbf.ui.page.gists

enum class GistsItemButtonMode {
    Normal,
    Plus,
    Minus,
}
