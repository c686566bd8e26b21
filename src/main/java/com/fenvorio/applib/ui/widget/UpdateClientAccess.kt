/*
 * Publishes a copy of the current client info with access type 1 and isReloaded true.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.clientInfoSubject

/* UPDATE:
        更新权限
 */
internal object UpdateClientAccess : (Int, String) -> Unit {
    override fun invoke(newAccess: Int, expiratedDate: String) {
        // With no current value nothing is published, and a null access stays null while
        // isReloaded is still set.
        clientInfoSubject.value
            ?.copy(access = clientInfoSubject.value?.access?.copy(
                type = 1,
            ), isReloaded = true,)
            ?.let { clientInfoSubject.onNext(it) }
    }
}
