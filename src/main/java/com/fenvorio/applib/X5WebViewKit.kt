/*
 * Keeps one cached X5 WebView per string key and exposes process-wide Rx subjects that carry web
 * events to subscribers. ensureWebView builds a view the first time a key is asked for and adds
 * long-press and download listeners that publish image and video events tagged with that key.
 * rememberWebView hands that cached view to Compose. Key-based methods look the view up in the
 * cache and do nothing, or return null, when the key has none. They drive navigation or call page
 * callbacks on window.skybirdFactory through evaluateJavascript.
 */
package com.fenvorio.applib

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import org.json.JSONObject

object X5WebViewKit {
    /**
     * Keys name the cached views; aiKey also changes long-press handling in ensureWebView.
     */
    val commonKey = "default"
    val extSiteKey = "extSite"
    val extSiteExKey = "extSiteEx"
    val dialogKey = "dialog"
    val chatDetailKey = "chatDetail"
    val noticeDetailKey = "noticeDetailKey"
    val floatBallKey = "floatBall"
    val imChatKey = "im-chat-webview"
    val aiKey = "ai-page"

    /**
     * WebView's Cache for multiple
     */
    private val viewMap: MutableMap<String, WebView> = mutableMapOf()

    /**
     * BehaviorSubject hands each new subscriber the most recent value first, unlike the
     * PublishSubjects below, which deliver only later events.
     */
    val currentKey = BehaviorSubject.create<String>()

    val params = BehaviorSubject.create<String>()

    val onLoadUrlPublisher = PublishSubject.create<WebViewLoadUrlEvent>()
    val onLongClickImagePublisher = PublishSubject.create<WebViewLongClickImageEvent>()
    val onDownloadVideoPublisher = PublishSubject.create<WebViewDownloadVideoEvent>()
    val onClickFloatButtonPublisher = PublishSubject.create<WebViewClickFloatButtonEvent>()
    val onSiteTitleChanged = PublishSubject.create<WebViewTitleChangedEvent>()
    val onInvokeGoBack = PublishSubject.create<Unit>()

    val chatDetailUserId = BehaviorSubject.create<String>()

    /**
     * remember(key) keeps the state across recompositions and rebuilds it only when key changes;
     * composables sharing a key get the same cached WebView.
     */
    @Composable
    fun Context.rememberWebView(key: String): MutableState<WebView> =
        remember(key) { mutableStateOf(ensureWebView(key)) }

    fun findWebView(key: String): WebView? = viewMap[key]

