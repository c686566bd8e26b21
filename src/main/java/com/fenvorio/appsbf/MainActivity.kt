/*
 * Sets up the app's single activity. onCreate publishes the app mode, location manager and system
 * bar heights into shared subjects, starts the web view and IM kits, loads saved configuration,
 * and then composes the UI under a theme that provides the client state and style locals to
 * MainBox. Inside the composition, effects connect RxJava subjects to the activity: custom back
 * events go to the back dispatcher, IM log entries are uploaded as error logs, and notification
 * checks update and persist the client state. Lifecycle callbacks report foreground and background
 * to the offline push manager, forward the shortcut route and push 'ext' extras, and record the
 * resume time in seconds.
 */
package com.fenvorio.appsbf

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.smtt.sdk.QbSdk
import com.fenvorio.appsbf.im.offlinePushExtStringSubject
import com.fenvorio.appsbf.ui.MainBox
import com.fenvorio.appsbf.ui.theme.AppsbfTheme
import com.fenvorio.applib.DownloadInfo
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.adminSundryErrorLog
import com.fenvorio.applib.api.adminSundryInitConfig
import com.fenvorio.applib.appLibMode
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.loadFactoryData
import com.fenvorio.applib.rememberClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.applib.saveFactoryData
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.defaultSbfColors
import com.fenvorio.applib.ui.defaultSbfShapes
import com.fenvorio.applib.ui.defaultSbfTypography
import com.fenvorio.applib.ui.ensurePermit
import com.fenvorio.applib.ui.LocalSbfColors
import com.fenvorio.applib.ui.LocalSbfShapes
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.locationManagerBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Holds the latest resume time in Unix seconds; as a BehaviorSubject it replays the most recent
 * value to each new subscriber, so late subscribers still get the last resume.
 */
val onApplicationResumeTime: BehaviorSubject<Long> = BehaviorSubject.create()

/**
 * Each emission asks the notification effect in onCreate's composition to read the system setting
 * again; a request made before that effect subscribes is replayed when it does.
 */
val checkSystemNoticeSubject: BehaviorSubject<Unit> = BehaviorSubject.create()

/**
 * Intent 路由
 */
val appIntentRouteTo = BehaviorSubject.create<String>()

/**
 * 自定义的返回键事件
 */
val appCustomBackPressEvent = PublishSubject.create<Unit>()

class MainActivity : ComponentActivity() {
    @OptIn(ExperimentalFoundationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Publishes the mode string from resources first, before the kits below are initialized.
        appLibMode.onNext(getString(R.string.app_mode))

        // Registers the dynamic launcher shortcut; its routeTo extra is read back in onStart
        // through shortcutRouteTo.
        ShortcutIcon.init(this)

        // 检索网络权限是否打开
        ensurePermit(this, Manifest.permission.INTERNET)

        // getSystemService can return null, and the result is published only when it is a
        // LocationManager.
        getSystemService(Context.LOCATION_SERVICE)?.also {
            if (it is LocationManager) locationManagerBehavior.onNext(it)
        }

        // 初始化腾讯X5
        with(X5WebViewKit) { initX5() }

        // 初始化IM
        ImKit.initTxIMSDK(this)

        /**
         * 状态栏暨沉浸式
         */
        run {
            // 获取状态栏高度
            applicationContext.resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            ).also { resourceId ->
                if (resourceId > 0) {
                    // getIdentifier returns 0 when the named dimen does not exist, so a height is
                    // published only for a positive id; otherwise the subject gets no value.
                    applicationContext.resources.getDimensionPixelSize(resourceId).also {
                        U.statusBarHeight.onNext(it)
                    }
                }
            }
            // 获取导航栏高度
            applicationContext.resources.getIdentifier(
                "navigation_bar_height",
                "dimen",
                "android"
            ).also { resourceId ->
                if (resourceId > 0) {
                    applicationContext.resources.getDimensionPixelSize(resourceId).also {
                        U.navigationBarHeight.onNext(it)
                    }
                }
            }
            // Makes the window edge-to-edge, so content draws under the bars whose heights were
            // published above.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            @Suppress("DEPRECATION")
            window.statusBarColor = Color.Transparent.toArgb()
        }

        // 下载路径
        DownloadInfo.downloadDir.listFiles()?.also {
            // Only logs each file name; listFiles returns null when the directory is missing or
            // unreadable, which skips the loop.
            for (file in it) {
                Log.d("appsbf", "文件： ${file.name}")
            }
        }

        // 加载配置数据
        loadFactoryData(savedInstanceState)

