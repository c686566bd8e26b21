/*
 * Extends ClientState so it can start one background load in a given coroutine scope: it waits
 * serverDelayTime, runs the callback, and records success, result or error on the receiver's
 * fields.
 */
package com.fenvorio.applib.api

// postAsync, a ViewModel-style loader of another version (it reads ClientState fields that do not
// exist). factoryAuditDetail moved to FactoryKt.kt; nothing calls postAsync, so this file stays out
// of the build.

import android.util.Log

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType

import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public suspend inline fun ClientState.postAsync(noinline callback: () -> Unit, viewModelScope: CoroutineScope?) {
    // A new job is skipped only when the same scope and the same callback (compared with ==) are
    // already loading and have not yet succeeded.
    if (this.viewModelScope == viewModelScope && this.callback == callback && this.isLoading && !this.isSuccess) {
        // 当前正在加载
    } else {
        // 当前没有加载
        this.viewModelScope = viewModelScope
        viewModelScope?.launch {
            // isLoading is still false during this wait, so the guard above sees no load in
            // progress until it ends.
            delay(serverDelayTime)
            try {
                this@postAsync.isLoading = true

                val result = callback()

                if (result != null) {
                    this@postAsync.result = result

                    this@postAsync.isSuccess = true
                    this@postAsync.isError = false
                }
            } catch (e: Throwable) {
                // Catching Throwable also catches coroutine cancellation; both message fields get
                // the same possibly null text.
                this@postAsync.errorMessage = e.message
                this@postAsync.errorContent = e.message
                this@postAsync.isSuccess = false
                this@postAsync.isError = true

            } finally {
                // Runs on success, error or cancellation, so the guard lets a later call start
                // again.
                this@postAsync.isLoading = false
            }
        }
    }
}
