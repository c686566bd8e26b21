/*
 * Wraps preview content in a 375-wide box, scaled by U.ratio, and provides the client state and
 * form context that widgets read from composition locals. DesignPreviewPreview shows the
 * unlimited-height mode.
 */
package com.fenvorio.applib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.rememberClientState
import com.fenvorio.applib.ui.widget.form.LocalFormContext
import com.fenvorio.applib.ui.widget.form.rememberFormContext

@Composable
fun DesignPreview(
    modifier: Modifier = Modifier,
    isLimit : Boolean = true,
    content : @Composable () -> Unit
) {
    // This local shadows the parameter, so the Box uses the sized modifier. With isLimit the
    // content may shrink but cannot exceed 375 by 667 times U.ratio dp. Without it only the width
    // is fixed, so the height can grow freely.
    val modifier = if(isLimit) modifier.sizeIn(
        minWidth = 0.dp,
        minHeight = 0.dp,
        maxWidth = (375 * U.ratio).dp,
        maxHeight = (667 * U.ratio).dp
    ) else modifier.width((375 * U.ratio).dp)

    // Each preview remembers its own fresh instances, so previews do not share state.
    CompositionLocalProvider(
        LocalClientState provides rememberClientState(),
        LocalFormContext provides rememberFormContext()
    ) {
        // TopStart pins smaller content to the top-left corner.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}


@Preview
@Composable
fun DesignPreviewPreview() {
    DesignPreview(isLimit = false) {
        // At 2000 scaled units this block is taller than the 667 cap, which shows the unlimited
        // height.
        Box(modifier = Modifier.fillMaxWidth().height((2000 * U.ratio).dp).background(Color.Red))
    }
}
