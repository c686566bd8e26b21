package com.fenvorio.appsbf

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.OssKit
import com.fenvorio.applib.VersionUpdater
import com.alibaba.sdk.android.oss.common.HttpMethod
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest
import com.fenvorio.applib.api.adminSignMobileLogin
import com.fenvorio.applib.api.adminSundryOssTmpAuth
import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLog

/** The route MainBox logs on every navigation. */
fun currentRoute() = ShadowLog.getLogsForTag("appsbf").map { it.msg }
    .lastOrNull { it.startsWith("当前路由：") }?.removePrefix("当前路由：")

/**
 * [key]'s PUT URL on the object storage (OssKit's endpoint), presigned in its query with a key that
 * admin/sundry/ossTmpAuth issues to this state's user, as a web page signs its uploads.
 */
fun ClientState.ossPutUrl(context: Context, key: String): String = runBlocking {
    val auth = adminSundryOssTmpAuth(5)!!.data!!
    with(OssKit) { auth.newClient(context) }.presignConstrainedObjectURL(GeneratePresignedUrlRequest(auth.bucket, key, 600, HttpMethod.PUT))
}

/**
 * A start with [phone]'s saved session: signs in through the api on the started [stub], accepts the
 * agreement, points the app (and its object storage) at the stand-in, launches MainActivity and skips
 * the update offer (made once a run), onto Home. Returns the saved state (its token calls the api as that user) and the activity.
 */
fun ComposeTestRule.startSignedIn(stub: BackendStub, phone: String = "13800000001"): Pair<ClientState, ActivityScenario<MainActivity>> {
    val base = stub.start()
    val context = ApplicationProvider.getApplicationContext<Application>()
    val state = context.loadClientState().apply { backendUrlStart = base; webUrlStart = base; agreeTheAgreement = true }
    runBlocking {
        state.adminSundrySendSms(phone)
        state.token = state.adminSignMobileLogin(phone, stub.lastSmsCode(phone)!!)!!.data!!.factoryAppId!!
    }
    context.saveClientState(state)
    VersionUpdater.updateJsonUrl = "$base/update.json"
    OssKit.endpointOverride = base
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    val offer = { onAllNodesWithText("下次更新").fetchSemanticsNodes().isNotEmpty() }
    assertTrue(settleUntil(10_000) { offer() || currentRoute() == RouteItem.Home.path })
    if (offer()) onAllNodesWithText("下次更新").onFirst().performClick()
    assertTrue(currentRoute().toString(), settleUntil(10_000) { currentRoute() == RouteItem.Home.path })
    return state to scenario
}