        setContent {
            // This one clientState object is shared by every effect below and is provided to the
            // UI through LocalClientState.
            val clientState = rememberClientState()

            // 事件总线订阅（但不输出状态）
            DisposableEffect(Unit) {
                // Each custom back event is handed to a main-thread coroutine before the
                // dispatcher is called, because the subject can emit from any thread.
                val disposable = appCustomBackPressEvent
                    .subscribe {
                        CoroutineScope(Dispatchers.Main).launch {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }
                // Disposing when the composition leaves keeps back events from reaching an
                // activity whose UI is gone.
                onDispose {
                    disposable.dispose()
                }
            }

            // 如果是生产模式，则强行覆写以下一系列设置
            if (BuildConfig.BUILD_TYPE == "release") {
                // 开发者硬编码页面远端路径
                clientState.webUrlStart = "https://fapp.vendor.example/v1.0" /** 租户端 */
                // 开发者硬编码后台远端Api
                clientState.backendUrlStart = "https://fappback.vendor.example" /** 后台端 */

                clientState.jicaiUrlStart = "https://grouppurchasing.vendor.example/index/auth" // 集采
                clientState.peijianUrlStart = "https://www.parts-shop.example" // 配件
                // This sits in the composable body rather than in an effect, so the overrides are
                // written and saved again on every recomposition of this block.
                this.saveClientState(clientState)
            }

            LaunchedEffect(Unit) {
                clientState.launchIO {
                    // A null response or null data skips both the cache check and the
                    // initConfigSubject emission.
                    adminSundryInitConfig()?.also {
                        it.data?.also { data ->
                            if (data.webUpdateTime != this.webUpdateTime) {
                                this.webUpdateTime = data.webUpdateTime ?: 0
                                Log.d("appsbf", "clear webview cache.")
                                this.launchMain {
                                    QbSdk.clearAllWebViewCache(this@MainActivity, true)
                                }
                            }
                            // Published whenever data is present, whether or not the cache was
                            // cleared.
                            initConfigSubject.onNext(data)
                        }
                    }
                }
            }

            // Keyed on clientState, so both subscriptions are rebuilt if a different state object
            // is provided.
            DisposableEffect(clientState) {
                val imLogDisposable = ImKit.onLog
                    .subscribe {
                        clientState.launchIO {
                            // Each IM log entry is formatted with its level and content and
                            // uploaded from the IO scope, one request per entry.
                            val log = "imError: [LV:${it.logLevel}] ${it.logContent}"
                            adminSundryErrorLog(
                                log
                            )
                        }
                    }
                val checkNoticeDisposable =
                    checkSystemNoticeSubject.subscribe {
                        // Reads the live system setting on each request; the state is saved and
                        // announced only when this value differs from the stored flag, so a repeat
                        // check with no change only logs.
                        val enableSystemNotice: Boolean =
                            NotificationManagerCompat
                                .from(applicationContext)
                                .areNotificationsEnabled()
                        Log.d("appsbf", "当前系统通知设置为 $enableSystemNotice")
                        if (enableSystemNotice != clientState.enableSystemNotice) {
                            clientState.enableSystemNotice = enableSystemNotice
                            // Persisted before the two subjects emit, so the stored value already
                            // matches what they announce.
                            this@MainActivity.saveClientState(clientState)
                            clientState.onEnableSystemNoticeChange.onNext(enableSystemNotice)
                            // The same flag drives both the change event and the OEM push
                            // initialization trigger.
                            clientState.onOEMPushInit.onNext(enableSystemNotice)
                            Log.d("appsbf", "系统通知设置 发生更改 当前为 $enableSystemNotice")
                        }
                    }
                onDispose {
                    imLogDisposable.dispose()
                    checkNoticeDisposable.dispose()
                }
            }

            AppsbfTheme(false) {

                // A transparent status bar matches the edge-to-edge window; the icons are dark
                // when the theme colors are light.
                rememberSystemUiController().run {
                    setStatusBarColor(
                        color = Color.Transparent,
                        darkIcons = MaterialTheme.colors.isLight
                    )
                }

                // A null overscroll configuration turns off the overscroll effect for all
                // descendants; the custom colors, shapes and typography and the client state are
                // provided here for MainBox and everything under it.
                CompositionLocalProvider(
                    LocalOverscrollConfiguration provides null,
                    LocalSbfColors provides defaultSbfColors,
                    LocalSbfShapes provides defaultSbfShapes,
                    LocalSbfTypography provides defaultSbfTypography,
                    LocalClientState provides clientState,
                ) {
                    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
                        MainBox()
                    }
                }
            }
        }
    }

    override fun onRestoreInstanceState(
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        // Reloads factory data from the restored bundle, the same way onCreate loads it.
        loadFactoryData(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes factory data into the same bundle that onCreate and onRestoreInstanceState read
        // back.
        saveFactoryData(outState)
    }

    // Runs on every start, including a return from background: it replays any shortcut route from
    // the current intent and reports foreground to the offline push manager.
    override fun onStart() {
        super.onStart()
        with(ShortcutIcon) { shortcutRouteTo() }
        // 腾讯OfflinePush Android 端在APP启动（在APP被切换到后台再切回的时候也会触发）调用doForeground接口
        Log.d("appsbf", "APP已前台")
        V2TIMManager.getOfflinePushManager().doForeground(object : V2TIMCallback {
            override fun onSuccess() {
                Log.i("appsbf", "doForeground success")
            }

            // Failures are only logged; the error code and description are not used.
            override fun onError(code: Int, desc: String) {
                Log.e("appsbf", "报错！")
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Reads from the activity's current intent, so the same launch intent sends the same
        // string again on every resume.
        val ext = intent.getStringExtra("ext")
        Log.d("appsbf", "intentext: $ext")
        ext?.also {
            offlinePushExtStringSubject.onNext(it)
        }

        // Integer division truncates to whole seconds; for example, 12345678 ms becomes 12345.
        onApplicationResumeTime.onNext(System.currentTimeMillis() / 1000)
    }

    override fun onStop() {
        super.onStop()

        // 腾讯OfflinePush Android 端在APP被切换到后台时调用doBackground接口
        if (VersionUpdater.isVersionCheckCompleted.value == true) {
            Log.d("appsbf", "APP已后台")
            V2TIMManager.getOfflinePushManager().doBackground(0, object : V2TIMCallback {
                override fun onSuccess() {
                    Log.i("appsbf", "doBackground success")
                }

                override fun onError(code: Int, desc: String) {
                    Log.e("appsbf", "报错！")
                }
            })
        }
    }
}
