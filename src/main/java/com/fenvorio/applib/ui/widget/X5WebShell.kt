/*
 * Hosts a keyed X5 WebView inside Compose and connects its pages to native features through a
 * JavaScript bridge object named by BuildConfig.APP_WEB_JSSDK_NAME. X5WebShell keeps the view for
 * its key and builds a JsSdk whose callbacks take page requests, run the work through
 * clientState.launchIO or launchMain, and answer with the request's uuid. One effect installs that
 * object, the page and chrome clients and the app-wide event subscriptions. Further effects route
 * location, picker, camera and microphone requests to activity-result launchers and report
 * keyboard visibility. navigationAction turns a page's navigation url into an app route.
 */
package com.fenvorio.applib.ui.widget

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fenvorio.applib.AudioRecordKit
import com.fenvorio.applib.BuildConfig
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.MapKit
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.WebViewTitleChangedEvent
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.js.JsSdk
import com.fenvorio.applib.js.JsSdkDownlaodParam
import com.fenvorio.applib.js.JsSdkGetConversationListData
import com.fenvorio.applib.js.JsSdkInvalidAction
import com.fenvorio.applib.js.JsSdkPayData
import com.fenvorio.applib.js.JsSdkSendCustomMessageData
import com.fenvorio.applib.js.JsSdkSendTextMessageData
import com.fenvorio.applib.js.JsSdkUploadMediaParam
import com.fenvorio.applib.js.JsSdkWxPayData
import com.fenvorio.applib.mainScope
import com.fenvorio.applib.toAllinpayAlipayMiniprogram
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.click
import com.fenvorio.applib.ui.makeThumbAsDataUrl
import com.fenvorio.applib.ui.matchDataUrl
import com.fenvorio.applib.ui.picker.ossDownload
import com.fenvorio.applib.ui.picker.ossUploadMedia
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * The app route a page's navigation(url) opens: an http(s) url opens the external site
 * (hideTitle=true without its title bar); the app paths carry their data query on.
 */
private fun navigationAction(url: String): suspend (ClientState) -> Unit {
    // Uri.parse accepts any string, so a malformed url or an unlisted path reaches the else branch
    // and throws JsSdkInvalidAction; onNavigation calls this before launchMain, so the throw
    // happens inside the bridge callback and not in a launched coroutine.
    val uri = Uri.parse(url)
    // getQueryParameter decodes the data value, and Uri.encode encodes it again so it can sit
    // inside a route string; a missing data parameter gives an empty string. Example:
    // ?data=%7B%22a%22%3A1%7D reads as {"a":1} and is passed on as %7B%22a%22%3A1%7D.
    val data = Uri.encode(uri.getQueryParameter("data") ?: "")
    return when {
        // Only the http and https schemes count as external, and the whole url, query included, is
        // encoded into the route. hideTitle is true for any value that getBooleanQueryParameter
        // does not read as false, so hideTitle=1 hides the bar and a missing parameter keeps it.
        uri.scheme == "http" || uri.scheme == "https" ->
            RouteExternalAction(uri.getBooleanQueryParameter("hideTitle", false), Uri.encode(url))

        uri.path == "/home" -> RouteHomeAction()
        uri.path == "/scanQr" -> RouteScanQrAction()
        uri.path == "/report" -> RouteReportAction(data)
        uri.path == "/industry" -> RouteIndustryAction(data)
        uri.path == "/chatDetail" -> RouteChatDetailAction(data)
        else -> throw JsSdkInvalidAction("无效的导航：$url")
    }
}

/**
 * The keyed X5 WebView with the JS bridge (BuildConfig.APP_WEB_JSSDK_NAME) on it.
 */
