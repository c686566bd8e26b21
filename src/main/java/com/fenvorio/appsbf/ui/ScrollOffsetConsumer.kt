/*
 * RxJava consumer that copies each emitted float into a Compose state, so composables reading that
 * state recompose.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.MutableState
import io.reactivex.rxjava3.functions.Consumer

internal class ScrollOffsetConsumer(
    private val scrollPercentage: MutableState<Float>
) : Consumer<Float> {

    override fun accept(offset: Float) {
        scrollPercentage.value = offset
    }
}
