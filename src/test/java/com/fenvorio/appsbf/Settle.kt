package com.fenvorio.appsbf

import androidx.compose.ui.test.junit4.ComposeTestRule

/**
 * Lets network replies arrive while the main clock runs, until [done] holds or [ms] pass; returns [done].
 * Recomposition under Robolectric needs the waitForIdle in each round.
 */
fun ComposeTestRule.settleUntil(ms: Long, done: () -> Boolean): Boolean {
    var left = ms
    while (left > 0 && !done()) {
        mainClock.advanceTimeBy(100)
        Thread.sleep(50)
        waitForIdle()
        left -= 100
    }
    return done()
}
