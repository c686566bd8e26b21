package com.fenvorio.appsbf.ui.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.MapKit
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.fpsViewVisibleSubject
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.FormLineButton
import com.fenvorio.applib.ui.widget.form.FormSwitch
import com.fenvorio.applib.ui.widget.form.FormTextArea
import com.fenvorio.applib.ui.widget.form.FormTextInput
import io.reactivex.rxjava3.subjects.BehaviorSubject


@Composable
fun DebugSettingButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Every debug button shares this blue background with white text so they stand apart from the
    // form rows.
    Button(modifier = modifier,
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF4477FF))
    ) {
        Text(text, color = Color.White)
    }
}

@Composable
fun DebugSettingPage() {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    val inPreview = LocalInspectionMode.current
    // The empty string is shown until the subject emits.
    val wechatCode by wechatCodeSubject.subscribeAsState("")
    val webViewCurrent by X5WebViewKit.currentKey.subscribeAsState("")

    val cameraLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Result codes other than OK and CANCELED produce no toast.
            if (it.resultCode == Activity.RESULT_OK) {
                // uri is null when the result has no data or no "uri" extra.
                val uri = it.data?.getStringExtra("uri")
                Toast.makeText(context, "uri: $uri", Toast.LENGTH_SHORT).show()
            }
            if (it.resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show()
            }
        }

    val pickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val media = it.data?.getStringExtra("media")
                // count is null when there is no data Intent, and 0 when the extra is missing.
                val count = it.data?.getIntExtra("count", 0)
                Toast.makeText(context, "count: $count media: $media", Toast.LENGTH_SHORT).show()
            }
            if (it.resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show()
            }
        }

    //region 环境信息集合
    // No WebView is created in the inspection/preview mode
    val webview = remember { if (!inPreview) WebView(context) else null }
    // derivedStateOf reads no Compose state here, so the UA string is computed once per webview
    // instance and not refreshed afterwards. In inspection mode webview is null and the value is
    // null.
    val userAgent by remember(webview) {
        derivedStateOf {
            webview?.settings?.userAgentString
        }
    }

    // Both heights read 0 until their subjects emit. They are shown in px, not dp.
    val statusBarHeight by U.statusBarHeight.subscribeAsState(0)
    val navigationBarHeight by U.navigationBarHeight.subscribeAsState(0)
    //endregion

    //region 表单域初始值
    var webStartUrl by remember { mutableStateOf(clientState.webUrlStart) }
    var backendStartUrl by remember { mutableStateOf(clientState.backendUrlStart) }
    var jicaiStartUrl by remember { mutableStateOf(clientState.jicaiUrlStart) }
    var peijianStartUrl by remember { mutableStateOf(clientState.peijianUrlStart) }

    // Coordinates stay 0.0 until 获取经纬度 succeeds, and 腾讯导航 uses whatever values are current.
    var latitude by remember { mutableStateOf(0.0) }
    var longitude by remember { mutableStateOf(0.0) }

    var hasBaiduMap by remember { mutableStateOf(false) }
    var baiduQuery by remember { mutableStateOf("") }

    var hasTencentMap by remember { mutableStateOf(false) }
    var tencentQuery by remember { mutableStateOf("") }

    var hasWeChat by remember { mutableStateOf(false) }

    var topMessageTitle by remember { mutableStateOf("测试标题") }
    var topMessageDesc by remember { mutableStateOf("测试描述") }
    // One address is picked at random on first composition. remember keeps it fixed across
    // recompositions. The list is never empty, so [0] always exists.
    var topMessageImage by remember {
        mutableStateOf(
            listOf(
                "https://images.example/External/1/factory/picturebrand/22345/15851898840.png",
                "https://images.example/factory/logo/00_1035_1619439284.jpg",
                "https://images.example/External/1/factory/picturebrand/17126/15837645420.jpg",
                "https://images.example/factory/logo/1625466477.jpg",
            ).shuffled().take(1)[0]
        )
    }

    //endregion

    //region 权限
    val permitLauncher = clientState.rememberLauncherForPermit(context) { }
    // Keyed on Unit, this runs once each time the page enters composition, not on every
    // recomposition. Install flags stay false until it completes.
    LaunchedEffect(Unit) {
        hasBaiduMap = MapKit.isInstalledBaiDuMap(context)
        hasTencentMap = MapKit.isInstalledTencentMap(context)
        hasWeChat = MapKit.isInstallWeChat(context)

        // Permissions are rechecked first so that the unprocessed list reflects grants made
        // outside the app since the last check.
        clientState.recheckPermissions(context)
        val needPermits = clientState.getUnprocessedPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
        )
        // The permission dialog is launched only when at least one location permission is still
        // unprocessed, so no empty request is sent.
        if (needPermits.isNotEmpty()) {
            permitLauncher.launch(needPermits)
        }
    }
    //endregion

    val fpsVisible by fpsViewVisibleSubject.subscribeAsState(initial = false)

    Form(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(Color(0xFFD4D4D4),
                RoundedCornerShape((4 * U.ratio).dp)
            )
    ) {
        //region 基础信息

        FormTextArea("Web View",
            value = webViewCurrent,
            onValueChange = { }
        )

        FormSwitch("显示 FPS",
            checked = fpsVisible,
            onCheckedChange = {}
        )
        //endregion

        //region 常用链接
        FormTextArea("前端链接",
            value = webStartUrl,
            onValueChange = {
                webStartUrl = it
            }
        )
        FormTextArea("后端链接",
            value = backendStartUrl,
            onValueChange = {
                backendStartUrl = it
            }
        )
        FormTextArea("集采链接",
            value = jicaiStartUrl,
            onValueChange = {
                jicaiStartUrl = it
            }
        )
        FormTextArea("配件链接",
            value = peijianStartUrl,
            onValueChange = {
                peijianStartUrl = it
            }
        )

        FormTextArea("UA",
            value = userAgent,
            onValueChange = { }
        )

        // The positional padding arguments are horizontal then vertical, for example 10dp by 5dp
        // when U.ratio is 1.
        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("保存",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                {
                    // All four addresses are written back together, including any that were not
                    // edited.
                    clientState.webUrlStart = webStartUrl
                    clientState.backendUrlStart = backendStartUrl
                    clientState.jicaiUrlStart = jicaiStartUrl
                    clientState.peijianUrlStart = peijianStartUrl
                }
            )
            DebugSettingButton("默认",
                Modifier
                    .weight(1f)
                    .padding(end = (U.ratio * 10).dp),
                {
                    // This reloads the values currently held by clientState, discarding unsaved
                    // edits in the four fields.
                    webStartUrl = clientState.webUrlStart
                    backendStartUrl = clientState.backendUrlStart
                    jicaiStartUrl = clientState.jicaiUrlStart
                    peijianStartUrl = clientState.peijianUrlStart
                }
            )
            // clearCache(true) also removes disk-cached files. In inspection mode webview is null,
            // so nothing happens.
            DebugSettingButton("清除缓存",
                Modifier.weight(1f),
                { webview?.clearCache(true) }
            )
        }

        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("清浏览缓存",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { context.cacheDir }
            )
            DebugSettingButton("coolpage",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { clientState.openCoolPage(context) }
            )
            DebugSettingButton("TBS",
                Modifier
                    .weight(1f),
                { clientState.openTbs(context) }
            )
        }

        //endregion

        FormTextInput("状态栏高度",
            value = "${statusBarHeight}px"
        )
        // Pixel size comes first, followed by the dp values in parentheses.
        FormTextInput("安全区大小",
            value = "${U.displayWidth} x ${U.displayHeight} (${U.displayDp} x ${U.displayHdp})"
        )
        FormTextInput("导航栏高度",
            value = "${navigationBarHeight}px"
        )
        FormTextInput("Density",
            value = U.density.toString()
        )

        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("视频通话",
                Modifier
                    .weight(1f),
                { clientState.openVideoCall(context) }
            )
        }

        //region 采集信息
        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("相机",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { cameraLauncher.launch(Intent()) }
            )
            DebugSettingButton("文件选择",
                Modifier
                    .weight(1f),
                { pickerLauncher.launch(Intent()) }
            )

        }

        //endregion

        //region 分享/登录
        FormLineButton("是否有微信",
            value = hasWeChat.toString()
        )

        // Keying on the code makes the field be rebuilt whenever a new code arrives, so it cannot
        // hold on to state from the previous value.
        key(wechatCode) {
            FormTextArea("微信 Code",
                value = wechatCode
            )
        }

        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("分享小程序",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { clientState.shareMiniProgram(hasWeChat) }
            )
        }

        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("获取 code",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { }
            )
            DebugSettingButton("分享到用户",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { clientState.shareToUser(hasWeChat) }
            )
            DebugSettingButton("分享到朋友圈",
                Modifier
                    .weight(1f),
                { }
            )
        }

        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("分享到QQ",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { clientState.shareToQq(context) }
            )
            DebugSettingButton("分享到QQ空间",
                Modifier
                    .weight(1f),
                { clientState.shareToQzone(context) }
            )
        }

        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            DebugSettingButton("分享文本",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { clientState.shareText(context) }
            )
            // This launcher is registered during composition inside the Row. GetContent yields a
            // null Uri when the user backs out, and that null is passed on as is.
            val sharePhotoPicker =
                rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
                    clientState.sharePhoto(context, it)
                }
            DebugSettingButton("分享图(选)",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                { sharePhotoPicker.launch("image/*") }
            )
            DebugSettingButton("分享图(URL)",
                Modifier
                    .weight(1f),
                { clientState.shareImageUrl(context, topMessageImage) }
            )
        }

        //endregion

        //region 定位/导航
        FormTextInput("纬度",
            value = latitude.toString()
        )

        FormTextInput("经度",
            value = longitude.toString()
        )
        DebugSettingButton("获取经纬度",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            {
                // locate is called on the main thread inside the click handler. Its result
                // replaces both coordinates at once.
                MapKit.locate(context).let {
                    latitude = it.latitude
                    longitude = it.longitude
                }
            }
        )

        FormTextInput("百度地图",
            value = baiduQuery,
            onValueChange = { baiduQuery = it }
        )
        // The value shows whether Baidu Map was detected as installed. The search runs with the
        // current query either way.
        FormLineButton("百度地图",
            value = hasBaiduMap.toString(),
            buttonText = "搜索",
            onClick = { MapKit.searchBaiDu(context, baiduQuery) }
        )
        DebugSettingButton("百度导航",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            {
                MapKit.navigateBaiDu(context, baiduQuery)
            }
        )

        FormTextInput("腾讯地图搜索",
            value = tencentQuery,
            onValueChange = { tencentQuery = it }
        )
        // The value shows whether Tencent Map was detected as installed. The search runs with the
        // current query either way.
        FormLineButton("腾讯地图",
            value = hasTencentMap.toString(),
            buttonText = "搜索",
            onClick = { MapKit.searchTencent(context, tencentQuery) }
        )
        DebugSettingButton("腾讯导航",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            {
                MapKit.navigateTencent(context, baiduQuery, latitude, longitude)
            }
        )
        //endregion

        //region 通知
        FormTextInput("顶部通知标题",
            value = topMessageTitle,
            onValueChange = { topMessageTitle = it }
        )
        FormTextInput("顶部通知描述",
            value = topMessageDesc,
            onValueChange = { topMessageDesc = it }
        )
        FormTextInput("顶部通知图标",
            value = topMessageImage,
            onValueChange = { topMessageImage = it }
        )
        DebugSettingButton("开始发送顶部通知",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            {
                // The current title, description and image address are sent as typed, including
                // any empty fields.
                clientState.sendTopMessage(topMessageTitle, topMessageDesc, topMessageImage)
            }
        )
        //endregion
    }
}

/**
 * In inspection mode no WebView is created, so the UA and cache controls have nothing to act on.
 */
@Composable
fun DebugSettingPagePreview() {
    DesignPreview {
        DebugSettingPage()
    }
}
