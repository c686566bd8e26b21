/*
 * Decides what happens when a GistsItem is tapped, and filters the GistsItem enum into item lists
 * and group names. actionTo ignores repeat taps, checks factory binding, VIP and admin access on
 * the calling thread, then on an IO coroutine checks the booth licence, records the click and
 * clears notice counts, and finally switches to the main thread to navigate. When a check fails,
 * the code pushes a value to a shared subject instead of returning a reason. Every lookup function
 * drops hideForExaminer items when isExaminer is true.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.adminNoticeSetReadByPath
import com.fenvorio.applib.api.adminUserClickTracking
import com.fenvorio.applib.api.boothLicenceList
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.isShowNoVipDialogSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.appsbf.ui.routeTo
import com.fenvorio.appsbf.ui.widget.LimitedFactoryDialogState
import com.fenvorio.appsbf.ui.widget.limitedDialogTip
import com.fenvorio.appsbf.ui.widget.limitedFactoryDialogVisibilitySubject
import com.fenvorio.appsbf.ui.widget.passDialogRedirectToHome
import com.fenvorio.appsbf.ui.widget.passDialogTip
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Time in milliseconds of the last accepted tap, shared by every actionTo call.
 */
private var lastActionTo: Long = 0L
/**
 * Gets item.button when an item has no route or webview target.
 */
val gistsItemButtonClickPublish = PublishSubject.create<String>()

/**
 * Checks run in order: factory binding, factory limit, then limited user. Each failed check emits
 * to one subject and returns false. limitAble is only called when the factory is limited.
 */
fun validFactory(limitAble: () -> Boolean = { true }): Boolean {
    // A null factoryId and a factoryId of 0 both count as unbound.
    val isBindFactory = clientInfoSubject.value?.factoryId != null && clientInfoSubject.value?.factoryId != 0
    // The elvis is applied before the comparison, so a missing isLimitFactory counts as not
    // limited.
    val isLimited = clientInfoSubject.value?.isLimitFactory ?: 0 > 0
    if (!isBindFactory) {
        isShowUnbindFactoryDialogSubject.onNext(true)
        return false
    } else if (isLimited && limitAble()) {
        limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.TipCurrentLimit)
        return false
    } else if ((clientInfoSubject.value?.access?.isLimitedUser ?: 0) > 0) {
        // Uses fixed text when the config has no limitedUser text.
        limitedDialogTip.onNext(initConfigSubject.value?.text?.limitedUser ?: "工厂存在异常，请联系客服")
        return false
    }
    return true
}

/**
 * Only "not_exist" and "expired" fail the check. Any other value, including a null response or
 * null data, passes. The redirect flag is emitted before the tip.
 */
suspend fun ClientState.validBooth(redirect: Boolean = false): Boolean {
    when (boothLicenceList()?.data) {
        "not_exist" -> {
            passDialogRedirectToHome.onNext(redirect)
            passDialogTip.onNext("您尚未拥有关联的展位")
            return false
        }
        "expired" -> {
            passDialogRedirectToHome.onNext(redirect)
            passDialogTip.onNext("您关联的展位已过期， 请续期后再进行出入证操作")
            return false
        }
        else -> return true
    }
}

