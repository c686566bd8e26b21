/*
 * Fetches categories and emits their data, or an empty list if it is null, to
 * factoryCategoriesSubject; a null response emits nothing.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.factoryCategoryTypeSelect
import com.fenvorio.applib.factoryCategoriesSubject

suspend fun ClientState.loadFactoryCategories() {
    factoryCategoryTypeSelect()?.let {
        factoryCategoriesSubject.onNext(it.data.orEmpty())
    }
}
