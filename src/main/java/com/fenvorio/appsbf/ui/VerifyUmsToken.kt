/*
 * Sends the token from a UMTokenRet to adminSignMobileVerify and pushes any returned data to
 * clientInfoSubject; null results publish nothing.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSignMobileVerify
import com.fenvorio.applib.clientInfoSubject
import com.umeng.umverify.model.UMTokenRet

suspend fun ClientState.verifyUmsToken(umsToken: UMTokenRet) {
    val authToken = umsToken.token
    val mobileInfo = adminSignMobileVerify(authToken)
    mobileInfo?.data?.let { clientInfoSubject.onNext(it) }
}