    /**
     * The Context is used only when the view is first created; later calls with the same key
     * return the existing instance.
     */
    fun Context.ensureWebView(key: String): WebView {
        if (!viewMap.containsKey(key)) {
            Log.d("appsbf", "web-multi-view ensure new: $key")
            viewMap[key] = WebView(this).apply {
                // Returning true consumes the long press, while false lets the WebView's default
                // handling run.
                setOnLongClickListener {
                    val result = hitTestResult
                    when (result.type) {
                        WebView.HitTestResult.IMAGE_TYPE,
                        WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                            onLongClickImagePublisher.onNext(
                                WebViewLongClickImageEvent(
                                    key,
                                    result.extra
                                )
                            )
                            true
                        }

                        WebView.HitTestResult.EDIT_TEXT_TYPE -> {
                            false
                        }

                        else -> {
                            // Non-image, non-edit targets are consumed, which suppresses default
                            // long-press behavior, except in the aiKey view.
                            key != aiKey
                        }
                    }
                }
                // Only MIME types starting with "video" are forwarded; for example, video/mp4
                // publishes an event and application/pdf does nothing.
                setDownloadListener { src, _, _, mimetype, _ ->
                    if (mimetype.startsWith("video")) {
                        // let subscribers download it
                        onDownloadVideoPublisher.onNext(WebViewDownloadVideoEvent(key, src, mimetype))
                    }
                }
            }
        }
        Log.d("appsbf", "web-multi-view ensure: $key")
        return viewMap[key]!!
    }

    fun Context.initX5() {
        WebView.setWebContentsDebuggingEnabled(true)
        val map = mapOf(
            Pair("use_speedy_classloader", true),
            Pair("use_dexloader_service", true)
        )
        QbSdk.initTbsSettings(map)
        QbSdk.setDownloadWithoutWifi(true);
        // Both callbacks are empty, so the app gets no signal when initialization finishes.
        QbSdk.initX5Environment(this, object: QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
            }

            override fun onViewInitFinished(p0: Boolean) {
            }

        })
    }

    fun Context.clearAllWebViewCache() {
        QbSdk.clearAllWebViewCache(this, true)
    }

    fun WebView.logHistory() {
        val backForwardList = copyBackForwardList()
        Log.d("appsbf", "WebView History CanGoBack: ${canGoBack()}")
        Log.d("appsbf", "WebView History Size: ${backForwardList.size}")
        Log.d("appsbf", "WebView History Current: ${backForwardList.currentItem?.url}")
        for (index in 0 until backForwardList.size) {
            Log.d("appsbf", "WebView History: ${backForwardList.getItemAtIndex(index)?.url}")
        }
    }

    /**
     * Counts history entries instead of checking the current position, so on the first of two
     * entries it still returns true.
     */
    fun WebView.canGoBack2(): Boolean {
        val backForwardList = copyBackForwardList()
        return backForwardList.size > 1
    }

    /**
     * location.replace swaps the current history entry instead of adding one, and JSONObject.quote
     * turns the URL into a quoted, escaped JS string literal.
     */
    fun loadUrlWithClear(url: String, key: String) {
        viewMap[key]?.apply {
            evaluateJavascript("window.location.replace(${JSONObject.quote(url)});", null)
        }
    }

    fun reload(key: String = commonKey) {
        viewMap[key]?.reload()
    }

    /**
     * Drops the back/forward list, then loads about:blank in place of the current entry.
     */
    fun clearHistory(key: String = commonKey) {
        viewMap[key]?.apply {
            clearHistory()
            evaluateJavascript("window.location.replace('about:blank');", null)
        }
    }

    fun getUrl(key: String = commonKey): String? {
        return viewMap[key]?.url
    }

    fun getTitle(key: String = commonKey): String? {
        return viewMap[key]?.title
    }

    /**
     * Runs only if the page registered callback.onShow: it copies each field parsed from
     * getAndroidSdkFields() onto window.skybirdFactory, then calls onShow.
     */
    fun callOnShow(key: String) {
        viewMap[key]?.apply {
            evaluateJavascript("""(function() {
    var onShow = window.skybirdFactory.callback?.onShow;
    if (onShow) {
        var fields = JSON.parse(window.skybirdFactory.getAndroidSdkFields());
        Object.keys(fields).forEach((k) => {
            window.skybirdFactory[k] = fields[k];
        });
        console.log('onShow', fields);
        onShow();
    }
})();""") {}
        }
    }

    fun evaluateJs(code: String, key: String = commonKey) {
        viewMap[key]?.apply {
            evaluateJavascript(code) {}
        }
    }

    /**
     * After this, findWebView returns null for every key until views are ensured again.
     */
    fun destroyAll() {
        viewMap.forEach { (_, value) ->
            value.destroy()
        }
        viewMap.clear()
    }


    /**
     * count is inlined as a number literal, and totalUnreadMessageCount is stored only when the
     * callback exists.
     */
    fun WebView.totalUnreadMessageCountChanged(count: Int) {
        evaluateJavascript("""
            (function() {
                var onTotalUnreadMessageCountChanged = window.skybirdFactory.callback?.onTotalUnreadMessageCountChanged;
                if (onTotalUnreadMessageCountChanged) {
                    console.log('onTotalUnreadMessageCountChanged');
                    onTotalUnreadMessageCountChanged($count);
                    window.skybirdFactory.callback.totalUnreadMessageCount = $count;
                }
            })();
        """.trimIndent()) {}
    }

    fun WebView.noticeCountChanged(count: Int) {
        evaluateJavascript("""
            (function() {
                var onNoticeCountChanged = window.skybirdFactory.callback?.onNoticeCountChanged;
                if (onNoticeCountChanged) {
                    console.log('onNoticeCountChanged');
                    onNoticeCountChanged($count);
                }
            })();
        """.trimIndent()) {}
    }

    /**
     * type is inlined as a number, and id goes through JSONObject.quote so it becomes a JS string;
     * for example, id 42 becomes "42".
     */
    fun WebView.recvNewNotice(type: Int, id: String) {
        evaluateJavascript("""
            (function() {
                var onRecvNewNotice = window.skybirdFactory.callback?.onRecvNewNotice;
                if (onRecvNewNotice) {
                    console.log('onRecvNewNotice');
                    onRecvNewNotice($type, ${JSONObject.quote(id)});
                }
            })();
        """.trimIndent()) {}
    }
}
