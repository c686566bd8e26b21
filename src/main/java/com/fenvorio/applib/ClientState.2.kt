package com.fenvorio.applib

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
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
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.LinkedHashSet

/**
 * Reading this without a provider above in the composition fails immediately, so a missing setup
 * shows up as an error rather than as a default state.
 */
val LocalClientState = staticCompositionLocalOf<ClientState> {
    error("No client state")
}

@Composable
fun rememberClientState(): ClientState {
    val context = LocalContext.current
    val navController = rememberNavController()
    // Preferences are read only on first composition. Later recompositions and restores reuse the
    // saved state, so preference edits made elsewhere do not reach this instance.
    val state = rememberSaveable {
        val state = context.loadClientState()
        // Pushes the stored notice flag once, so subscribers start from the persisted value rather
        // than waiting for a change.
        state.onEnableSystemNoticeChange.onNext(state.enableSystemNotice)
        mutableStateOf(state)
    }
    // Runs on every recomposition because the state can outlive the nav controller it was first
    // given, so it is re-attached each time.
    state.value.setNavController(navController)
    return state.value
}

fun Context.saveClientState(state: ClientState) {
    val sp = PreferenceManager.getDefaultSharedPreferences(this).edit()
    sp.putString("token", state.token)
    sp.putInt("webUpdateTime", state.webUpdateTime)
    // The app label prefixes most keys so that apps sharing this code keep separate settings. The
    // token and webUpdateTime are left unprefixed, so they are shared across labels.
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
    // apply() writes to disk in the background. The event below fires without waiting for that
    // write to finish.
    sp.apply()
    Log.d("appsbf", "[State] saveClientState: ${state.token}")
    state.onSettingChanged.onNext(SettingChangedEvent(state.token, state.webUpdateTime, state.webUrlStart, state.backendUrlStart, state.jicaiUrlStart, state.peijianUrlStart))
}

fun Context.loadClientState(): ClientState {
    val sp = PreferenceManager.getDefaultSharedPreferences(this)
    val key = getString(applicationInfo.labelRes)
    // A missing token loads as an empty string.
    val token = sp.getString("token", "")!!
    Log.d("appsbf", "[State] loadClientState: $token")
    val webUpdateTime = sp.getInt("webUpdateTime", 0)
    val webUrlStart = sp.getString("$key-webUrlStart", "https://app.vendor.example/v1.0")!!
    val backendUrlStart = sp.getString("$key-backendUrlStart", "https://backend.vendor.example")!!
    val jicaiUrlStart = sp.getString("$key-jicaiUrlStart", "https://purchasing.vendor.example/index/auth")!!
    val peijianUrlStart = sp.getString("$key-peijianUrlStart", "https://www.parts.example")!!
    // The set returned here belongs to SharedPreferences, and Android requires it not to be
    // modified in place.
    val removeDownloadRequestId = sp.getStringSet("$key-removeDownloadRequestId", LinkedHashSet<String>())!!
    val enableSystemNotice = sp.getBoolean("$key-enableSystemNotice", false)
    val agreeTheAgreement = sp.getBoolean("$key-agreeTheAgreement", false)
    val allowPermissions = sp.getStringSet("$key-allowPermissions", LinkedHashSet<String>())!!
    val denialPermissions = sp.getStringSet("$key-denialPermissions", LinkedHashSet<String>())!!
    return ClientState(token, webUpdateTime, webUrlStart, backendUrlStart, jicaiUrlStart, peijianUrlStart, removeDownloadRequestId, enableSystemNotice, agreeTheAgreement, allowPermissions, denialPermissions)
}

/**
 * These subjects are process-wide and replay their latest value to each new subscriber.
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
 * Only the top level is searched, and the first item with a matching id is returned.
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
 * Only direct children are searched. An item with no children yields null.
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
            // Marks client info restored from a saved bundle, which distinguishes it from a fresh
            // login.
            clientInfoSubject.onNext(Json.decodeFromString<AdminSignMobileLoginClientInfo>(clientInfoText).copy(from_background = true))
            Log.d("appsbf", "[State] loadFactoryData-clientInfo")
        }
    }
}

fun Context.saveFactoryData(savedInstanceState: Bundle?) {
    Log.d("appsbf", "[State] saveFactoryData")
    if (savedInstanceState != null) {
        val key = getString(applicationInfo.labelRes)
        // A subject that has never emitted has a null value, so its key is omitted and stays empty
        // when the data is loaded again.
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
