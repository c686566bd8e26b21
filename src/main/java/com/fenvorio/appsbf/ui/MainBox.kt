/*
 * Serves as the root composable of the app shell. It reads the current navigation route and the
 * logged-in client info, then turns events from many RxJava streams into remembered Compose state.
 * Those streams include exceptions, scroll offsets, floating-button clicks, WeChat login codes,
 * version updates, downloads and IM messages. That state drives a set of modal dialogs and is
 * passed to MainBoxContent, which renders the page inside loading and tip wrappers. Data flows one
 * way: subjects and clientState streams emit, consumers write into MutableState holders, and
 * recomposition reads them. Subscriptions live in DisposableEffect blocks and are disposed when
 * MainBox leaves composition or clientState changes.
 */
package com.fenvorio.appsbf.ui

import android.app.Activity
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.DownloadInfo
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.VersionInfo
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.api.IndexBusinessNumberResponseData
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.isShowFloatingBarSubject
import com.fenvorio.applib.isShowFloatingPublishSubject
import com.fenvorio.applib.isShowFloatingPurchaseSubject
import com.fenvorio.applib.isShowFloatingShareSubject
import com.fenvorio.applib.isShowNoVipDialogSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.LoadingPaneBox
import com.fenvorio.applib.ui.widget.TipMessageBox
import com.fenvorio.applib.ui.widget.TopMessageBox
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.UMengTokenSigner
import com.fenvorio.appsbf.appIntentRouteTo
import com.fenvorio.appsbf.im.offlinePushExtStringSubject
import com.fenvorio.appsbf.im.actionForExt
import com.fenvorio.appsbf.ui.page.webViewImChatInited
import com.fenvorio.appsbf.ui.page.webViewIndustryInited
import com.fenvorio.appsbf.ui.page.webViewReportPageInited
import com.fenvorio.appsbf.ui.page.gists.gistsItemButtonClickPublish
import com.fenvorio.appsbf.ui.page.home.homeFlushAt as homeFlushAtSubject
import com.fenvorio.appsbf.ui.page.home.homeFlush
import com.fenvorio.appsbf.ui.widget.ConfirmDialog
import com.fenvorio.appsbf.ui.widget.DataSourceDialog
import com.fenvorio.appsbf.ui.widget.DownloadFileDialog
import com.fenvorio.appsbf.ui.widget.LimitedDialog
import com.fenvorio.appsbf.ui.widget.LimitedFactoryDialog
import com.fenvorio.appsbf.ui.widget.NoVipDialog
import com.fenvorio.appsbf.ui.widget.PassDialog
import com.fenvorio.appsbf.ui.widget.PermissionDialog
import com.fenvorio.appsbf.ui.widget.Report2024Dialog
import com.fenvorio.appsbf.ui.widget.UnbindFactoryDialog
import com.fenvorio.appsbf.ui.widget.VersionUpdateDialog
import com.fenvorio.appsbf.ui.widget.WebViewAgreementDialog
import com.fenvorio.appsbf.ui.widget.versionDialogIsShow
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Fallback route item used whenever findRoute returns null for the current back-stack route.
 */
internal val defaultRoute = RouteItem.Bootstrap

/**
 * Any id published here is copied into factoryUnbindId while MainBox's subscription is active, and
 * a positive id opens the unbind confirmation. A PublishSubject does not replay, so ids emitted
 * while no subscriber is attached are lost.
 */
val factoryUnbindIdPublish = PublishSubject.create<Int>()
val factoryBindChangePublish = PublishSubject.create<Unit>()
/**
 * As a BehaviorSubject, it hands its latest business-number data to each new subscriber.
 */
val businessNumberData = BehaviorSubject.create<IndexBusinessNumberResponseData>()

