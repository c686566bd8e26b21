/*
 * Asks the client to update categories only when the shared subject still holds no value.
 */
package com.fenvorio.appsbf.ui.page.factory

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.updateCategories
import com.fenvorio.applib.categoriesSubject

internal suspend fun loadCategoriesIfMissing(clientState: ClientState) {
    if (categoriesSubject.value == null) {
        clientState.updateCategories()
    }
}
