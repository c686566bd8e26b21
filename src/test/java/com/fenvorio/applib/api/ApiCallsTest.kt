package com.fenvorio.applib.api

import com.fenvorio.applib.ClientState
import com.fenvorio.stubs.backend.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiCallsTest {
    private val stub = BackendStub(port = 0, seedJson = null)
    private lateinit var state: ClientState

    @Before
    fun start() {
        state = ClientState(token = "", webUpdateTime = 0, backendUrlStart = stub.start())
    }

    @After
    fun stop() = stub.stop()

    /** Logs in as the seed's first user (bound to factory 1) the way the login page does. */
    private suspend fun login(phone: String = "13800000001") {
        state.adminSundrySendSms(phone)
        val reply = state.adminSignMobileLogin(phone, stub.lastSmsCode(phone)!!)
        state.token = reply!!.data!!.factoryAppId!!
    }

    @Test
    fun loginWithSmsCodeGivesAWorkingToken() = runBlocking {
        login()
        assertEquals(1, state.adminSignAuth()?.factoryId)
    }

    @Test
    fun unknownTokenIsRefused() = runBlocking {
        state.token = "not-a-session"
        val errors = mutableListOf<Throwable>()
        state.exceptionQueue.subscribe { errors += it }
        assertNull(state.adminSignAuth())
        // The stand-in answers HTTP 401 {"code":401,...}. A device reads that body into
        // ApiHttpException(401); the JVM's HttpURLConnection drops the body of a 401 to a streamed
        // POST (every POST of ktor's Android engine), so here the queued error is the failed read.
        assertEquals(1, errors.size)
    }

    @Test
    fun toyListSearchesSortsAndPages() = runBlocking {
        login()
        val request = ToyListRequest(offset = 0, content = "遥控", order = ToyListRequestSort(exworksPrice = "asc"), isHide = 0)
        val first = state.toyList(request)!!.data!!
        assertEquals(listOf(1, 2, 7), first.list!!.map { it.id })
        assertEquals(ToyListResponseCount(toyCount = 3, toyHideCount = 1, toyDraftsCount = 1), first.count)
        assertEquals(listOf(7), state.toyList(request.copy(offset = 2))!!.data!!.list!!.map { it.id })
    }

    @Test
    fun hiddenToyMovesToTheHiddenTab() = runBlocking {
        login()
        assertEquals(200, state.toyBatchSetHide(listOf(1), 1)?.code)
        val hidden = state.toyList(ToyListRequest(offset = 0, isHide = 1))!!.data!!
        assertEquals(true, hidden.list!!.any { it.id == 1 && it.isHide == 1 })
        assertEquals(ToyListResponseCount(toyCount = 6, toyHideCount = 4, toyDraftsCount = 2), hidden.count)
    }
}
