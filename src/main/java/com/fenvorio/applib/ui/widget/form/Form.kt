/*
 * Lays out form content in a full-width column and hands one FormContext to every descendant
 * through a composition local. The context and item keys are remembered, so they stay the same
 * across recompositions.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import java.util.UUID

/**
 * 表单容器
 */
@Composable
fun Form(
    modifier: Modifier = Modifier,
    context: FormContext = rememberFormContext(),
    content: @Composable ColumnScope.() -> Unit
) {
    val clientState = LocalClientState.current

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The provider sits inside Column so that content still runs with the ColumnScope receiver
        // while also seeing the context.
        CompositionLocalProvider(LocalFormContext provides context) {
            content()
        }
    }
}

/**
 * Reading LocalFormContext outside a Form has no default value and throws.
 */
val LocalFormContext = compositionLocalOf<FormContext> {
    error("No form context")
}

@Composable
fun rememberFormContext(): FormContext {
    // The state holder never leaves remember, so each call site keeps its first FormContext until
    // it leaves composition.
    return remember {
        mutableStateOf(FormContext())
    }.value
}

@Composable
fun rememberFormItemKey(): String {
    // Each call site gets its own random key, stable across recompositions, for use as its entry
    // in validateTips.
    return remember {
        mutableStateOf(UUID.randomUUID().toString())
    }.value
}


@Composable
@Preview
fun FormPreview() {
    // Shows an empty Form.
    DesignPreview {
        Form {
        }
    }
}
