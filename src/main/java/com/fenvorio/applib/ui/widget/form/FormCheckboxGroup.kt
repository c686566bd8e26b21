/*
 * Draws a titled white card of checkboxes that wraps them into rows, leaving the selection to the
 * caller. The group reads selectedOptions to decide which boxes are checked. It reports a new list
 * through onSelected on each toggle and keeps no selection state of its own. Options are matched
 * by their value field, not by object identity. A preview links the group to a remembered list so
 * each toggle flows back in as the next selection.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Checked states come only from selectedOptions. If onSelected is null, a tap reaches no callback
 * and the group changes nothing.
 */
@Composable
fun FormCheckboxGroup(
    title: String,
    options: List<FormCheckboxOptions>,
    modifier: Modifier = Modifier,
    selectedOptions: List<FormCheckboxOptions>? = null,
    onSelected: ((List<FormCheckboxOptions>) -> Unit)? = null,
    isRequired: Boolean = false
) {
    // The outer column always fills the width and does not take the caller's modifier; that
    // modifier goes to the inner card instead.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Padding comes before background, so the white rounded fill sits inside the 10 horizontal
        // and 5 vertical margin, not under it.
        Column(
            modifier = modifier
                .padding(horizontal = 10.dp * U.ratio, vertical = 5.dp * U.ratio)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(5.dp * U.ratio)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .height(35.dp * U.ratio),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1F) gives this box the row's leftover width. Both texts sit in the same
                // CenterStart box, so the asterisk at start padding 10 shows just left of the
                // title at 21.
                Box(
                    modifier = Modifier
                        .weight(1F)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    if (isRequired) {
                        Text(
                            modifier = Modifier.padding(start = 10.dp * U.ratio),
                            text = "*",
                            color = Color(0xFFEB3C3C),
                            fontSize = 15.sp * U.ratio,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Text(
                        modifier = Modifier.padding(start = 21.dp * U.ratio),
                        text = title,
                        color = Color(0xFF4F4F4F),
                        fontSize = 15.sp * U.ratio,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
            // Boxes that run out of width wrap to a new line, spaced 25 apart within a line and
            // 9.5 between lines. SizeMode.Expand makes the row take the full available width.
            FlowRow(
                mainAxisSize = SizeMode.Expand,
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = 25.dp * U.ratio,
                crossAxisSpacing = 9.5.dp * U.ratio,
                modifier = Modifier.padding(start = 21.dp * U.ratio, top = 13.5.dp * U.ratio, bottom = 24.dp * U.ratio)
            ) {
                // When selectedOptions is null, values stays null and the ?: false below leaves
                // every box unchecked.
                val values = selectedOptions?.map { it.value }
                options.forEach { option ->
                    FormCheckbox(option, values?.contains(option.value) ?: false) { checked ->
                        val selected = selectedOptions ?: emptyList()
                        // With the selection [1], checking option 3 reports [1, 3]. Unchecking
                        // option 1 filters by value and reports [].
                        onSelected?.invoke(if (checked) selected + option else selected.filter { it.value != option.value })
                    }
                }
            }
        }
    }
}

@Composable
@Preview
fun FormCheckboxGroupPreview() {
    // The remembered list feeds each onSelected result back as selectedOptions. It starts with
    // values 1 and 2, so the first two boxes begin checked.
    var options by remember {
        mutableStateOf(listOf(
            FormCheckboxOptions(1, "传统外贸"),
            FormCheckboxOptions(2, "传统内贸")
        ))
    }
    DesignPreview {
        Form {
            FormCheckboxGroup(title = "产品适合渠道", options = listOf(FormCheckboxOptions(1, "传统外贸"),
                FormCheckboxOptions(2, "传统内贸"), FormCheckboxOptions(3, "跨境电商"), FormCheckboxOptions(4, "国内电商"), FormCheckboxOptions(5, "批发/零售"),),
                selectedOptions = options, onSelected = {
                options = it
            })
        }
    }
}
