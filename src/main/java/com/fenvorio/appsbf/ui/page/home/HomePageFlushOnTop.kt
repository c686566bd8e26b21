/*
 * When a scroll fling reaches the top, publishes the current time to homeFlushAt; other fling
 * states are ignored.
 */
package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.applib.ui.widget.ScrollColumnFling

internal object HomePageFlushOnTop : (ScrollColumnFling) -> Unit {
    override fun invoke(it: ScrollColumnFling) {
        if (it == ScrollColumnFling.Top) {
            homeFlushAt.onNext(System.currentTimeMillis())
        }
    }
}
