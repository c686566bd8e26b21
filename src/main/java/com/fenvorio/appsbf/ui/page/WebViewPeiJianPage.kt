/*
 * Shows one shared web view, keyed by the external-site key, and points it at a URL built from the
 * signed-in client info. The URL is the back-stack entry's decoded "url" argument, or the peijian
 * start URL when that is absent, with an "obj" parameter appended. That parameter holds the user
 * fields joined as a query string, then Base64-encoded and URI-encoded. A disposable effect loads
 * the URL when it or the route-back flag changes, and resets the title when disposed.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.WebViewTitleChangedEvent
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.ui.widget.X5WebShell

private val webViewKey = X5WebViewKit.extSiteKey

@Composable
fun WebViewPeiJianPage() {
    val clientState = LocalClientState.current
    val router = clientState.router
    val peiJianUrl by clientState.rememberPeijianUrlStart(Unit)
    val navBE by router.currentBackStackEntryAsState()
    val clientInfo by clientInfoSubject.subscribeAsState(AdminSignMobileLoginClientInfo())
    val isRouteBack = isRouteBackSubject.subscribeAsState(false)

    // navBE is read inside derivedStateOf, so a back-stack change also recomputes the URL. The
    // result is null while clientInfo is null.
    val url by remember(peiJianUrl, clientInfo){derivedStateOf{
        clientInfo?.let{info->
            val xn_id = info.factoryId?.toString()
            val xn_number = info.factoryId.toString()
            val xn_name = info.factoryName
            val xn_mobile = info.userMobile   //用户手机号
            val xn_contact = info.nickname   //用户名
            //说明: 如果上传的是base64编码, 则说明此参数也需要跟着url进行encode
            val obj = "type=2&xn_id=${xn_id}&xn_number=${xn_number}&xn_name=${xn_name}&xn_mobile=${xn_mobile}&xn_contact=${xn_contact}"
            // DEFAULT flags wrap the output with line breaks and may add '=', '+' or '/', so the
            // next step escapes these for use as a query value.
            val obj2 = android.util.Base64.encodeToString(obj.toByteArray(Charsets.UTF_8), android.util.Base64.DEFAULT)
            val obj3 = Uri.encode(obj2)
            // The route argument arrives encoded and is decoded before its query is inspected.
            val srcUrl = navBE?.arguments?.getString("url")?.let { u-> Uri.decode(u) }
            srcUrl?.let{su->
                with( Uri.parse(su).query ) {
                    when (this.isNullOrEmpty()) {
                        true -> "${su}?obj=${obj3}"
                        else -> "${su}&obj=${obj3}"
                    }
                }
            }?: "${peiJianUrl}?obj=${obj3}"
        }
    }}

    //渲染
    DisposableEffect(url, isRouteBack.value){
        // The key is marked current before any load, so the shell and kit act on this site's view.
        X5WebViewKit.currentKey.onNext(webViewKey)
        // After a back navigation the page is not reloaded, so the content and history already
        // shown stay.
        if(isRouteBack.value==false) {
            url?.let{X5WebViewKit.loadUrlWithClear(it, webViewKey)}
        }
        onDispose {
            // The title for this key is cleared with an empty string and 0 on leaving.
            X5WebViewKit.onSiteTitleChanged.onNext(WebViewTitleChangedEvent(webViewKey, "", 0))
            // This reads the flag's value at disposal time, not when the effect started, so
            // history is cleared only if leaving happens during a back navigation.
            when (isRouteBack.value) {
                true -> X5WebViewKit.clearHistory(webViewKey)
                else ->{
                    //nothing, 保持历史
                }
            }
        }
    }

    //生成页
    Column(
        modifier = Modifier
            .imePadding()                  //消除键盘空白;
            .navigationBarsPadding()       //底部安全区
        ,
        verticalArrangement = Arrangement.Top,      //子节点[整个内容垂直尽量现实, 从上向下; 可选top; center等]
        horizontalAlignment = Alignment.Start
    ) {
        X5WebShell(webViewKey)
    }
}