@Composable
fun MainBox() {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    // Kept as a State object, and not only as a delegated value, so that FloatButtonClickConsumer
    // can read the latest entry from inside a subscription created once.
    val backStackEntryState = clientState.router.currentBackStackEntryAsState()
    val backStackEntry by backStackEntryState
    // Yields null while the back stack has no entry, and findRoute then receives null.
    val currentRoute by remember(backStackEntry) { derivedStateOf { backStackEntry?.destination?.route } }
    // Recomputed per route string; any route findRoute cannot map shows the Bootstrap item.
    val routeItemState = remember(currentRoute) { derivedStateOf { findRoute(currentRoute) ?: defaultRoute } }
    // An empty AdminSignMobileLoginClientInfo stands in until clientInfoSubject first emits.
    val clientInfoState = clientInfoSubject.subscribeAsState(AdminSignMobileLoginClientInfo())
    val clientInfo by clientInfoState
    // True only for a non-null, non-zero factoryId: null gives false, 0 gives false, and 12 gives
    // true.
    val factoryExists by remember(clientInfo) { derivedStateOf { if (clientInfo?.factoryId != null) clientInfo?.factoryId != 0 else false } }
    // Gives the one-time float-button subscription a stable holder that always returns the latest
    // factoryExists value.
    val factoryExistsState = rememberUpdatedState(factoryExists)
    // Survives recreation through rememberSaveable and is written by ScrollOffsetConsumer as
    // throttled offsets arrive.
    val rememberScrollPercentageState = rememberSaveable { mutableStateOf(0f) }
    val isShowBottomBar = isShowBottomBarSubject.subscribeAsState(true)
    val isShowFloatingBar = isShowFloatingBarSubject.subscribeAsState(true)
    val isShowFloatingPurchase = isShowFloatingPurchaseSubject.subscribeAsState(false)
    val isShowFloatingPublish = isShowFloatingPublishSubject.subscribeAsState(false)
    val isShowFloatingShare = isShowFloatingShareSubject.subscribeAsState(false)
    val getOfflinePushExtString by offlinePushExtStringSubject.subscribeAsState(null)

    // Keyed on the string itself, so emitting the same ext string twice in a row does not run
    // actionForExt again.
    LaunchedEffect(getOfflinePushExtString) {
        getOfflinePushExtString?.let {
            actionForExt(clientState, it, context)
        }
    }
    // 版本更新信息
    val hasNewVersionInfoState = remember { mutableStateOf<VersionInfo?>(null) }
    val hasNewVersionInfo by hasNewVersionInfoState
    // 下载文件信息
    var updateDownloadInfo by remember { mutableStateOf<DownloadInfo?>(null) }
    // 是否显示下载文件对话框
    val isShowDownloadFileDialogState = remember { mutableStateOf(false) }
    var isShowDownloadFileDialog by isShowDownloadFileDialogState
    // 下载更新大小
    val updateDownloadSizeState = remember { mutableStateOf(0L) }
    val updateDownloadSize by updateDownloadSizeState
    // 浮点按钮x轴
    val offsetX = remember { Animatable(U.displayWidth.toFloat()) }
    // 浮点按钮y轴
    val offsetY = remember { Animatable(U.displayHeight.toFloat()) }
    // 浮点按钮
    val floatingSize = remember { mutableStateOf(IntSize.Zero) }
    val floatingOffsetRight = remember { mutableStateOf(0f) }
    val floatingOffsetBottom = remember { mutableStateOf(0f) }
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(currentRoute) {
        Log.d("appsbf", "当前路由：${currentRoute}")
    }
    // 确认对话框
    val confirmDialogCodeState = remember { mutableStateOf("") } // 对话框提交code
    val confirmDialogDataState = remember { mutableStateOf("") } // 对话框提交数据
    val confirmDialogTextState = remember { mutableStateOf("") } // 对话框文本
    val isShowConfirmDialogState = remember { mutableStateOf(false) } // 是否显示对话框
    val isCanCancelConfirmDialogState = remember { mutableStateOf(true) } // 是否可取消对话框
    val confirmDialogCode by confirmDialogCodeState
    val confirmDialogData by confirmDialogDataState
    val confirmDialogText by confirmDialogTextState
    var isShowConfirmDialog by isShowConfirmDialogState
    val isCanCancelConfirmDialog by isCanCancelConfirmDialogState
    // 工厂解绑Id
    val factoryUnbindIdState = remember { mutableStateOf(0) }
    var factoryUnbindId by factoryUnbindIdState
    // The unbind confirmation is visible exactly while the id is positive. Publishing 37 opens it,
    // and resetting the id to 0 closes it.
    val isShowFactoryUnbindId by remember(factoryUnbindId) { derivedStateOf { factoryUnbindId > 0 } }
    // 是否显示数据源弹框
    var isShowDataSourceDialog by remember { mutableStateOf(false) }
    // 是否显示退出
    var isShowAppFinishDialog by remember { mutableStateOf(false) }
    // 首页刷新触发器
    val homeFlushAt by homeFlushAtSubject.subscribeAsState(0L)
    // Reruns when the flush timestamp or client info changes. The elvis binds before the
    // comparison, so a null or non-positive id skips the flush, and homeFlush receives the inverse
    // of isUpdateLoading.
    LaunchedEffect(homeFlushAt, clientInfo) {
        if (clientInfo.id ?: 0 > 0) {
            clientState.homeFlush(
                !clientInfo.isUpdateLoading
            )
        }
    }
    // 解绑工厂
    val isShowUnbindFactoryDialog by isShowUnbindFactoryDialogSubject.subscribeAsState(false)
    val isShowNoVipDialog by isShowNoVipDialogSubject.subscribeAsState(false)

    // Keyed on Unit, so the UMeng event subscription is made once per composition of MainBox and
    // never rebuilt for a new clientState.
    DisposableEffect(Unit) {
        val umSubscribe = UMengTokenSigner.event
            .subscribe(UmsDisposableConsumer(clientState))
        onDispose {
            umSubscribe.dispose()
        }
    }
    // 权限弹框
    PermissionDialog()
    PassDialog()
    // 协议弹框
    WebViewAgreementDialog()
    LimitedFactoryDialog()
    // 解绑工厂
    ConfirmDialog(
        isShowFactoryUnbindId,
        "确定解除绑定当前工厂？",
        onDismissRequest = {
            factoryUnbindId = 0
        },
        onConfirm = {
            if (it) {
                // The state holder itself is passed to unbindFactory; only the cancel branch below
                // resets the id directly, and the dialog stays open until the id drops to 0 or
                // below.
                clientState.launchIO { unbindFactory(this, factoryUnbindIdState) }
            } else {
                factoryUnbindId = 0
            }
        })
    // 退出提示
    ConfirmDialog(
        isShowAppFinishDialog,
        "确定退出？",
        canCancel = true,
        onDismissRequest = {
            isShowAppFinishDialog = false
        },
        onConfirm = {
            if (it) {
                // The three web-view init flags are reset before finishing. If the context is not
                // an Activity, the flags are still cleared but finish is skipped.
                webViewImChatInited.onNext(false)
                webViewIndustryInited.onNext(false)
                webViewReportPageInited.onNext(false)
                (context as? Activity)?.finish()
            } else {
                isShowAppFinishDialog = false
            }
        })
    // 功能限制提示
    LimitedDialog()
    DisposableEffect(Unit) {
        onDispose {
        }
    }
    // On dismiss, the dialog routes Home only when an intent route was pending, clearing that
    // route first. On selection, the pending flag becomes routeTo's second argument, and labels
    // other than the two listed do nothing.
    UnbindFactoryDialog(isShowUnbindFactoryDialog, {
        isShowUnbindFactoryDialogSubject.onNext(false)
        if (!appIntentRouteTo.value.isNullOrEmpty()) {
            appIntentRouteTo.onNext("")
            clientState.routeTo(RouteItem.Home, true)
        }
    }, {
        isShowUnbindFactoryDialogSubject.onNext(false)
        val hasTo = !appIntentRouteTo.value.isNullOrEmpty()
        when (it) {
            "绑定工厂" -> clientState.routeTo(RouteItem.BindFactory, hasTo)
            "注册工厂" -> clientState.routeTo("factory_register_new", hasTo)
        }
    })

    NoVipDialog(isShowNoVipDialog, {

    }, {
        isShowNoVipDialogSubject.onNext(false)
        if (it) {
            // The factory id is read from the subject at click time; if it is null, the path
            // contains the text "null".
            clientState.routeTo("webview?path=/member/activate-member?factory_id=${clientInfoSubject.value?.factoryId}")
        }
    })

    Report2024Dialog()

    // The lambda's flag is true when the user accepts. False marks the update cancelled, hides the
    // version dialog and reports the check as completed.
    VersionUpdateDialog(hasNewVersionInfo, { cancel ->
        if (!cancel) {
            VersionUpdater.cancelUpdate = true
            Log.d("Updater", "取消更新！")
            versionDialogIsShow.onNext(false)
            VersionUpdater.isVersionCheckCompleted.onNext(true)
        } else {
            Log.d("Updater", "确认更新！")
            hasNewVersionInfo?.let {
                // The download name is built as "v" plus the version and a fixed suffix. The
                // dialog is flagged visible before startDownload, so progress events have a dialog
                // to show in.
                updateDownloadInfo = DownloadInfo(
                    context,
                    it.url,
                    "v${it.version} 安装包",
                )
                Log.d("appsbf", "已完成下载初始化")
                isShowDownloadFileDialog = true
                updateDownloadInfo!!.startDownload()
            }
        }
    })
    // 下载文件对话框
    DownloadFileDialog(isShowDownloadFileDialog, updateDownloadInfo?.name ?: "", updateDownloadSize, hasNewVersionInfo?.size ?: 0L, {
        updateDownloadInfo?.cancelDownload()
        Log.d("appsbf", "已取消下载")
        isShowDownloadFileDialog = false
    })
    // 首页更新
    val updateBusinessNumber = rememberUpdatedState {
        clientState.launchIO { updateBusinessNumber(this) }
    }
    // SideEffect runs after every successful recomposition. On the "home" route, a business-number
    // update is therefore launched on each recomposition, not only once per navigation.
    SideEffect {
        if (currentRoute == "home") {
            updateBusinessNumber.value()
        }
    }
    // Called on every recomposition of MainBox.
    ShortcutIcon.shortcutTo()
    // Keyed on clientState, so every subscription below is recreated if clientState changes.
    // Consumers receive State holders because the values captured here would go stale.
    DisposableEffect(clientState) {
        val exception = clientState.exceptionQueue
            .subscribe(ExceptionQueueConsumer(clientState))
        val scroll = clientState.scrollOffset
            .throttleLast(200 * 2, TimeUnit.MILLISECONDS)
            .subscribe(ScrollOffsetConsumer(rememberScrollPercentageState))
        // 读取点击时的路由与工厂状态
        // Reads route and factory state when the event arrives. This subscription is created once
        // per clientState, so it reads them through their State objects.
        val float = clientState.onClickFloatButton
            .subscribe(FloatButtonClickConsumer(clientState, backStackEntryState, factoryExistsState))
        val floatLong = clientState.onLongClickFloatButton
            .subscribe(DebugLongClickConsumer(context, clientState))
        val weChat = WeChatKit.loginCode
            .subscribe(
                WeChatLoginConsumer(
                    clientState,
                    confirmDialogCodeState,
                    confirmDialogDataState,
                    confirmDialogTextState,
                    isShowConfirmDialogState,
                    isCanCancelConfirmDialogState
                )
            )
        val userInfo = clientInfoSubject
            .subscribe(ClientInfoConsumer(clientState, context))
        // Writes through the delegated state, which recomposes and opens the unbind confirmation
        // for positive ids.
        val unbindId = factoryUnbindIdPublish
            .subscribe { value ->
                factoryUnbindId = value
            }
        val flush2024 = gistsItemButtonClickPublish
            .subscribe {
                isShowDataSourceDialog = true
            }
        val finishRequest = clientState.onAppFinishRequest
            .subscribe {
                isShowAppFinishDialog = true
            }

        val webViewInvalid = clientState.onWebViewInvalidTokenRequest
            .subscribe(WebViewInvalidTokenConsumer(clientState))
        // 检查更新
        val checkUpdate = VersionUpdater.onCheckUpdateVersion
            .throttleFirst(3, TimeUnit.SECONDS)
            .subscribe(CheckUpdateVersionConsumer(clientState))
        // A non-null version written here makes VersionUpdateDialog show.
        val checkUpdateComplete = VersionUpdater.hasNewVersion
            .subscribe(NewVersionConsumer(hasNewVersionInfoState))
        val updateDownloadSuccess = VersionUpdater.onDownloadSuccess
            .subscribe(DownloadSuccessConsumer(context, isShowDownloadFileDialogState))
        val updateDownloading= VersionUpdater.onDownloading
            .subscribe(DownloadingConsumer(updateDownloadSizeState))
        val updateDownloadStart = VersionUpdater.onDownloadStart
            .subscribe(DownloadStartConsumer(clientState, context))
        val oemPushInit = clientState.onOEMPushInit
            .subscribe(OemPushInitConsumer(context))
        val onRecvNewMessage = ImKit.onRecvNewMessage
            // The consumer reads the clientInfo current at each message through its State.
            .subscribe(MainBoxOnRecvNewMessageConsumer(clientState, clientInfoState, context))
        val onCleanConversationUnread = ImKit.onCleanConversationUnread
            .subscribe(CleanConversationUnreadConsumer(clientState))
        // Disposes all 18 subscriptions made above; any subscription added to this block needs a
        // matching dispose here.
        onDispose {
            exception.dispose()
            scroll.dispose()
            float.dispose()
            floatLong.dispose()
            weChat.dispose()
            userInfo.dispose()
            unbindId.dispose()
            flush2024.dispose()
            finishRequest.dispose()
            webViewInvalid.dispose()
            checkUpdate.dispose()
            checkUpdateComplete.dispose()
            updateDownloadSuccess.dispose()
            updateDownloading.dispose()
            updateDownloadStart.dispose()
            oemPushInit.dispose()
            onRecvNewMessage.dispose()
            onCleanConversationUnread.dispose()
        }
    }
    // Always enabled, so the default back behaviour never runs. A pending intent route is cleared
    // and sends the user Home; otherwise routeBackAction runs on the main dispatcher.
    BackHandler(true) {
        if (!appIntentRouteTo.value.isNullOrEmpty()) {
            appIntentRouteTo.onNext("")
            clientState.routeTo(RouteItem.Home, true)
        } else {
            clientState.launchMain { routeBackAction() }
        }
    }
    ConfirmDialog(isShowConfirmDialog, confirmDialogText, canCancel = isCanCancelConfirmDialog, onDismissRequest = {
        isShowConfirmDialog = false
    }) {
        // The bind update runs only when the user confirms, a code is present and the data is
        // "can" or "exist"; the dialog closes in every case.
        if (it && confirmDialogCode.isNotEmpty()) {
            when (confirmDialogData) {
                "can", "exist" -> clientState.launchIO { updateWeChatBind(confirmDialogCodeState) }
            }
        }
        isShowConfirmDialog = false
    }
    // 数据来源对话框
    DataSourceDialog(isShowDataSourceDialog, {
        isShowDataSourceDialog = false
    })
    // 顶部通知
    TopMessageBox()
    LoadingPaneBox {
        TipMessageBox {
            // Receives State holders and Animatables instead of plain values, so MainBoxContent
            // reads them during its own recompositions.
            MainBoxContent(
                routeItem = routeItemState,
                isShowFloatingBar = isShowFloatingBar,
                isShowFloatingPurchase = isShowFloatingPurchase,
                isShowFloatingPublish = isShowFloatingPublish,
                isShowFloatingShare = isShowFloatingShare,
                floatX = offsetX,
                floatY = offsetY,
                floatSize = floatingSize,
                floatRight = floatingOffsetRight,
                floatBottom = floatingOffsetBottom,
                floatScope = coroutineScope,
                isShowBottomBar = isShowBottomBar,
                clientState = clientState,
            ).Content()
        }
    }
}

@Preview
@Composable
fun MainBoxPreview() {
    // Centres MainBox inside a full-size white Box within DesignPreview.
    DesignPreview {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White),
            contentAlignment = Alignment.Center
        ) {
            MainBox()
        }
    }
}
