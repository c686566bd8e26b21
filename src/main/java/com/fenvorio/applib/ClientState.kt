/*
 * Keeps the client's persisted settings (token, URL prefixes, permission outcomes and the
 * agreement and notice flags) together with RxJava subjects that screens use as event channels,
 * plus navigation helpers around a NavHostController. rememberClientState loads the settings from
 * the default SharedPreferences once and keeps them across recreation through their Parcelable
 * form. It also attaches the current nav controller on every composition. saveClientState writes
 * the fields back and emits a SettingChangedEvent, which the rememberXxxUrlStart composables copy
 * into Compose state. Top-level BehaviorSubjects hold process-wide UI flags and fetched lists.
 * loadFactoryData and saveFactoryData carry two of those subjects through a Bundle as JSON.
 */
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
import android.os.Bundle
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import androidx.preference.PreferenceManager
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.api.AdminSundryInitConfigResponseData
import com.fenvorio.applib.api.AdminUserFactoriesResponseDatum
import com.fenvorio.applib.api.FactoryCategoryTypeSelectResponseDatum
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.LinkedHashSet

/**
 * Only the constructor properties are persisted and parcelled; the subjects, scope and
 * navController below are body properties, so they are not part of equals, copy or the parcel. An
 * instance rebuilt by CREATOR therefore starts with fresh subjects that have no subscribers.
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
    /**
     * A BehaviorSubject replays its latest value to each new subscriber; rememberClientState seeds
     * this one with the loaded enableSystemNotice.
     */
    val onEnableSystemNoticeChange = BehaviorSubject.create<Boolean>()
    val onOEMPushInit = BehaviorSubject.create<Boolean>()
    /**
     * These PublishSubjects deliver only to observers subscribed at the moment of onNext, so an
     * item emitted while nobody listens is lost.
     */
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

    /**
     * launchIO, asyncIO and launchMain all launch into this one scope, which is not bound to any
     * composable or activity lifecycle.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * rememberClientState reassigns this on every composition, so it tracks the controller of the
     * current composition.
     */
    var navController: NavHostController? = null

    /**
     * Throws NullPointerException if read before a nav controller has been attached.
     */
    val router: NavHostController
        get() = navController!!

    /**
     * The tip is only published; it is displayed only if some subscriber to tipQueue exists at
     * that moment.
     */
    fun tip(content: String, color: Color = Color.White, duration: Duration = 1444.milliseconds) {
        tipQueue.onNext(TipItem(content, color, duration))
    }

    /**
     * Packs the arguments into a TopMessageItem on topMessageQueue; onClick is carried inside the
     * item for whoever renders it.
     */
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
            // Pops up to and including the graph root, so the back stack is empty before the new
            // destination is pushed.
            if (isClear) {
                router.popBackStack(router.graph.id, true)
            }
            // `c-- > 0` runs exactly removeBackCount times, so zero or a negative count removes
            // nothing.
            var c = removeBackCount
            while (c-- > 0) {
                router.popBackStack()
            }
            // The webview and route-back flags are published before navigating, so subscribers see
            // them before the new destination appears.
            // A pattern's own placeholders ("name={name}") are dropped, so those arguments get
            // their defaults.
            val route = path.replace(Regex("(?<=[?&])\\w+=\\{\\w+}&?"), "").trimEnd('?', '&')
            // Example: "detail?id={id}&tab=2" becomes "detail?tab=2", and "detail?id={id}" becomes
            // "detail?" and then "detail" after trimEnd.
            checkIsWebviewByPath(route)
            isRouteBackSubject.onNext(false)
            router.navigate(route)
        } catch (t: Throwable) {
            Log.d("appsbf-exception", "routeTo: $path error: ${t.message} ${t.stackTraceToString()}")
            exceptionQueue.onNext(t)
            onExcepted.invoke(t)
        }
    }

    /**
     * When the back stack holds exactly two entries, this asks for the app to finish instead of
     * navigating. Otherwise it navigates up and recomputes the webview flag from the route pattern
     * of the new top entry. isRouteBackSubject is set to true first in both cases.
     */
    fun routeBack() {
        isRouteBackSubject.onNext(true)
        if (router.currentBackStack.value.size == 2) {
            onAppFinishRequest.onNext(Unit)
        } else {
            router.navigateUp()
            router.currentBackStack.value.lastOrNull()?.let {
                // The route here is the destination's pattern, possibly with placeholders. Only
                // its prefix matters to checkIsWebviewByPath.
                it.destination.route?.let { route ->
                    checkIsWebviewByPath(route)
                }
            }
        }
    }

    /**
     * Prefix test only: "chat?id=3" counts as a webview, "chat" does not because it lacks the "?".
     * The result is published on isWebViewSubject every time.
     */
    private fun checkIsWebviewByPath(path: String): Boolean {
        val isWebview = path.startsWith("webview") || path.startsWith("chat?") || path.startsWith("report?")
        isWebViewSubject.onNext(isWebview)
        return isWebview
    }

    /**
     * Switches to the main dispatcher so routeTo touches the NavController on the main thread; the
     * caller suspends until navigation returns.
     */
    suspend fun routeSuspend(path: String, isClear: Boolean = false) {
        withContext(Dispatchers.Main) {
            routeTo(path, isClear)
        }
    }

    /**
     * The action runs with this ClientState as receiver. Failures are not caught here.
     */
    fun launchIO(action: suspend ClientState.() -> Unit): Job {
        return scope.launch(Dispatchers.IO) {
            action()
        }
    }

    /**
     * Unlike launchIO, an exception from the action is delivered when the Deferred is awaited.
     */
    fun <T> asyncIO(action: suspend ClientState.() -> T): Deferred<T> {
        return scope.async(Dispatchers.IO) {
            action()
        }
    }

    /**
     * Returns no Job, so the caller cannot cancel or join this work.
     */
    fun launchMain(action: suspend ClientState.() -> Unit) {
        scope.launch(Dispatchers.Main) {
            action()
        }
    }

    /**
     * Starts from the current webUrlStart and then follows each SettingChangedEvent, which only
     * saveClientState emits. Assigning the field directly does not update the returned state. A
     * new key disposes the old subscription and subscribes again.
     */
    @Composable
    fun rememberWebUrlStart(key: Any): MutableState<String> {
        // remember has no key, so the initial value is read once per composition lifetime; a key
        // change does not reset it.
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

    /**
     * Same pattern as rememberWebUrlStart, following backendUrlStart.
     */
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

    /**
     * Same pattern as rememberWebUrlStart, following jicaiUrlStart.
     */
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

    /**
     * Same pattern as rememberWebUrlStart, following peijianUrlStart.
     */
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
     * The write order must match the read order in CREATOR. Each set is written as its size
     * followed by that many strings, and each Boolean as 1 or 0.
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

    /**
     * Returns the requested permissions not yet recorded in either set, keeping input order.
     * Example: allow {CAMERA}, deny {LOCATION}, input [CAMERA, STORAGE] gives [STORAGE].
     */
    fun getUnprocessedPermissions(permissions: Array<String>): Array<String> {
        // The sum is a new set, so the lookups do not see later changes to the two fields.
        val all = (this.allowPermissions + this.denialPermissions)
        return permissions.filter { !all.contains(it) }.toTypedArray()
    }

    /**
     * Re-checks only permissions already recorded and sorts each into allow or deny by its current
     * grant state. Permissions never requested stay untracked. Saving afterwards also emits a
     * SettingChangedEvent.
     */
    fun recheckPermissions(context: Context) {
        // The union is taken before clearing, otherwise the loop would have nothing to iterate.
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
        context.saveClientState(this)
    }

    /**
     * The callback records each result and persists the sets before handing the raw result map to
     * onResult. Results are only added, never removed from the other set.
     */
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
            context.saveClientState(this)
            this.allowPermissions.forEach { Log.d("appsbf", "权限 接受：$it") }
            this.denialPermissions.forEach { Log.d("appsbf", "权限 拒绝：$it") }
            onResult.invoke(it)
        }
    }

    /**
     * While composed, this keeps isShowBottomBarSubject at true. Before the subject has any value,
     * the state reads false, so the first effect sets it to true. A later false from elsewhere
     * changes the key, and the restarted effect sets it back.
     */
    @Composable
    fun EnsureShowBottomBar() {
        val isShowBottomBar = isShowBottomBarSubject.subscribeAsState(false)
        LaunchedEffect(isShowBottomBar.value) {
            if (!isShowBottomBar.value) {
                isShowBottomBarSubject.onNext(true)
            }
        }
    }

    /**
     * The floating bar is forced to true like the bottom bar. The publish and share subjects are
     * pushed back to the parameter values whenever the observed value differs. Each effect is
     * keyed on the observed subject value, not on the parameter.
     */
    @Composable
    fun EnsureShowFloatingBar(isShowPublish: Boolean = false, isShowShare: Boolean = false) {
        val isShowFloatingBar = isShowFloatingBarSubject.subscribeAsState(false)
        LaunchedEffect(isShowFloatingBar.value) {
            if (!isShowFloatingBar.value) {
                isShowFloatingBarSubject.onNext(true)
            }
        }
        val isShowFloatingPublish = isShowFloatingPublishSubject.subscribeAsState(isShowPublish)
        LaunchedEffect(isShowFloatingPublish.value) {
            if (isShowFloatingPublish.value != isShowPublish) {
                isShowFloatingPublishSubject.onNext(isShowPublish)
            }
        }
        val isShowFloatingShare = isShowFloatingShareSubject.subscribeAsState(isShowShare)
        LaunchedEffect(isShowFloatingShare.value) {
            if (isShowFloatingShare.value != isShowShare) {
                isShowFloatingShareSubject.onNext(isShowShare)
            }
        }
    }

    /**
     * False while initConfigSubject has no value; otherwise true only when the config's version
     * field equals that fixed string.
     */
    fun isExaminer(): Boolean {
        val state = this@ClientState
        val config = initConfigSubject.value
        return config?.vivoAppVer == "1.0.50"
    }

    companion object {
        /**
         * Reads fields in the order writeToParcel wrote them. readString()!! throws if a string
         * slot held null.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ClientState> = object : Parcelable.Creator<ClientState> {
            override fun createFromParcel(parcel: Parcel): ClientState {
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

/**
 * Reading this without a provider throws. Being static, replacing the provided value recomposes
 * the whole subtree beneath it.
 */
val LocalClientState = staticCompositionLocalOf<ClientState> {
    error("No client state")
}

/**
 * The init block runs only on first creation. After recreation the state comes back through
 * CREATOR, so loadClientState and the notice-flag emission are skipped. The fresh
 * onEnableSystemNoticeChange then has no value.
 */
@Composable
fun rememberClientState(): ClientState {
    val context = LocalContext.current
    val navController = rememberNavController()
    val state = rememberSaveable {
        val state = context.loadClientState()
        state.onEnableSystemNoticeChange.onNext(state.enableSystemNotice)
        mutableStateOf(state)
    }
    // Assigned outside remember so a restored state, which has no controller, points at the
    // current one.
    state.value.navController = navController
    return state.value
}

/**
 * token and webUpdateTime use plain keys; the other fields are prefixed with the application label
 * string, and loadClientState must use the same keys. apply() writes asynchronously, and the
 * SettingChangedEvent is emitted without waiting for the disk write.
 */
fun Context.saveClientState(state: ClientState) {
    val sp = PreferenceManager.getDefaultSharedPreferences(this).edit()
    sp.putString("token", state.token)
    sp.putInt("webUpdateTime", state.webUpdateTime)
    val key = getString(applicationInfo.labelRes)
    sp.putString("$key-webUrlStart", state.webUrlStart)
    sp.putString("$key-backendUrlStart", state.backendUrlStart)
    sp.putString("$key-jicaiUrlStart", state.jicaiUrlStart)
    sp.putString("$key-peijianUrlStart", state.peijianUrlStart)
    sp.putStringSet("$key-removeDownloadRequestId", state.removeDownloadRequestId)
    sp.putBoolean("$key-enableSystemNotice", state.enableSystemNotice)
    sp.putBoolean("$key-agreeTheAgreement", state.agreeTheAgreement)
    sp.putStringSet("$key-allowPermissions", state.allowPermissions)
    sp.putStringSet("$key-denialPermissions", state.denialPermissions)
    sp.apply()
    Log.d("appsbf", "[State] saveClientState")
    state.onSettingChanged.onNext(SettingChangedEvent(state.token, state.webUpdateTime, state.webUrlStart, state.backendUrlStart, state.jicaiUrlStart, state.peijianUrlStart))
}

/**
 * Missing keys fall back to the defaults given here, and the token falls back to an empty string.
 * These defaults differ from the constructor's defaults.
 */
fun Context.loadClientState(): ClientState {
    val sp = PreferenceManager.getDefaultSharedPreferences(this)
    val key = getString(applicationInfo.labelRes)
    val token = sp.getString("token", "")!!
    Log.d("appsbf", "[State] loadClientState")
    val webUpdateTime = sp.getInt("webUpdateTime", 0)
    val webUrlStart = sp.getString("$key-webUrlStart", "https://app.vendor.example/v1.0")!!
    val backendUrlStart = sp.getString("$key-backendUrlStart", "https://backend.vendor.example")!!
    val jicaiUrlStart = sp.getString("$key-jicaiUrlStart", "https://purchasing.vendor.example/index/auth")!!
    val peijianUrlStart = sp.getString("$key-peijianUrlStart", "https://www.parts.example")!!
    // The returned sets are copied into new LinkedHashSets because ClientState mutates its sets in
    // place, and a set returned by getStringSet should not be modified.
    val removeDownloadRequestId = LinkedHashSet(sp.getStringSet("$key-removeDownloadRequestId", LinkedHashSet<String>())!!)
    val enableSystemNotice = sp.getBoolean("$key-enableSystemNotice", false)
    val agreeTheAgreement = sp.getBoolean("$key-agreeTheAgreement", false)
    val allowPermissions = LinkedHashSet(sp.getStringSet("$key-allowPermissions", LinkedHashSet<String>())!!)
    val denialPermissions = LinkedHashSet(sp.getStringSet("$key-denialPermissions", LinkedHashSet<String>())!!)
    return ClientState(token, webUpdateTime, webUrlStart, backendUrlStart, jicaiUrlStart, peijianUrlStart, removeDownloadRequestId, enableSystemNotice, agreeTheAgreement, allowPermissions, denialPermissions)
}

/**
 * These subjects are process-wide and outlive any ClientState. Until the first onNext, each one's
 * value is null, which isExaminer and saveFactoryData rely on.
 */
val initConfigSubject = BehaviorSubject.create<AdminSundryInitConfigResponseData>()
val isShowBottomBarSubject = BehaviorSubject.create<Boolean>()
val isShowTopBarSubject = BehaviorSubject.create<Boolean>()
val isShowFloatingBarSubject = BehaviorSubject.create<Boolean>()
val isShowFloatingPurchaseSubject = BehaviorSubject.create<Boolean>()
val isShowFloatingPublishSubject = BehaviorSubject.create<Boolean>()
val isShowFloatingShareSubject = BehaviorSubject.create<Boolean>()
val isShowLoadingPaneSubject = BehaviorSubject.create<Boolean>()
val isShowUnbindFactoryDialogSubject = BehaviorSubject.create<Boolean>()
val isShowNoVipDialogSubject = BehaviorSubject.create<Boolean>()
val isRouteBackSubject = BehaviorSubject.create<Boolean>()
val isWebViewSubject = BehaviorSubject.create<Boolean>()
val currentFactorySubject = BehaviorSubject.create<AdminUserFactoriesResponseDatum>()
val bindFactoriesSubject = BehaviorSubject.create<List<AdminUserFactoriesResponseDatum>>()
val clientInfoSubject = BehaviorSubject.create<AdminSignMobileLoginClientInfo>()
val areasSubject = BehaviorSubject.create<List<AdminSundryGetAreasItem>>()
val categoriesSubject = BehaviorSubject.create<List<AdminSundryGetCategoryItem>>()
val factoryCategoriesSubject = BehaviorSubject.create<List<FactoryCategoryTypeSelectResponseDatum>>()

/**
 * Searches only the top level of the list by id and returns the first match, or null when none
 * matches.
 */
fun List<AdminSundryGetAreasItem>.findChild(id: Int): AdminSundryGetAreasItem? {
    this.forEach {
        if (it.id == id) {
            return it
        }
    }
    return null
}

/**
 * Searches only the direct children, one level deep. A null children list yields null.
 */
fun AdminSundryGetAreasItem.findChild(id: Int): AdminSundryGetAreasItem? {
    if (children == null) {
        return null
    }
    children.forEach {
        if (it.id == id) {
            return it
        }
    }
    return null
}


/**
 * Does nothing when the Bundle is null or a key is absent; keys match those written by
 * saveFactoryData. A malformed JSON string throws from decodeFromString. The restored client info
 * is re-emitted with ignoreToHome set to true.
 */
fun Context.loadFactoryData(savedInstanceState: Bundle?) {
    Log.d("appsbf", "[State] loadFactoryData")
    if (savedInstanceState != null) {
        val key = getString(applicationInfo.labelRes)
        val currentFactoryText = savedInstanceState.getString("$key-currentFactory", null)
        if (currentFactoryText != null) {
            currentFactorySubject.onNext(Json.decodeFromString<AdminUserFactoriesResponseDatum>(currentFactoryText))
            Log.d("appsbf", "[State] loadFactoryData-currentFactory")
        }
        val clientInfoText = savedInstanceState.getString("$key-clientInfo", null)
        if (clientInfoText != null) {
            clientInfoSubject.onNext(Json.decodeFromString<AdminSignMobileLoginClientInfo>(clientInfoText).copy(ignoreToHome = true))
            Log.d("appsbf", "[State] loadFactoryData-clientInfo")
        }
    }
}

/**
 * Writes each subject's current value as JSON only when the subject has one. A null Bundle writes
 * nothing.
 */
fun Context.saveFactoryData(savedInstanceState: Bundle?) {
    Log.d("appsbf", "[State] saveFactoryData")
    if (savedInstanceState != null) {
        val key = getString(applicationInfo.labelRes)
        currentFactorySubject.value?.let {
            savedInstanceState.putString("$key-currentFactory", Json.encodeToString(it))
            Log.d("appsbf", "[State] saveFactoryData-currentFactory")
        }
        clientInfoSubject.value?.let {
            savedInstanceState.putString("$key-clientInfo", Json.encodeToString(it))
            Log.d("appsbf", "[State] saveFactoryData-clientInfo")
        }
    }
}
