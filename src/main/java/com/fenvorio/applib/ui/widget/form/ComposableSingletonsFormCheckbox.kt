/*
 * Lays ten FormCheckbox items out in an Accompanist FlowRow: lambda_2 configures the row and
 * passes lambda_1 as its content, so the checkboxes wrap onto new lines when a line runs out of
 * width. lambda_1 has no ColumnScope receiver because FlowRow takes a plain composable lambda.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.fenvorio.applib.ui.U

// Sample checkboxes laid out in a flow row.
internal object ComposableSingletonsFormCheckboxKt {
    /**
     * Every item has the same options; only checked varies, true at the third, sixth and ninth
     * calls, so each line of the wrap mixes states.
     */
    internal val lambda_1: @Composable () -> Unit = {
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = false,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = false,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = true,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = false,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = false,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = true,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = false,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = false,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = true,
        )
        FormCheckbox(
            options = FormCheckboxOptions(
                id = 1,
                title = "传统外贸",
            ),
            checked = false,
        )
    }
    /**
     * Spacing scales with U.ratio: mainAxisSpacing separates items within a line and
     * crossAxisSpacing separates wrapped lines, so a ratio of 2 gives 50.dp and 19.dp.
     * SizeMode.Expand makes each line fill the available width, with items packed from the start.
     */
    internal val lambda_2: @Composable () -> Unit = {
        val mainAlignment = MainAxisAlignment.Start
        val sizeMode = SizeMode.Expand
        val crossAxisSpacer = (9.5f * U.ratio).dp
        FlowRow(
            mainAxisSize = sizeMode,
            mainAxisAlignment = mainAlignment,
            mainAxisSpacing = (25 * U.ratio).dp,
            crossAxisSpacing = crossAxisSpacer,
            content = lambda_1,
        )
    }
}
