/*
 * Round-trips a ClientState through saveClientState and loadClientState on Robolectric's
 * application context. It sets non-default token, webUpdateTime, agreement and permission values.
 */
package com.fenvorio.applib

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClientStateStoreTest {
    @Test
    fun savedStateLoadsBack() {
        val context = RuntimeEnvironment.getApplication()
        val state = ClientState(
            token = "t-1", webUpdateTime = 7, backendUrlStart = "http://127.0.0.1:1",
            agreeTheAgreement = true, allowPermissions = mutableSetOf("android.permission.CAMERA"),
        )
        context.saveClientState(state)
        // Passes only if every property that ClientState's equals compares survives the round
        // trip.
        assertEquals(state, context.loadClientState())
    }
}
