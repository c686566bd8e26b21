/*
 * Checks that postJson, when the local BackendStub rejects the request, returns null rather than
 * throwing. It also checks that exactly one ApiHttpException lands on the client's exceptionQueue,
 * carrying the reply's code and msg.
 */
package com.fenvorio.applib

import com.fenvorio.applib.api.AdminSundrySendSmsRequest
import com.fenvorio.applib.api.AdminSundrySendSmsResponse
import com.fenvorio.stubs.backend.BackendStub
import io.ktor.client.request.setBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiHttpClientTest {
    @Test
    fun nonOkReplyIsQueuedAsApiHttpExceptionAndGivesNull() {
        val stub = BackendStub(port = 0, seedJson = null)
        // The URL that stub.start() returns becomes the client's backendUrlStart, so the request
        // goes to the stub.
        val state = ClientState(token = "", webUpdateTime = 0, backendUrlStart = stub.start())
        try {
            val errors = mutableListOf<Throwable>()
            // This subscribes before the request, so the error that the call queues is collected
            // into errors.
            state.exceptionQueue.subscribe { errors += it }
            // a malformed phone number: HTTP 400 {"code":400,"msg":"手机号格式不正确"}
            val result = runBlocking {
                with(ApiHttpClient) {
                    state.postJson<AdminSundrySendSmsResponse>("v1_0/api/admin/sundry/sendSms") {
                        setBody(AdminSundrySendSmsRequest("123"))
                    }
                }
            }
            assertNull(result)
            // single() fails the test if no error or more than one error was queued.
            val e = errors.single() as ApiHttpException
            assertEquals(400, e.code)
            assertEquals("手机号格式不正确", e.message)
        } finally {
            // In finally, so the stub stops even when an assertion fails.
            stub.stop()
        }
    }
}
