/*
 * Ensures the client's current factory has the given id, switching through clientState when it
 * differs. It reports the outcome to a suspended caller through the supplied continuation.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.factorySwitchBingFactory
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.currentFactorySubject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope

class X5WebShellFactoryCheck(
    private val id : Int,
    private val clientState : ClientState,
    private val continuation : Continuation<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    // resumes with true only when a switch to another factory succeeded
    override suspend fun invoke(scope: CoroutineScope) {
        val currentFactory = currentFactorySubject.value
        // A null current factory also counts as different, so a switch is attempted.
        if (currentFactory?.id != id) {
            val r = clientState.factorySwitchBingFactory(id)
            // A non-null response with null data still resumes with true but publishes no client
            // info.
            if (r != null) {
                r.data?.let {
                    clientInfoSubject.onNext(
                        it.copy(
                            isSwitched = true
                        )
                    )
                }
                continuation.resume(true)
                return
            }
        }
        // Reached when the factory already matches or the switch returned null; each path resumes
        // the continuation once.
        continuation.resume(false)
    }
}
