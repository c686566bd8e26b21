package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Launches the task on IO in the given scope and suspends until it hands back its result. */
internal class JsSdkIoAction(
    private val id: Int,
    private val clientState: ClientState,
) : suspend (CoroutineScope) -> Boolean {
    /**
     * The caller stays suspended while the task runs on IO, so the caller's own dispatcher is
     * never blocked.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean = suspendCoroutine { continuation ->
        scope.launch(Dispatchers.IO) {
            continuation.resume(jsSdkIoTask(id, clientState))
        }
    }
}

/**
 * Switches to factory id; true only when a switch to another factory succeeded.
 */
internal suspend fun jsSdkIoTask(id: Int, clientState: ClientState): Boolean = coroutineScope {
    suspendCoroutine { continuation ->
        launch { X5WebShellFactoryCheck(id, clientState, continuation).invoke(this) }
    }
}
