/*
 * Checks that markInit sets its subject to true at once, and that with Build.MANUFACTURER set to
 * OnePlus the value arrives only when runBlocking returns, at least a second later.
 */
package com.fenvorio.appsbf.ui

import android.os.Build
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MarkInitTest {
    @Test
    fun marksAtOnceExceptOnOnePlus() {
        val now = BehaviorSubject.create<Boolean>()
        runBlocking { markInit(now) }
        assertEquals(true, now.value)

        val old = Build.MANUFACTURER
        // MANUFACTURER is a static final field, so it is set by reflection; the finally block
        // restores it for later tests in this JVM.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "OnePlus")
        try {
            val later = BehaviorSubject.create<Boolean>()
            val started = System.nanoTime()
            runBlocking {
                markInit(later)
                // Checked before the block ends, so markInit's delayed child has not emitted yet.
                assertFalse(later.hasValue())
            }
            // runBlocking waits for the child launched on IO, which emits after its one-second delay
            assertEquals(true, later.value)
            assert(System.nanoTime() - started >= 1_000_000_000L)
        } finally {
            ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", old)
        }
    }
}
