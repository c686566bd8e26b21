/*
 * Routes a tap on a push notification to an app screen, for banners of online messages and for
 * offline pushes alike. actionForExt parses the ext JSON and reads its Type as an integer: chat
 * types go to chatHandle and the system range goes to systemHandle. systemHandle reads Url and
 * either opens an internal notice page, first marking the notice read for the listed paths, or
 * opens the url as an external page with the token filled in. offlinePushExtStringSubject replays
 * the latest offline ext to each new subscriber.
 */
package com.fenvorio.appsbf.im

import android.content.Context
import android.net.Uri
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.api.adminNoticeSetReadByPath
import com.fenvorio.appsbf.ui.updateNoticeCountRoute1
import com.fenvorio.appsbf.ui.updateNoticeCountRoute2
import io.ktor.http.Url
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 离线推送点击带来的 ext（MainActivity.onResume 从 intent 取出）
 */
val offlinePushExtStringSubject = BehaviorSubject.create<String>()

/**
 * 按推送 ext 跳转：在线消息横幅的点击与离线推送的点击走同一处理。
 * A chat push is opened only when the sender is known (online messages); the ext of an offline push
 * carries no sender.
 */
fun actionForExt(clientState: ClientState, ext: String, context: Context, userId: String? = null) {
    // Invalid JSON, or a root that is not an object, throws here. Type is read as text and then
    // parsed, so "12601050" and 12601050 both work; a missing or non-numeric Type matches no
    // branch.
    val payload = Json.parseToJsonElement(ext).jsonObject
    val apUiType = payload["Type"]?.jsonPrimitive?.content?.toIntOrNull()
    // Both ranges are inclusive: 12601099 is the last system type and 12601100 the first
    // application type. Types 0 and 1 and the application range need userId, and without it
    // nothing happens.
    val systemPushRange = 12601007..12601099
    val applicationPushRange = 12601100..12601199
    when (apUiType) {
        0, 1 -> userId?.let { chatHandle(it, clientState) }
        in systemPushRange -> systemHandle(payload, apUiType, clientState, context)
        in applicationPushRange -> userId?.let { chatHandle(it, clientState) }
    }
}

private fun chatHandle(userId: String, clientState: ClientState) {
    // Example: userId u1 routes to webview_chatDetail?data=%7B%22cid%22%3A%22u1%22%7D; the id is
    // put into the JSON without escaping.
    clientState.routeTo("webview_chatDetail?data=" + Uri.encode("{\"cid\":\"${userId}\"}"))
}

private fun systemHandle(
    payload: JsonObject,
    apUiType: Int?,
    clientState: ClientState,
    context: Context
) {
    // Without a Url nothing is routed.
    val url = payload["Url"]?.jsonPrimitive?.content ?: return // 链接
    val uri = Url(url)
    // Stays null for appsbf urls whose host is not web, which means no navigation.
    val rn: String?
    if (uri.protocol.name == "appsbf") {
        // 跳转应用内部页面
        if (uri.host == "web") {
            val path = if (uri.encodedPath in setOf(
                    // 跳转原生页面
                    "/goods/Order-details",
                    "/goods/picking-management",
                    "/inquiry/detail",
                    "/supplySample/detail",
                    "/deliver/detail",
                    "/ai/record",
                    // tabBar点跳转
                    "/inquiry/index",
                    "/deliver",
                    "/supplySample"
                )
            ) {
                // 跳转原生页面
                payload["Data"]?.jsonPrimitive?.content?.let {
                    clientState.launchIO {
                        adminNoticeSetReadByPath(id = it)?.also {
                            ImKit.onChatUnreadNumber.onNext(it.data.all)
                            launchMain {
                                updateNoticeCountRoute1(context, it)
                            }
                        }
                    }
                }
                Uri.encode(uri.encodedPathAndQuery)
            } else {
                "/notice/system"
            }
            rn = "webview_notice?path=$path"
        } else {
            rn = null
        }
    } else {
        // For any other scheme, type 12601018 also marks its notices read by type. The url then
        // opens externally with {token} replaced by the current token, and type 12601025 uses the
        // ex route.
        if (apUiType == 12601018) {
            clientState.launchIO {
                adminNoticeSetReadByPath(type = apUiType)?.also {
                    ImKit.onChatUnreadNumber.onNext(it.data.all)
                    launchMain {
                        updateNoticeCountRoute2(context, it)
                    }
                }
            }
        }
        rn = if (apUiType == 12601025) // 使用 ex
            "webview_external_ex?url=" + Uri.encode(url.replace("{token}", clientState.token))
        else
            "webview_external?url=" + Uri.encode(url.replace("{token}", clientState.token))
    }
    // An empty route is skipped.
    rn?.let {
        if (it.isNotEmpty()) {
            clientState.routeTo(it)
        }
    }
}