fun ClientState.actionTo(item: GistsItem, context: Context) {
    // Ignore repeated taps within one second
    val now = System.currentTimeMillis()
    // The timestamp is stored before the permission checks, so a rejected tap still blocks taps
    // for one second. For example, taps at 5000 and 5800 are 800 apart, so the second is ignored
    // and lastActionTo stays 5000.
    if (now - lastActionTo < 1000) return
    lastActionTo = now

    // An access type of 1 or 4 counts as VIP. A null access counts as not VIP.
    val isVip = clientInfoSubject.value?.access?.type?.let { it == 1 || it == 4 } ?: false
    // A null isMain or isAdmin compares unequal to 1, so it counts as false.
    val isAdmin = clientInfoSubject.value?.access?.isMain.let { it == 1 } || clientInfoSubject.value?.access?.isAdmin.let { it == 1 }
    // Pass and ShowroomQueue skip the factory-limit check but still need a bound factory and a
    // user who is not limited.
    if (item.needFactory && !validFactory { item.id != GistsItem.Pass.id && item.id != GistsItem.ShowroomQueue.id }) {
        return
    }
    if (item.needVip && !isVip) {
        isShowNoVipDialogSubject.onNext(true)
        return
    }
    if (item.needAdmin && !isAdmin) {
        tip("权限不足")
        return
    }

    // The booth check, tracking and notice clearing run in sequence, so navigation waits for them.
    launchIO {
        if (item.needBooth && !validBooth()) return@launchIO
        // Only positive ids are tracked.
        if (item.id > 0) adminUserClickTracking(item.id)
        if (item.clearNoticeType != null) {
            val res = adminNoticeSetReadByPath(type = item.clearNoticeType)
            // A null response skips the count updates, but navigation still runs.
            if (res != null) {
                ImKit.onChatUnreadNumber.onNext(res.data.all)
                launchMain {
                    with(X5WebViewKit) { context.ensureWebView(imChatKey).noticeCountChanged(res.data.notice) }
                }
            }
        }

        launchMain {
            val route = item.route
            val webViewSimplePath = item.webViewSimplePath
            val webViewNoticePath = item.webViewNoticePath
            val webViewExternalUrl = item.webViewExternalSiteUrl
            // The backend prefix and path are encoded together, so the result can be used as one
            // query value.
            val webViewBackEndUrl = item.webViewBackEndUrl?.let { Uri.encode(backendUrlStart + it) }

            when {
                route != null -> routeTo(route)
                webViewSimplePath != null -> {
                    routeTo("webview?path=$webViewSimplePath")
                }
                webViewNoticePath != null -> routeTo("webview_notice?path=$webViewNoticePath")
                webViewExternalUrl != null -> routeTo("webview_external?url=${Uri.encode(webViewExternalUrl)}")
                webViewBackEndUrl != null -> routeTo("webview_external?title=${Uri.encode(item.title)}&url=$webViewBackEndUrl")
                item.button != null -> gistsItemButtonClickPublish.onNext(item.button)
            }
        }
    }
}

fun getGistsByTitle(titles: Set<String>, isExaminer: Boolean): List<GistsItem> {
    Log.d("tttt gists", "getGistsByTitle")
    // Results follow enum declaration order, not the order of titles.
    return GistsItem.values().filter { titles.contains(it.title) && !(isExaminer && it.hideForExaminer) }
}

fun getGistsById(ids: List<Int>, isExaminer: Boolean): List<GistsItem> {
    // Ids that match no enum entry are dropped. Repeated ids do not repeat items, and each item is
    // sorted by its first position in ids.
    return GistsItem.values().filter { ids.contains(it.id) && !(isExaminer && it.hideForExaminer) }.sortedBy { ids.indexOf(it.id) }
}

fun getGistsByGroup(group: String, isExaminer: Boolean, shortcut: Boolean = false): List<GistsItem> {
    Log.d("tttt gists", "getGistsByGroup")
    return if (shortcut) GistsItem.values().filter { it.group == group && it.shortcut && !(isExaminer && it.hideForExaminer) }
    else GistsItem.values().filter { it.group == group && !(isExaminer && it.hideForExaminer) }
}

fun getGistGroups(isExaminer: Boolean, shortcut: Boolean = false): List<String> {
    Log.d("tttt gists", "getGistGroups")
    // Group names keep the order in which they first appear in the enum.
    return if (shortcut) GistsItem.values().filter { it.shortcut && !(isExaminer && it.hideForExaminer) }.map { it.group }.distinct()
    else GistsItem.values().filter { !(isExaminer && it.hideForExaminer) }.map { it.group }.distinct()
}

fun getGistGroupsByKind(kind: String, isExaminer: Boolean): List<String> {
    Log.d("tttt gists", "getGistGroupsByKind")
    // Only items whose kind matches exactly are included.
    return GistsItem.values().filter { it.kind == kind && !(isExaminer && it.hideForExaminer) }.map { it.group }.distinct()
}
