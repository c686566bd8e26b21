/*
 * Shows a vertical wheel-style picker of area names: rows are drawn in a custom layout offset by
 * the scroll value scrollAll, which starts two row heights down so the chosen row sits in the
 * third row position. Drag gestures move scrollAll within bounds computed during layout and track
 * the row nearest that position in lineCurrent. When a drag ends, the list snaps to that row and
 * reports it through onSelected if it differs from the current selection.
 */
package com.fenvorio.applib.ui.widget.area

import android.util.Log
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.ui.U
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

@Composable
fun AreaColumn(
    items: List<AdminSundryGetAreasItem>,
    modifier: Modifier = Modifier,
    selected: AdminSundryGetAreasItem? = null,
    onSelected: ((AdminSundryGetAreasItem)->Unit)? = null
) {
    // An absent selection gives index 0.
    val selectedIndex = max(items.indexOf(selected), 0)
    // Truncated to whole pixels, matching the integer maxHeight each row is measured with below.
    val lineHeight = (areaRowHeight*U.ratio*U.density).toInt().toFloat()
    // 顶部留白两行
    val scrollLimitTop = lineHeight*2
    // Keyed on selectedIndex, so a new selection from the caller resets the highlighted row and
    // the scroll offset.
    var lineCurrent = remember(selectedIndex) { mutableStateOf(selectedIndex) }
    var contentHeight by remember { mutableStateOf(0) }
    // Stays 0 until the first layout pass sets it.
    var scrollBottom by remember { mutableStateOf(0) }
    // With lineHeight 100 and index 3 this gives 200 - 300 = -100, placing row 3 at y 200.
    val scrollAll = remember(selectedIndex) { mutableStateOf((if (selectedIndex < 0) 0F else -lineHeight*selectedIndex)+scrollLimitTop) }
    val scrollableState = rememberScrollableState { delta ->
        var dy = 0f
        // 超出上下边界时回弹，否则按手势滑动
        dy = if (scrollAll.value > scrollLimitTop) {
            -(scrollAll.value -scrollLimitTop+1)
        } else if (scrollAll.value< scrollBottom) {
            -(scrollAll.value-scrollBottom) + 1
        } else {
            delta
        }
        scrollAll.value = scrollAll.value + dy
        // Rounds to the nearest row: scrollAll -160 with top 200 and lineHeight 100 gives
        // floor((160+200+50)/100) = 4.
        lineCurrent.value =  min(items.size - 1, floor(-(scrollAll.value-scrollLimitTop * 1.0-lineHeight * 0.5) / lineHeight).toInt() )
        dy
    }

    // Also runs on first composition, while no scroll is in progress.
    LaunchedEffect(scrollableState.isScrollInProgress) {
        if(!scrollableState.isScrollInProgress) {
            lineCurrent.value = max(lineCurrent.value, 0)
            // Snaps so the chosen row rests exactly in the third row position.
            scrollAll.value = scrollLimitTop - lineCurrent.value * lineHeight
            if(selectedIndex != lineCurrent.value) {
                val index = max(min(lineCurrent.value, items.size - 1), 0)
                if (items.isNotEmpty()) {
                    onSelected?.invoke(items[index])
                }
            }

        }
    }

    val scrollModifier = modifier
        .scrollable(scrollableState, orientation = Orientation.Vertical, enabled = true, reverseDirection = false,)

    // Compose 官方自定义布局
    Layout(
        content = {
            items.forEachIndexed { index, it ->
                AreaRow(it.name, color = if (selected==null || index != lineCurrent.value) Color(0xFFC1C1C1) else Color(0xFF333333))
            }
        },
        modifier = scrollModifier,
        measurePolicy = object: MeasurePolicy {
            override fun MeasureScope.measure(
                measurables:  List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Reading scrollAll here means each scroll change re-runs this layout.
                val y = scrollAll.value.toInt()
                return layout(constraints.maxWidth, constraints.maxHeight) {
                    var yCurrent = 0
                    measurables.forEach {
                        val placeable = it.measure(
                            constraints.copy(
                                maxHeight = (areaRowHeight *U.ratio * U.density).toInt(), // 行高约束
                            )
                        )
                        placeable.place(0, (yCurrent+y))
                        yCurrent += placeable.height // 累计测量
                    }

                    contentHeight = yCurrent
                    // With five 100-pixel rows and top 200 this is -200, where the last row rests
                    // in the third position.
                    scrollBottom = -contentHeight+scrollLimitTop.toInt()+lineHeight.toInt()

                    Log.d("areapicker", "maxHeight: ${constraints.maxHeight}")

                }
            }
        },
    )
}
