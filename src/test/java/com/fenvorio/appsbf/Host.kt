package com.fenvorio.appsbf

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import com.fenvorio.applib.WeChatKit
import com.fenvorio.appsbf.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File
import java.net.URL

/*
 * The parts of other programs that the app waits for, played under Robolectric by the start command
 * and the tests: neither WeChat nor the system's download service is here.
 */

/**
 * WeChat's answer to an authorization by [phone]'s WeChat user: the code that the backend stand-in
 * at [base] issues for it and [state] in the SDK's response bundle and message envelope, sent from
 * WeChat's package to the app's WXEntryActivity, which runs as Android would run it.
 */
fun answerWeChatAuth(context: Context, base: String, phone: String, state: String) {
    val code = Json.parseToJsonElement(URL("$base/stub/wechat-code?phone=$phone").readText()).jsonObject["code"]!!.jsonPrimitive.content
    val bundle = Bundle()
    SendAuth.Resp().also { it.code = code; it.state = state }.toBundle(bundle)
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
    val weChat = object : ContextWrapper(context) {
        override fun getPackageName() = "com.tencent.mm"
    }
    MMessageActV2.send(weChat, MMessageActV2.Args().also {
        it.targetPkgName = context.packageName
        it.content = "weixin://sendresp?appid=${WeChatKit.APP_ID}"
        it.bundle = bundle
    })
    val started = shadowOf(context.applicationContext as Application)
    started.nextStartedActivity
    Robolectric.buildActivity(WXEntryActivity::class.java, started.nextStartedActivityForResult.intent).setup()
}

/**
 * The download service's part, for each request not yet in [played]: its URL is fetched, written to
 * its destination, the request marked successful with its sizes and its completion broadcast.
 */
fun playDownloads(context: Context, played: MutableSet<Long>) {
    val manager = shadowOf(context.getSystemService(DownloadManager::class.java))
    for (id in 0..manager.requestCount.toLong()) {
        val request = manager.getRequest(id) ?: continue
        if (!played.add(id)) continue
        val r = Shadow.extract<ShadowDownloadManager.ShadowRequest>(request)
        val bytes = URL(r.uri.toString()).readBytes()
        File(r.destination.path!!).apply { parentFile?.mkdirs() }.writeBytes(bytes)
        r.totalSize = bytes.size.toLong()
        r.bytesSoFar = bytes.size.toLong()
        r.status = DownloadManager.STATUS_SUCCESSFUL
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }
}
