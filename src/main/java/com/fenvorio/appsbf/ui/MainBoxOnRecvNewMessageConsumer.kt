package com.fenvorio.appsbf.ui

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.State

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.api.adminNoticeSetReadByPath
import com.fenvorio.applib.js.JsSdkV2TIMMessage
import com.fenvorio.appsbf.onApplicationResumeTime

import io.ktor.http.Url
import io.reactivex.rxjava3.functions.Consumer

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class MainBoxOnRecvNewMessageConsumer(
    private val clientState: ClientState,
    private val userInfo: State<AdminSignMobileLoginClientInfo>,
    private val context: Context
) :
    Consumer<JsSdkV2TIMMessage> {
    override fun accept(value: JsSdkV2TIMMessage) {
        val userId = value.userID
        val offlinePushInfo = value.offlinePushInfo ?: return
        if (value.sender == userInfo.value.imSig?.userId) return
        if (offlinePushInfo.title.isEmpty() && offlinePushInfo.desc.isEmpty()) return
        if (!onApplicationResumeTime.hasValue()) return
        val applicationResumeTime =
            onApplicationResumeTime.value ?: 0L
        if (value.timestamp < applicationResumeTime) return
        if (X5WebViewKit.chatDetailUserId.value == userId) return
        if (X5WebViewKit.currentKey.value == X5WebViewKit.imChatKey &&
            value.sender != "2ad9b4b89816725f35a389a451713daf"
        ) return

        clientState.topMessage(
            offlinePushInfo.title,
            offlinePushInfo.desc
        ) {
            offlinePushInfo.ext?.let {
                val payload = Json.parseToJsonElement(it).jsonObject
                val apUiType = payload["Type"]?.jsonPrimitive?.content?.toIntOrNull()
                val systemPushRange = 12601007..12601099
                val applicationPushRange = 12601100..12601199
                when (apUiType) {
                    0, 1 -> chatHandle(userId, clientState)
                    in systemPushRange -> systemHandle(payload, apUiType, clientState, context)
                    in applicationPushRange -> chatHandle(userId, clientState)
                }
            }
        }
    }

    private fun chatHandle(userId: String, clientState: ClientState) {
        clientState.routeTo("webview_chatDetail?data=" + Uri.encode("{\"cid\":\"${userId}\"}"))
    }

    private fun systemHandle(
        payload: JsonObject,
        apUiType: Int?,
        clientState: ClientState,
        context: Context
    ) {
        val url = payload["Url"]?.jsonPrimitive?.content ?: return // 链接
        val uri = Url(url)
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
                            adminNoticeSetReadByPath(this, path = it)?.also {
                                ImKit.onChatUnreadNumber.onNext(it.data.all)
                                launchMain {
                                    routeUrlMain(context, it)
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
            if (apUiType == 12601018) {
                clientState.launchIO {
                    adminNoticeSetReadByPath(this, type = apUiType)?.also {
                        ImKit.onChatUnreadNumber.onNext(it.data.all)
                        launchMain {
                            routeUrlMainType(context, it)
                        }
                    }
                }
            }
            rn = if (apUiType == 12601025) // 使用 ex
                "webview_external_ex?url=" + Uri.encode(url.replace("{token}", clientState.token))
            else
                "webview_external?url=" + Uri.encode(url.replace("{token}", clientState.token))
        }
        rn?.let {
            if (it.isNotEmpty()) {
                clientState.routeTo(it)
            }
        }
    }

}
