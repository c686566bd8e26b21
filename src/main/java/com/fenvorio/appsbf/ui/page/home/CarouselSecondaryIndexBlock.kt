/*
 * Sends the held index, capped by min at the item group count, to the callback if one is set; the
 * animatable argument is not read, so with 4 groups an index of 9 reports 4.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.api.QuotationPartsFindListByRandomResponseDatum
import kotlin.math.min

private class CarouselSecondaryIndexBlock(
    private val onBlock: ((Int) -> Unit)?,
    private val items: List<List<QuotationPartsFindListByRandomResponseDatum>>,
    private val index: MutableState<Int>,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        onBlock?.invoke(min(index.value, (items.size)))
    }
}
