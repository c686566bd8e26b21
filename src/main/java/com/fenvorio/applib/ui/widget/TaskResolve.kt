package com.fenvorio.applib.ui.widget

import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

/**
 * Settles the page task taskUUID through ${jssdkName}.callback.taskResolve. result is script
 * text, so it goes in as the JS value it spells.
 */
fun taskResolve(webView: WebView?, jssdkName: String, taskUUID: String?, result: String) {
    webView?.evaluateJavascript(
        """
            (function() {
                var taskResolve = ${jssdkName}.callback?.taskResolve;
                if (taskResolve) {
                    taskResolve(${JSONObject.quote(taskUUID)}, $result);
                }
            })();
        """.trimIndent()
    ) {}
}

/**
 * Fails the page task taskUUID through ${jssdkName}.callback.taskReject; result is the reason,
 * passed as a JS string.
 */
fun taskReject(webView: WebView?, jssdkName: String, taskUUID: String?, result: String) {
    webView?.evaluateJavascript(
        """
            (function() {
                var taskReject = ${jssdkName}.callback?.taskReject;
                if (taskReject) {
                    taskReject(${JSONObject.quote(taskUUID)}, ${JSONObject.quote(result)});
                }
            })();
        """.trimIndent()
    ) {}
}
