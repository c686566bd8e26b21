package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Runs the action on the view and hands its result to the waiting caller.
fun CoroutineScope.syncInMainResume(
    continuation: Continuation<Any?>,
    action: (WebView) -> Any?,
    view: WebView,
) = continuation.resume(action(view))
