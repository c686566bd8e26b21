package com.fenvorio.applib

import android.content.Context
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only constructor properties are parceled and take part in the data-class equality and hashCode.
 * The subjects, scope and navController below are rebuilt fresh on every instance, including one
 * made from a Parcel.
 */
data class ClientState(
    var token: String,
    var webUpdateTime: Int,
    var webUrlStart: String = "https://web.example/v1.0",
    var backendUrlStart: String = "https://backend.example",
    var jicaiUrlStart: String = "https://purchasing.example/index/auth",
    var peijianUrlStart: String = "https://parts.example",
    var removeDownloadRequestId: MutableSet<String> = mutableSetOf(),
    var enableSystemNotice: Boolean = false,
    var agreeTheAgreement: Boolean = false,
    var allowPermissions: MutableSet<String> = mutableSetOf(),
    var denialPermissions: MutableSet<String> = mutableSetOf(),
) : Parcelable {
    val onEnableSystemNoticeChange = BehaviorSubject.create<Boolean>()
    val onOEMPushInit = BehaviorSubject.create<Boolean>()
    val scrollOffset = PublishSubject.create<Float>()
    val tipQueue = PublishSubject.create<TipItem>()
    val topMessageQueue = PublishSubject.create<TopMessageItem>()
    val exceptionQueue = PublishSubject.create<Throwable>()
    val reloadNotify = PublishSubject.create<String>()
    val onSettingChanged = PublishSubject.create<SettingChangedEvent>()
    val onClickFloatButton = PublishSubject.create<Int>()
    val onLongClickFloatButton = PublishSubject.create<Int>()
    val onAppFinishRequest = PublishSubject.create<Unit>()
    val onWebViewInvalidTokenRequest = PublishSubject.create<String>()

    private val scope = CoroutineScope(Dispatchers.IO)
    var navController: NavHostController? = null

    /**
     * Throws NullPointerException until navController is assigned. routeBack does not catch this.
     */
    val router: NavHostController
        get() = navController!!

    fun tip(content: String, color: Color = Color.White, duration: Duration = 1444.milliseconds) {
        tipQueue.onNext(TipItem(content, color, duration))
    }

    fun topMessage(
        title: String,
        description: String? = null,
        smallImage: String? = null,
        duration: Duration = 5.seconds,
        backgroundColor: Color = Color(0xFFF1F2F6),
        foregroundColor: Color = Color.Black,
        onClick: () -> Unit
    ) {
        topMessageQueue.onNext(
            TopMessageItem(
                title,
                description,
                smallImage,
                duration,
                backgroundColor,
                foregroundColor,
                onClick
            )
        )
    }

    fun routeTo(
        path: String,
        isClear: Boolean = false,
        removeBackCount: Int = 0,
        onExcepted: (Throwable) -> Unit = {},
    ) {
        Log.d("appsbf-info", "routeTo: $path")
        try {
            if (isClear) {
                router.backQueue.clear()
            }
            // `c-- > 0` runs exactly removeBackCount times, so zero or a negative count removes
            // nothing. Removing from an empty queue throws, and that is reported through the catch
            // below.
            var c = removeBackCount
            while (c-- > 0) {
                router.backQueue.removeLast()
            }
            // The webview and route-back flags are published before navigating, so subscribers see
            // them before the new destination appears.
            checkIsWebviewByPath(path)
            isRouteBackSubject().onNext(false)
            router.navigate(path)
        } catch (t: Throwable) {
            // Any failure, including a null navController, is logged, pushed to exceptionQueue and
            // handed to the caller instead of propagating.
            Log.d("appsbf-exception", "routeTo: $path error: ${t.message} ${t.stackTraceToString()}")
            exceptionQueue.onNext(t)
            onExcepted.invoke(t)
        }
    }

    fun routeBack() {
        isRouteBackSubject().onNext(true)
        // With only two back-stack entries left, going up would leave no screen, so finishing the
        // app is requested instead.
        if (router.backQueue.size == 2) {
            onAppFinishRequest.onNext(Unit)
        } else {
            router.navigateUp()
            // After popping, the webview flag is recomputed from the route now on top.
            router.backQueue.lastOrNull()?.let {
                it.destination.route?.let { route ->
                    checkIsWebviewByPath(route)
                }
            }
        }
    }

    private fun checkIsWebviewByPath(path: String): Boolean {
        // This is a prefix match, so "webview" followed by anything counts, and "chat" or "report"
        // count only with a following '?'.
        val isWebview = path.startsWith("webview") || path.startsWith("chat?") || path.startsWith("report?")
        isWebViewSubject().onNext(isWebview)
        return isWebview
    }

    suspend fun routeSuspend(path: String, isClear: Boolean = false) {
        // NavController has to be driven from the main thread, so this hops there from IO callers.
        withContext(Dispatchers.Main) {
            routeTo(path, isClear)
        }
    }

    fun launchIO(action: suspend ClientState.() -> Unit): Job {
        return scope.launch(Dispatchers.IO) {
            action()
        }
    }

    fun <T> asyncIO(action: suspend ClientState.() -> T): Deferred<T> {
        return scope.async(Dispatchers.IO) {
            action()
        }
    }

    fun launchMain(action: suspend ClientState.() -> Unit) {
        scope.launch(Dispatchers.Main) {
            action()
        }
    }

    @Composable
    fun rememberWebUrlStart(key: Any): MutableState<String> {
        // The initial value comes from the field when first composed. A PublishSubject does not
        // replay earlier changes, and the subscription is renewed when key changes.
        val ret = remember {mutableStateOf(this.webUrlStart)}
        DisposableEffect(key) {
            val disposable = this@ClientState.onSettingChanged.subscribe {
                ret.value = it.webUrlStart
            }
            onDispose {
                disposable.dispose()
            }
        }
        return ret
    }

    @Composable
    fun rememberBackendUrlStart(key: Any): MutableState<String> {
        val ret = remember {mutableStateOf(this.backendUrlStart)}
        DisposableEffect(key) {
            val disposable = this@ClientState.onSettingChanged.subscribe {
                ret.value = it.backendUrlStart
            }
            onDispose {
                disposable.dispose()
            }
        }
        return ret
    }

    @Composable
    fun rememberJicaiUrlStart(key: Any): MutableState<String> {
        val ret = remember {mutableStateOf(this.jicaiUrlStart)}
        DisposableEffect(key) {
            val disposable = this@ClientState.onSettingChanged.subscribe {
                ret.value = it.jicaiUrlStart
            }
            onDispose {
                disposable.dispose()
            }
        }
        return ret
    }

    @Composable
    fun rememberPeijianUrlStart(key: Any): MutableState<String> {
        val ret = remember {mutableStateOf(this.peijianUrlStart)}
        DisposableEffect(key) {
            val disposable = this@ClientState.onSettingChanged.subscribe {
                ret.value = it.peijianUrlStart
            }
            onDispose {
                disposable.dispose()
            }
        }
        return ret
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match CREATOR.createFromParcel field for field. Each set is written as
     * its size followed by that many strings, so {"a","b"} becomes 2, "a", "b".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeInt(webUpdateTime)
        parcel.writeString(webUrlStart)
        parcel.writeString(this.backendUrlStart)
        parcel.writeString(this.jicaiUrlStart)
        parcel.writeString(this.peijianUrlStart)
        parcel.writeInt(this.removeDownloadRequestId.size)
        for (item in this.removeDownloadRequestId) parcel.writeString(item)
        parcel.writeInt(if (this.enableSystemNotice) 1 else 0)
        parcel.writeInt(if (this.agreeTheAgreement) 1 else 0)
        parcel.writeInt(this.allowPermissions.size)
        for (item in this.allowPermissions) parcel.writeString(item)
        parcel.writeInt(this.denialPermissions.size)
        for (item in this.denialPermissions) parcel.writeString(item)
    }

    fun getUnprocessedPermissions(permissions: Array<String>): Array<String> {
        // `+` builds a new set, so the cleared fields below do not empty this snapshot.
        val all = (this.allowPermissions + this.denialPermissions)
        // Returns the requested permissions that have never been recorded, keeping input order. An
        // empty input gives an empty array.
        return permissions.filter { !all.contains(it) }.toTypedArray()
    }

    /**
     * Only permissions already recorded are re-evaluated. Each one lands in exactly one of the two
     * sets by its current grant state, and the result is persisted.
     */
    fun recheckPermissions(context: Context) {
        val all = (this.allowPermissions + this.denialPermissions)
        this.allowPermissions.clear()
        this.denialPermissions.clear()
        for (item in all) {
            when (ContextCompat.checkSelfPermission(context, item)) {
                PackageManager.PERMISSION_GRANTED -> {
                    this.allowPermissions.add(item)
                }
                else -> {
                    this.denialPermissions.add(item)
                }
            }
        }
        saveClientState(context, this)
    }

    @Composable
    fun rememberLauncherForPermit(context: Context, onResult: (Map<String, Boolean>) -> Unit): ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>> {
        return rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ) {
            it.entries.forEach { it ->
                when (it.value) {
                    true -> {
                        this.allowPermissions.add(it.key)
                    }

                    else -> {
                        this.denialPermissions.add(it.key)
                    }
                }
                Log.d("appsbf", "权限 结果 ${it.key} => ${it.value}")
            }
            // State is saved before onResult runs, so the callback sees persisted results.
            saveClientState(context, this)
            this.allowPermissions.forEach { Log.d("appsbf", "权限 接受：$it") }
            this.denialPermissions.forEach { Log.d("appsbf", "权限 拒绝：$it") }
            onResult.invoke(it)
        }
    }

    @Composable
    fun EnsureShowBottomBar() {
        val isShowBottomBar = isShowBottomBarSubject().subscribeAsState(false)
        // Whenever the flag turns false while this is composed, it is pushed back to true.
        LaunchedEffect(isShowBottomBar.value) {
            if (!isShowBottomBar.value) {
                isShowBottomBarSubject().onNext(true)
            }
        }
    }

    @Composable
    fun EnsureShowFloatingBar(isShowPublish: Boolean = false, isShowShare: Boolean = false) {
        val isShowFloatingBar = isShowFloatingBarSubject().subscribeAsState(false)
        LaunchedEffect(isShowFloatingBar.value) {
            if (!isShowFloatingBar.value) {
                isShowFloatingBarSubject().onNext(true)
            }
        }
        val isShowFloatingPublish = isShowFloatingPublishSubject().subscribeAsState(isShowPublish)
        // This re-asserts the caller's value each time the shared flag drifts from it. The same
        // applies to share below.
        LaunchedEffect(isShowFloatingPublish.value) {
            if (isShowFloatingPublish.value != isShowPublish) {
                isShowFloatingPublishSubject().onNext(isShowPublish)
            }
        }
        val isShowFloatingShare = isShowFloatingShareSubject().subscribeAsState(isShowShare)
        LaunchedEffect(isShowFloatingShare.value) {
            if (isShowFloatingShare.value != isShowShare) {
                isShowFloatingShareSubject().onNext(isShowShare)
            }
        }
    }

    fun isExaminer(): Boolean {
        val state = this@ClientState
        // A missing config yields false.
        val config = getInitConfigSubject().value
        return config?.vivoAppVer == "1.0.50"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientState> = object : Parcelable.Creator<ClientState> {
            override fun createFromParcel(parcel: Parcel): ClientState {
                // Arguments are evaluated in declaration order, which mirrors writeToParcel. Each
                // `!!` throws if a string slot reads back null.
                return ClientState(
                    token = parcel.readString()!!,
                    webUpdateTime = parcel.readInt(),
                    webUrlStart = parcel.readString()!!,
                    backendUrlStart = parcel.readString()!!,
                    jicaiUrlStart = parcel.readString()!!,
                    peijianUrlStart = parcel.readString()!!,
                    removeDownloadRequestId = MutableList(parcel.readInt()) { parcel.readString()!! }.toMutableSet(),
                    enableSystemNotice = parcel.readInt() != 0,
                    agreeTheAgreement = parcel.readInt() != 0,
                    allowPermissions = MutableList(parcel.readInt()) { parcel.readString()!! }.toMutableSet(),
                    denialPermissions = MutableList(parcel.readInt()) { parcel.readString()!! }.toMutableSet()
                )
            }

            override fun newArray(size: Int): Array<ClientState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
