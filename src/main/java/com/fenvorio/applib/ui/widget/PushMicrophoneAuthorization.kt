/*
 * Publishes the page task uuid on microphoneAuthorizationSubject as a microphone request.
 */
package com.fenvorio.applib.ui.widget

fun pushMicrophoneAuthorization(uuid: String, data: String) {
    microphoneAuthorizationSubject.onNext(uuid)
}
