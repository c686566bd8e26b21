package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.factoryCategoryTypeSelect
import com.fenvorio.applib.factoryCategoriesSubject

/**
 * A null response or null data leaves the subject's current value untouched.
 */
internal suspend fun loadFactoryCategories(state: ClientState) {
    factoryCategoryTypeSelect(state)
        ?.data
        ?.let { factoryCategoriesSubject.onNext(it) }
}
