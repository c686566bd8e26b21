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
import com.fenvorio.appsbf.im.getOfflinePushExtStringSubject
import com.fenvorio.appsbf.im.actionForExt
import com.fenvorio.appsbf.ui.page.webViewImChatInited
import com.fenvorio.appsbf.ui.page.webViewIndustryInited
import com.fenvorio.appsbf.ui.page.webViewReportPageInited
import com.fenvorio.appsbf.ui.page.gists.getGistsItemButtonClickPublish
import com.fenvorio.appsbf.ui.page.home.getHomeFlushAt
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
import com.fenvorio.appsbf.ui.widget.getVersionDialogIsShow
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

private val defaultRoute = RouteItem.Bootstrap

/**
 * A PublishSubject replays nothing, so an id sent while MainBox has no subscription is lost.
 */
val factoryUnbindIdPublish = PublishSubject.create<Int>()
val factoryBindChangePublish = PublishSubject.create<Unit>()
/**
 * A BehaviorSubject keeps the latest value and hands it to every new subscriber.
 */
val businessNumberData = BehaviorSubject.create<IndexBusinessNumberResponseData>()

@Composable
fun MainBox() {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    val backStackEntry by clientState.router.currentBackStackEntryAsState()
    // Keyed on the back-stack entry, so a new route string is derived only when navigation changes
    // the top entry.
    val currentRoute by remember(backStackEntry) { derivedStateOf { backStackEntry?.destination?.route } }
    // A null route or one that findRoute does not recognise falls back to defaultRoute.
    val routeItem by remember(currentRoute) { derivedStateOf { findRoute(currentRoute) ?: defaultRoute } }
    val clientInfo by clientInfoSubject.subscribeAsState(AdminSignMobileLoginClientInfo())
    // Treats both a null factoryId and a factoryId of 0 as no factory bound.
    val factoryExists by remember(clientInfo) { derivedStateOf { if (clientInfo?.factoryId != null) clientInfo?.factoryId != 0 else false } }
    // rememberSaveable keeps the scroll value across configuration changes.
    var rememberScrollPercentage by rememberSaveable { mutableStateOf(0f) }
    val isShowBottomBar by isShowBottomBarSubject.subscribeAsState(true)
    val isShowFloatingBar by isShowFloatingBarSubject.subscribeAsState(true)
    val isShowFloatingPurchase by isShowFloatingPurchaseSubject.subscribeAsState(false)
    val isShowFloatingPublish by isShowFloatingPublishSubject.subscribeAsState(false)
    val isShowFloatingShare by isShowFloatingShareSubject.subscribeAsState(false)
    val getOfflinePushExtString by getOfflinePushExtStringSubject().subscribeAsState(null)

    // Restarts only when the ext string changes, so the same string arriving twice runs
    // actionForExt once. Null is skipped.
    LaunchedEffect(getOfflinePushExtString) {
        getOfflinePushExtString?.let {
            actionForExt(clientState, it, context)
        }
    }
    // 版本更新信息
    var hasNewVersionInfo by remember { mutableStateOf<VersionInfo?>(null) }
    // 下载文件信息
    var updateDownloadInfo by remember { mutableStateOf<DownloadInfo?>(null) }
    // 是否显示下载文件对话框
    var isShowDownloadFileDialog by remember { mutableStateOf(false) }
    // 下载更新大小
    var updateDownloadSize by remember { mutableStateOf(0L) }
    // 浮点按钮x轴
    val offsetX = remember { Animatable(U.displayWidth) }
    // 浮点按钮y轴
    val offsetY = remember { Animatable(U.displayHeight) }
    // 浮点按钮
    var floatingSize by remember { mutableStateOf(IntSize.Zero) }
    var floatingOffsetRight by remember { mutableStateOf(0f) }
    var floatingOffsetBottom by remember { mutableStateOf(0f) }
    val coroutineScope = rememberCoroutineScope()
    LaunchedEffect(currentRoute) {
        Log.d("appsbf", "当前路由：${currentRoute}")
    }
    // 确认对话框
    var confirmDialogCode by remember { mutableStateOf("") } // 对话框提交code
    var confirmDialogData by remember { mutableStateOf("") } // 对话框提交数据
    var confirmDialogText by remember { mutableStateOf("") } // 对话框文本
    var isShowConfirmDialog by remember { mutableStateOf(false) } // 是否显示对话框
    var isCanCancelConfirmDialog by remember { mutableStateOf(true) } // 是否可取消对话框
    // 工厂解绑Id
    var factoryUnbindId by remember { mutableStateOf(0) }
    // The unbind dialog is visible exactly while the id is positive. Writing 0 hides it.
    val isShowFactoryUnbindId by remember(factoryUnbindId) { derivedStateOf { factoryUnbindId > 0 } }
    // 是否显示数据源弹框
    var isShowDataSourceDialog by remember { mutableStateOf(false) }
    // 是否显示退出
    var isShowAppFinishDialog by remember { mutableStateOf(false) }
    // 首页刷新触发器
    val homeFlushAt by getHomeFlushAt().subscribeAsState(0L)
    // Re-runs on every new flush timestamp and on every change of client info.
    LaunchedEffect(homeFlushAt, clientInfo) {
        // Elvis binds tighter than the comparison, so this reads (id ?: 0) > 0. A missing id skips
        // the refresh.
        if (clientInfo.id ?: 0 > 0) {
            homeFlush(
                clientState,
                !clientInfo.isUpdateLoading
            )
        }
    }
    // 解绑工厂
    val isShowUnbindFactoryDialog by isShowUnbindFactoryDialogSubject.subscribeAsState(false)
    val isShowNoVipDialog by isShowNoVipDialogSubject.subscribeAsState(false)

    // Disposed when MainBox leaves composition, so token events stop reaching this clientState.
    DisposableEffect(Unit) {
        val umSubscribe = UMengTokenSigner.event
            .subscribe(umsDisposable(clientState))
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
        onDismiss = {
            factoryUnbindId = 0
        },
        onClose = {
            if (it) {
                // Confirming launches the unbind on IO with the id currently held.
                clientState.launchIO(unbindFactory(factoryUnbindId))
            } else {
                factoryUnbindId = 0
            }
        })
    // 退出提示
    ConfirmDialog(
        isShowAppFinishDialog,
        "确定退出？",
        isForce = false,
        onDismiss = {
            isShowAppFinishDialog = false
        },
        onClose = {
            if (it) {
                // Marks the three web views as not initialised before the activity finishes.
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
    UnbindFactoryDialog(isShowUnbindFactoryDialog, {
        isShowUnbindFactoryDialogSubject.onNext(false)
        // When a route came in through an intent, clear it and send the user to Home.
        if (!appIntentRouteTo.value.isNullOrEmpty()) {
            appIntentRouteTo.onNext("")
            routeTo(clientState, RouteItem.Home, true)
        }
    }, {
        isShowUnbindFactoryDialogSubject.onNext(false)
        // Whether an intent route was pending is passed on to the follow-up navigation.
        val hasTo = !appIntentRouteTo.value.isNullOrEmpty()
        when (it) {
            "绑定工厂" -> routeTo(clientState, RouteItem.BindFactory, hasTo)
            "注册工厂" -> clientState.routeTo("factory_register_new", hasTo)
        }
    })

    NoVipDialog(isShowNoVipDialog, {

    }, {
        isShowNoVipDialogSubject.onNext(false)
        if (it) {
            // Reads factoryId from the subject at click time, not from composed state.
            clientState.routeTo("webview?path=/member/activate-member?factory_id=${clientInfoSubject.value?.factoryId}")
        }
    })

    Report2024Dialog()

    VersionUpdateDialog(hasNewVersionInfo, { cancel ->
        if (!cancel) {
            VersionUpdater.cancelUpdate = true
            Log.d("Updater", "取消更新！")
            getVersionDialogIsShow().onNext(false)
            VersionUpdater.isVersionCheckCompleted.onNext(true)
        } else {
            Log.d("Updater", "确认更新！")
            hasNewVersionInfo?.let {
                updateDownloadInfo = DownloadInfo(
                    context,
                    it.url,
                    "v${it.version} 安装包",
                )
                Log.d("appsbf", "已完成下载初始化")
                // The progress dialog is shown before the download starts, so early progress
                // events have a visible target.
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
        clientState.launchIO(updateBusinessNumberJob())
    }
    // SideEffect runs after every successful recomposition. While on "home", each recomposition of
    // MainBox launches another business-number update.
    SideEffect {
        if (currentRoute == "home") {
            updateBusinessNumber.value()
        }
    }
    ShortcutIcon.shortcutTo()
    DisposableEffect(clientState) {
        val exception = clientState.exceptionQueue
            .subscribe(exceptionQueueDisposable(clientState))
        val scroll = clientState.scrollOffset
            .throttleLast(200 * 2, TimeUnit.MILLISECONDS)
            .subscribe {
                rememberScrollPercentage = it
            }
        // 读取点击时的路由与工厂状态
        val float = clientState.onClickFloatButton
            .subscribe {
                // Reads route and factory state when the event arrives. This subscription is
                // created once per clientState, so it cannot rely on values captured at that
                // point.
                onClickFloatButtonDisposable(clientState, backStackEntry, factoryExists).accept(it)
            }
        val floatLong = clientState.onLongClickFloatButton
            .subscribe(onLongClickFloatButtonDisposable(context, clientState))
        val weChat = WeChatKit.loginCode
            .subscribe(onWeChatLoginDisposable(clientState) { code, data, text, isCanCancel ->
                confirmDialogCode = code
                confirmDialogData = data
                confirmDialogText = text
                isCanCancelConfirmDialog = isCanCancel
                isShowConfirmDialog = true
            })
        val userInfo = clientInfoSubject
            .subscribe(infoDisposable(clientState, context))
        val unbindId = factoryUnbindIdPublish
            .subscribe { value ->
                factoryUnbindId = value
            }
        val flush2024 = getGistsItemButtonClickPublish()
            .subscribe {
                isShowDataSourceDialog = true
            }
        val finishRequest = clientState.onAppFinishRequest
            .subscribe {
                isShowAppFinishDialog = true
            }

        val webViewInvalid = clientState.onWebViewInvalidTokenRequest
            .subscribe(onWebViewInvalidTokenDisposable(clientState))
        // 检查更新
        val checkUpdate = VersionUpdater.onCheckUpdateVersion
            .throttleFirst(3, TimeUnit.SECONDS)
            .subscribe(onCheckUpdateVersionDisposable(clientState))
        val checkUpdateComplete = VersionUpdater.hasNewVersion
            .subscribe { version ->
                hasNewVersionInfo = version
            }
        val updateDownloadSuccess = VersionUpdater.onDownloadSuccess
            .subscribe {
                // Hides the progress dialog before handing the finished download on.
                isShowDownloadFileDialog = false
                onDownloadSuccessDisposable(context).accept(it)
            }
        val updateDownloading= VersionUpdater.onDownloading
            .subscribe { percent ->
                updateDownloadSize = percent
            }
        val updateDownloadStart = VersionUpdater.onDownloadStart
            .subscribe(onDownloadStartDisposable(clientState, context))
        val oemPushInit = clientState.onOEMPushInit
            .subscribe(onOEMPushInitDisposable(context))
        val onRecvNewMessage = ImKit.onRecvNewMessage
            .subscribe {
                // The consumer is built per message, so it receives the clientInfo current at that
                // moment.
                onRecvNewMessageDisposable(clientState, clientInfo, context).accept(it)
            }
        val onCleanConversationUnread = ImKit.onCleanConversationUnread
            .subscribe(onCleanConversationUnreadDisposable(clientState))
        // Every subscription opened above must be disposed here. A subscription added without a
        // dispose keeps writing to state after MainBox leaves composition.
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
    // Always enabled, so every back press is intercepted here. A pending intent route goes to
    // Home; otherwise mainBoxBackJob decides.
    BackHandler(true) {
        if (!appIntentRouteTo.value.isNullOrEmpty()) {
            appIntentRouteTo.onNext("")
            routeTo(clientState, RouteItem.Home, true)
        } else {
            clientState.launchMain(mainBoxBackJob())
        }
    }
    ConfirmDialog(isShowConfirmDialog, confirmDialogText, onDismiss = {
        isShowConfirmDialog = false
    }) {
        // Only a confirm with a non-empty code and data "can" or "exist" launches the job. The
        // dialog is closed in every case.
        if (it && confirmDialogCode.isNotEmpty()) {
            when (confirmDialogData) {
                "can", "exist" -> clientState.launchIO(confirmCodeJob(confirmDialogCode))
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
    // Floating content sits inside TipMessageBox, which sits inside LoadingPaneBox.
    LoadingPaneBox {
        TipMessageBox {
            MainBoxFloating(
                routeItem = routeItem,
                isShowFloatingBar = isShowFloatingBar,
                isShowFloatingPurchase = isShowFloatingPurchase,
                isShowFloatingPublish = isShowFloatingPublish,
                isShowFloatingShare = isShowFloatingShare,
                offsetX = offsetX,
                offsetY = offsetY,
                floatingSize = floatingSize,
                onFloatingSizeChange = { floatingSize = it },
                floatingOffsetRight = floatingOffsetRight,
                onFloatingOffsetRightChange = { floatingOffsetRight = it },
                floatingOffsetBottom = floatingOffsetBottom,
                onFloatingOffsetBottomChange = { floatingOffsetBottom = it },
                coroutineScope = coroutineScope,
                isShowBottomBar = isShowBottomBar,
                clientState = clientState,
            )
        }
    }
}

@Preview
@Composable
fun MainBoxPreview() {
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