@Composable
fun X5WebShell(key: String, modifier: Modifier = Modifier) {
    val clientState = LocalClientState.current
    val context = LocalContext.current
    val jssdkName = BuildConfig.APP_WEB_JSSDK_NAME
    // ensureWebView supplies the view for this key; keeping it in remembered state lets the same
    // instance survive recompositions, and a new key fetches the view again.
    val webview = remember(key) { mutableStateOf(with(X5WebViewKit) { context.ensureWebView(key) }) }
    // Seeded once with the same view and handed to the helpers that take webviewDelegate instead
    // of webview.
    val webviewDelegate = remember(key) { mutableStateOf<WebView?>(webview.value) }
    // Runs emissions on the context's main executor. The picker, camera and microphone subjects
    // are observed on it so that their requests reach the activity-result launchers on the main
    // thread.
    val mainScheduler = remember { Schedulers.from(ContextCompat.getMainExecutor(context)) }
    // Starts at 100, so no progress bar is drawn until onProgressChanged reports a lower value; it
    // resets to 100 when the key changes.
    var progress by remember(key) { mutableIntStateOf(100) }
    // These three are not keyed, so they survive a key change. isInputVisible holds the last
    // keyboard state reported to the page, and the other two are handed to the long-press image
    // subscriber and drive the save-image menu.
    val isInputVisible = remember { mutableStateOf(false) }
    val isShowBottomMenu = remember { mutableStateOf(false) }
    val longClickImage = remember { mutableStateOf("") }
    // history entries the page pushed (pushState) and not yet popped
    val backCount = remember(key) { AtomicInteger(0) }
    // Emits the uuid of a pending location request once permission is granted;
    // locationUuidDelegate holds that uuid between the request and the permission result.
    val locationPublisher = remember { PublishSubject.create<String>() }
    val locationUuidDelegate = remember { mutableStateOf<String?>(null) }

    // A single granted permission counts as success and publishes the pending uuid, or an empty
    // string when none is stored. An all-denied or empty result map goes to permitDenied, which
    // also receives the uuid holder.
    val permitLauncher = clientState.rememberLauncherForPermit(context) { result ->
        if (result.values.any { it }) {
            locationPublisher.onNext(locationUuidDelegate.value ?: "")
        } else {
            clientState.permitDenied(jssdkName, webviewDelegate, locationUuidDelegate)
        }
    }
    // Only RESULT_OK with an intent counts as a pick. count defaults to 0 and media to the empty
    // JSON array text; any other result, such as the user backing out, is reported to the page as
    // cancelled.
    val pickLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            clientState.pickResolved(jssdkName, data.getIntExtra("count", 0), data.getStringExtra("media") ?: "[]", webviewDelegate)
        } else {
            clientState.pickCancelled(jssdkName, webviewDelegate)
        }
    }
    // Same rule as the picker: missing extras fall back to empty strings and zeros before
    // resolveCameraTask answers the page, and a non-OK result cancels the camera task.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            resolveCameraTask(
                jssdkName, data.getStringExtra("uri") ?: "", data.getIntExtra("size", 0), data.getStringExtra("type") ?: "",
                data.getStringExtra("ext") ?: "", data.getIntExtra("duration", 0), webview,
            )
        } else {
            cancelCameraTask(jssdkName, webview)
        }
    }
    // The granted flag of the single microphone permission request is passed on with the bridge
    // name so that the page's request can be answered.
    val microphoneAuthorizationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        clientState.microphoneAuthorizationResult(granted, jssdkName, webviewDelegate)
    }

    // Rebuilt only when key or clientState changes, so its callbacks keep this composition's
    // launchers, subjects and state. Callbacks given a uuid pass it along, so the later resolve or
    // reject reaches the matching page request; the IM calls answer through their callback
    // objects. JSON payloads are decoded inside the callback, so bad data throws there. onCanBack
    // blocks its calling thread with runBlocking until a mainScope coroutine resumes the
    // continuation, and then casts the value to Boolean.
    val jsSdk = remember(key, clientState) {
        JsSdk(
            onCatchException = { ex ->
                Log.d("appsbf", "jssdk exception: ${ex.message}")
                clientState.exceptionQueue.onNext(ex)
            },
            onToggleTabbarVisible = ShowBottomBar,
            onToggleBallVisible = FloatBarVisibilityHandler,
            onInvalidToken = { errMsg -> clientState.onWebViewInvalidTokenRequest.onNext(errMsg ?: "") },
            onSaveImage = { uuid, images ->
                clientState.launchIO(JsSdkDownloadAction(images, context, clientState, jssdkName, uuid, webview))
            },
            onShareToTimeline = { uuid, url -> clientState.launchIO { shareUrl(url, jssdkName, uuid, webviewDelegate, 1) } },
            onShareToSession = { uuid, url -> clientState.launchIO { shareUrl(url, jssdkName, uuid, webviewDelegate) } },
            onShareToFavorite = { uuid, url -> clientState.launchIO(shareImageTask(url, jssdkName, uuid, webviewDelegate)) },
            onShareMiniProgram = { uuid, json -> clientState.launchIO(shareMiniProgramTask(json, jssdkName, uuid, webview)) },
            onSendTextMessage = { uuid, data ->
                val param = Json.decodeFromString<JsSdkSendTextMessageData>(data)
                ImKit.sendTextMessage(param.receiver, param.text, JsSdkMessageCallback(clientState, jssdkName, uuid, webview),
                    ConversationErrorCallback(clientState, jssdkName, uuid, webviewDelegate))
            },
            onSendCustomMessage = { uuid, data ->
                ImKit.sendCustomMessage(Json.decodeFromString<JsSdkSendCustomMessageData>(data), JsSdkMessageCallback(clientState, jssdkName, uuid, webview),
                    ConversationErrorCallback(clientState, jssdkName, uuid, webviewDelegate))
            },
            onCleanConversationUnread = { uuid, userId ->
                ImKit.cleanConversationUnread(userId, { clientState.launchMain(ResolveEmptyThree(jssdkName, uuid, webview)) },
                    ConversationErrorCallback(clientState, jssdkName, uuid, webviewDelegate))
            },
            onGetConversationList = { uuid, data ->
                val param = Json.decodeFromString<JsSdkGetConversationListData>(data)
                ImKit.getConversationList(param.nextSeq.toLong(), param.count, { result ->
                    clientState.launchMain { taskResolve(webview.value, jssdkName, uuid, Json.encodeToString(result)) }
                }, ConversationErrorCallback(clientState, jssdkName, uuid, webviewDelegate))
            },
            onGetConversation = { uuid, data ->
                ImKit.getConversation(data, ConversationCallback(clientState, data, jssdkName, uuid, webviewDelegate),
                    ConversationErrorCallback(clientState, jssdkName, uuid, webviewDelegate))
            },
            onDeleteConversation = { uuid, userId ->
                ImKit.deleteConversation(userId, RemoveConversationLauncher(clientState, userId, jssdkName, uuid, webviewDelegate),
                    RemoveErrorCallback(clientState, jssdkName, uuid, webviewDelegate))
            },
            onGetLoginUser = { uuid, _ -> clientState.launchMain(ResolveLoginUser(jssdkName, uuid, webview)) },
            onGetLoginStatus = { uuid, _ -> clientState.launchMain(ResolveLoginStatus(jssdkName, uuid, webview)) },
            onBackToApp = { clientState.launchMain(RouteBackAction()) },
            onGetCurrentLocation = { uuid, _ ->
                clientState.launchMain(RequestLocation(context, uuid, permitLauncher, locationPublisher, locationUuidDelegate))
            },
            onPay = { uuid, data ->
                val param = Json.decodeFromString<JsSdkPayData>(data)
                if (param.type == "alipay") {
                    // The alipay path opens the mini program and resolves the page at once,
                    // without waiting for a payment outcome; every other type is rejected as
                    // unsupported.
                    context.toAllinpayAlipayMiniprogram(param.url)
                    clientState.launchMain(ResolveEmptyTwo(jssdkName, uuid, webview))
                } else {
                    clientState.launchMain(RejectUnsupported(jssdkName, uuid, webview))
                }
            },
            onWxPay = { uuid, data ->
                if (WeChatKit.requestPay(Json.decodeFromString<JsSdkWxPayData>(data))) {
                    // The boolean from requestPay decides the reply: true resolves at once with no
                    // payment result, and false rejects the request as WeChat unavailable.
                    clientState.launchMain(ResolveEmptyThree(jssdkName, uuid, webview))
                } else {
                    clientState.launchMain { webviewDelegate.rejectWeChatUnavailable(jssdkName, uuid) }
                }
            },
            onPaid = UpdateClientAccess,
            onGetAndroidSdkFields = {
                JSONObject()
                    .put("statusBarHeight", U.statusBarHeight.value!! / U.density)
                    .put("navigationBarHeight", U.navigationBarHeight.value!! / U.density)
                    .put("version", BuildConfig.APP_VERSION)
                    .toString()
            },
            onMapNavigation = { map, name, longitude, latitude ->
                with(MapKit) {
                    // Map names other than baidu and tencent are ignored. The Tencent call takes
                    // latitude before longitude, both as strings, which is the reverse of the
                    // callback's order.
                    when (map) {
                        "baidu" -> context.toBaiDuNav(name)
                        "tencent" -> context.toTencentNav(name, latitude.toString(), longitude.toString())
                    }
                }
            },
            onMapSearch = { map, address ->
                with(MapKit) {
                    // Likewise only baidu and tencent are handled, and any other name does
                    // nothing.
                    when (map) {
                        "baidu" -> context.toBaiDu(address)
                        "tencent" -> context.toTencent(address)
                    }
                }
            },
            onGetMapList = { uuid, _ ->
                val hasBaidu = with(MapKit) { context.isInstalledBaiDuMap() }
                val hasTencent = with(MapKit) { context.isInstalledTencentMap() }
                clientState.launchMain(TaskResolveWithVendors(jssdkName, uuid, hasBaidu, hasTencent, webviewDelegate))
            },
            onAlert = LimitTipHandler,
            onNavigation = { url -> clientState.launchMain(navigationAction(url)) },
            onFactoryLogoChanged = { logoUrl ->
                clientInfoSubject.value?.copy(logo = logoUrl)?.let { clientInfoSubject.onNext(it) }
            },
            onProductChanged = WebViewProductChangedHandler,
            onChatFriendIdChanged = ChatDetailUserIdHandler,
            onShareToApp = { uuid, data ->
                clientState.launchIO { shareImageToWeb(clientState, data, context, jssdkName, uuid, webview) }
            },
            onPhotoPicker = { uuid, data -> pickPhotos(uuid, data) },
            onCamera = { uuid, data -> startCameraFromJs(uuid, data) },
            onGetThumbnail = { uuid, data ->
                clientState.launchIO {
                    // The thumbnail is built inside launchIO with size argument 300. runCatching
                    // turns any failure, including an unreadable uri, into null, which is answered
                    // as NOT_EXIST.
                    val thumb = runCatching { context.makeThumbAsDataUrl(Uri.parse(data), 300) }.getOrNull()
                    // The answer goes through launchMain because the WebView must be touched from
                    // the main thread.
                    launchMain {
                        if (thumb != null) {
                            resolveThumb(webview, jssdkName, uuid, thumb)
                        } else {
                            taskReject(webview.value, jssdkName, uuid, "NOT_EXIST")
                        }
                    }
                }
            },
            onUploadMedia = { uuid, data ->
                val param = Json.decodeFromString<JsSdkUploadMediaParam>(data)
                context.ossUploadMedia(param, networkProgressHandler(clientState, param.uri, jssdkName, uuid, Ref.LongRef(), webview))
            },
            onMicrophoneAuthorization = { uuid, data -> pushMicrophoneAuthorization(uuid, data) },
            onStartMicrophone = { uuid, _ ->
                AudioRecordKit.startRecord(context, soundMeterHandler(clientState, webview))
                clientState.launchMain(X5WebShellJsSdk38Resolve(jssdkName, uuid, webview))
            },
            onStopMicrophone = { uuid, _ ->
                clientState.launchMain(X5WebShellJsSdk39Record(context, jssdkName, uuid, webview))
            },
            onOpenFile = { uuid, url ->
                clientState.launchMain(X5WebShellJsSdk40Open(context, Uri.parse(url).lastPathSegment ?: "", jssdkName, uuid, webview))
            },
            onFileExists = { uuid, data ->
                clientState.launchMain(X5WebShellJsSdk41Exists(context, Uri.parse(data).lastPathSegment ?: "", jssdkName, uuid, webview))
            },
            onDownload = { uuid, data ->
                val param = Json.decodeFromString<JsSdkDownlaodParam>(data)
                context.ossDownload(param, X5WebShellProgressLambda(clientState, param.url, jssdkName, uuid, Ref.LongRef(), webview))
            },
            onChangeFactory = { id -> runBlocking { JsSdkIoAction(id, clientState).invoke(this) } },
            onPushState = { backCount.incrementAndGet() },
            onPopState = { backCount.updateAndGet { maxOf(it - 1, 0) } },
            onCanBack = {
                runBlocking {
                    suspendCoroutine<Any?> { continuation ->
                        mainScope.launch { syncInMainResume(continuation, JsSdkCanGoBack, webview.value) }
                    }
                } as Boolean
            },
            onBackCount = { backCount.get() },
        )
    }

    // Keyed on key and jsSdk, so a new jsSdk is registered again under the same name; JavaScript
    // and DOM storage are switched on before the bridge is added.
    DisposableEffect(key, jsSdk) {
        val view = webview.value
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        // Exposes jsSdk to pages as window.<jssdkName>, the name the script below reads from.
        view.addJavascriptInterface(jsSdk, jssdkName)
        // Copies getAndroidSdkFields onto the bridge object, as callOnShow does.
        val sdkFieldsScript = """
            (function() {
                var fields = JSON.parse(window.${jssdkName}.getAndroidSdkFields());
                Object.keys(fields).forEach((k) => {
                    window.${jssdkName}[k] = fields[k];
                });
            })();
        """.trimIndent()
        // The fields script runs at page start and again at page finish, so the copied fields are
        // set once more after the document has loaded.
        view.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                view.evaluateJavascript(sdkFieldsScript, PageStartedCallback)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                view.evaluateJavascript(sdkFieldsScript, PageFinishedCallback)
            }

            // Resource load errors and HTTP error responses are only logged, off the main thread
            // through launchIO; the load itself is left to the super implementation.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                clientState.launchIO {
                    receivedErrorLog("${request.url} ${error.errorCode} ${error.description}")
                }
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) {
                super.onReceivedHttpError(view, request, response)
                clientState.launchIO {
                    receivedHttpErrorLog("${request.url} ${response.statusCode} ${response.reasonPhrase}")
                }
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            // Writing this state recomposes the shell, and the bar below shows while the value is
            // under 100.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress = newProgress
            }

            // Each received title is published with this shell's key, the title that JsSdkTitle44
            // gives for the view, and 1.
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                X5WebViewKit.onSiteTitleChanged.onNext(WebViewTitleChangedEvent(key, JsSdkTitle44(webview).invoke(view), 1))
            }

            override fun onConsoleMessage(message: ConsoleMessage): Boolean {
                // Only ERROR-level console output is logged, with its source and line; returning
                // the super result keeps the default handling.
                if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    clientState.launchIO {
                        consoleMessageErrorLog("${message.message()} (${message.sourceId()}:${message.lineNumber()})")
                    }
                }
                return super.onConsoleMessage(message)
            }
        }
        // Connects this view to the app-wide publishers: long-press image, video download, float
        // button, load-url and go-back, plus the IM new-message, revoked-message and
        // new-conversation streams. The subscriptions are handed to the effect's result.
        X5WebShellDisposableResult(
            X5WebViewKit.onLongClickImagePublisher.subscribe(LongClickImageConsumer(isShowBottomMenu, longClickImage)),
            X5WebViewKit.onDownloadVideoPublisher.subscribe(DownloadVideoConsumer(clientState, context)),
            X5WebViewKit.onClickFloatButtonPublisher.subscribe(OnClickFloatButtonConsumer(key, clientState, jssdkName, webview)),
            X5WebViewKit.onLoadUrlPublisher.subscribe(LoadUrlDisposable(key, clientState, webview)),
            ImKit.onRecvNewMessage.subscribe(ImOnRecvNewMessageConsumer(clientState, jssdkName, webview)),
            ImKit.onRecvMessageRevoked.subscribe(ImOnRecvMessageRevokedConsumer(clientState, jssdkName, webview)),
            ImKit.onNewConversation.subscribe(ImOnNewConversationConsumer(clientState, jssdkName, webview)),
            X5WebViewKit.onInvokeGoBack.subscribe(GoBackDisposable(clientState, webview)),
        )
    }
    DisposableEffect(key) {
        // Subscribes to the uuids published after a granted location permission, so the page's
        // location request is answered from there; it subscribes again when the key changes.
        LocationDisposeEffect(locationPublisher.subscribe(LocationPublisherConsumer(clientState, context, jssdkName, webview)))
    }
    DisposableEffect(key) {
        // Pick and camera requests posted to the shared subjects move to the main thread before
        // their consumers start the activity-result launchers.
        PickDisposeEffect(pickSubject.observeOn(mainScheduler).subscribe(PickSubjectConsumer(context, pickLauncher)))
    }
    DisposableEffect(key) {
        CameraDisposeEffect(cameraSubject.observeOn(mainScheduler).subscribe(CameraSubjectConsumer(context, cameraLauncher)))
    }
    DisposableEffect(key) {
        // Microphone permission requests follow the same path to their launcher.
        MicrophoneDisposeEffect(
            microphoneAuthorizationSubject.observeOn(mainScheduler)
                .subscribe(MicrophoneAuthorizationConsumer(microphoneAuthorizationLauncher))
        )
    }
    // Tells the page when the soft keyboard shows or hides.
    DisposableEffect(key) {
        // A context that is not an Activity gives no decor view, so no listener is added and null
        // is handed to the disposable.
        val decorView = (context as? Activity)?.window?.decorView
        val listener = decorView?.let { root ->
            ViewTreeObserver.OnPreDrawListener {
                // The IME inset is checked before every draw, and missing insets count as hidden.
                // Only a change from the last state updates isInputVisible and notifies the page,
                // so repeated frames send nothing.
                val visible = ViewCompat.getRootWindowInsets(root)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
                if (visible != isInputVisible.value) {
                    isInputVisible.value = visible
                    updateKeyboardVisibility(webview, isInputVisible)
                }
                // Returning true lets the frame draw.
                true
            }.also { root.viewTreeObserver.addOnPreDrawListener(it) }
        }
        PreDrawListenerDisposable(listener, context)
    }

    Box(modifier = modifier) {
        // The remembered view may still be attached to a parent from an earlier composition, and a
        // view that has a parent cannot be added again, so the factory detaches it first.
        AndroidView(
            factory = { webview.value.apply { (parent as? ViewGroup)?.removeView(this) } },
            modifier = Modifier.fillMaxSize(),
        )
        // progress runs from 0 to 100 and the indicator takes a fraction, so 45 becomes 0.45; at
        // 100 the bar is removed.
        if (progress < 100) {
            LinearProgressIndicator(progress = progress / 100f, modifier = Modifier.fillMaxWidth())
        }
        // Long-pressed image: save it to the album
        if (isShowBottomMenu.value) {
            // A white sheet pinned to the bottom of the shell while isShowBottomMenu is set.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color.White),
            ) {
                Text(
                    text = "保存图片",
                    modifier = Modifier
                        .fillMaxWidth()
                        .click {
                            // The menu closes before the save starts, and the url is read now, so
                            // a later long press cannot change what is saved.
                            isShowBottomMenu.value = false
                            val url = longClickImage.value
                            clientState.launchIO {
                                // A data URL is written to storage straight from its data and mime
                                // type, and any other url is downloaded. The tip reports failure
                                // whenever no uri comes back.
                                val dataUrl = matchDataUrl(url)
                                val uri = if (dataUrl != null) {
                                    context.contentResolver.savePicture(dataUrl.data, dataUrl.mime)
                                } else {
                                    downloadPicture(this, url, context.contentResolver)
                                }
                                tip(if (uri != null) "保存图片完成" else "保存图片失败")
                            }
                        }
                        .padding(16.dp),
                    textAlign = TextAlign.Center,
                )
                // Cancel only closes the menu.
                Text(
                    text = "取消",
                    modifier = Modifier
                        .fillMaxWidth()
                        .click { isShowBottomMenu.value = false }
                        .padding(16.dp),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
