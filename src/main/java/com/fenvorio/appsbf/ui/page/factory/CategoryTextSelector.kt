/*
 * Maps a category item to its name for display as text.
 */
package com.fenvorio.appsbf.ui.page.factory

import com.fenvorio.applib.api.AdminSundryGetCategoryItem

internal val CategoryTextSelector: (AdminSundryGetCategoryItem) -> CharSequence = { it.name }
