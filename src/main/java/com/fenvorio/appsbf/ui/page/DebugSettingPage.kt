/*
 * Builds a scrollable debug form that shows device and WebView details, edits four start
 * addresses, and triggers test actions for the camera, file picking, sharing, maps, location and
 * top notifications. DebugSettingPage keeps each editable value in a remembered MutableState and
 * passes the state objects, not their values, to the click and change handlers. Read-only figures
 * come from RxJava subjects turned into Compose state with starting values. A one-time
 * LaunchedEffect fills the app-installed flags and asks for location permission. Activity-result
 * launchers are registered during composition and handed to the camera, picker and share-photo
 * buttons, whose results come back to callbacks on this page.
 */
package com.fenvorio.appsbf.ui.page

import android.Manifest
import android.app.Activity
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
import androidx.compose.runtime.DisposableEffect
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


/**
 * A Material Button with a fixed blue background and white label; the caller's modifier is passed
 * through unchanged, so rows can give each button a weight and padding.
 */
@Composable
fun DebugSettingButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(modifier = modifier,
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF4477FF))
    ) {
        Text(text, color = Color.White)
    }
}

/**
 * Reads context and client state from composition locals, builds the WebView and all remembered
 * field states, then lays out every section inside one Form; the handlers receive those states so
 * they work on the values on screen at click time.
 */
@Composable
fun DebugSettingPage() {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    val inPreview = LocalInspectionMode.current
    // Both subjects start as an empty string here, so the fields show nothing until the subject
    // emits a value.
    val wechatCode by wechatCodeSubject.subscribeAsState("")
    val webViewCurrent by X5WebViewKit.currentKey.subscribeAsState("")

    // Receives the result of the activity started through DebugSettingOpenCamera. On RESULT_OK it
    // shows the "uri" string extra, which prints as "uri: null" if the intent or the extra is
    // missing. Result codes other than OK and CANCELED show nothing.
    val cameraLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val uri = it.data?.getStringExtra("uri")
                Toast.makeText(context, "uri: $uri", Toast.LENGTH_SHORT).show()
            }
            if (it.resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show()
            }
        }

    // Receives the file-picker result. getIntExtra gives 0 when the "count" extra is absent, but
    // if the result has no intent at all, both count and media print as null.
    val pickerLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val media = it.data?.getStringExtra("media")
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
    // Keyed on the WebView instance, so destroy runs once when the page leaves composition; in
    // preview the instance is null and nothing is destroyed.
    DisposableEffect(webview) {
        onDispose { webview?.destroy() }
    }
    // The user agent is not snapshot state, so nothing here makes this value recompute for the
    // same webview; it stays as first read, and it is null in preview, leaving the UA field empty.
    val userAgent by remember(webview) {
        derivedStateOf {
            webview?.settings?.userAgentString
        }
    }

    // Starts at 0 until U emits a height, so the page can briefly show "0px".
    val statusBarHeight by U.statusBarHeight.subscribeAsState(0)
    val navigationBarHeight by U.navigationBarHeight.subscribeAsState(0)
    //endregion

    //region 表单域初始值
    // The actions beside this page (SaveUrlsAction, BaiduNavAction, ...) take the states
    // themselves, so they read and write the values current at click time.
    val webStartUrlState = remember { mutableStateOf(clientState.webUrlStart) }
    // Seeded once from clientState; later changes to clientState do not reach these fields while
    // the page stays composed.
    val backendStartUrlState = remember { mutableStateOf(clientState.backendUrlStart) }
    val jicaiStartUrlState = remember { mutableStateOf(clientState.jicaiUrlStart) }
    val peijianStartUrlState = remember { mutableStateOf(clientState.peijianUrlStart) }
    // Reading through these delegates makes the form recompose whenever a handler writes to the
    // state.
    val webStartUrl by webStartUrlState
    val backendStartUrl by backendStartUrlState
    val jicaiStartUrl by jicaiStartUrlState
    val peijianStartUrl by peijianStartUrlState

    // Coordinates start at 0.0 and are shown as "0.0" until a handler writes to these states; both
    // states also go to the locate and Tencent navigation handlers.
    val latitudeState = remember { mutableStateOf(0.0) }
    val longitudeState = remember { mutableStateOf(0.0) }
    val latitude by latitudeState
    val longitude by longitudeState

    // Declared with var so the LaunchedEffect below can assign the install check; it reads false
    // until that check finishes.
    val hasBaiduMapState = remember { mutableStateOf(false) }
    val baiduQueryState = remember { mutableStateOf("") }
    var hasBaiduMap by hasBaiduMapState
    val baiduQuery by baiduQueryState

    val hasTencentMapState = remember { mutableStateOf(false) }
    val tencentQueryState = remember { mutableStateOf("") }
    var hasTencentMap by hasTencentMapState
    val tencentQuery by tencentQueryState

    val hasWeChatState = remember { mutableStateOf(false) }
    var hasWeChat by hasWeChatState

    val topMessageTitleState = remember { mutableStateOf("测试标题") }
    val topMessageDescState = remember { mutableStateOf("测试描述") }
    // One of the four image addresses is picked at random on first composition; remember keeps
    // that choice across recompositions until it is edited.
    val topMessageImageState = remember {
        mutableStateOf(
            listOf(
                "https://images.example/External/1/factory/picturebrand/22345/15851898840.png",
                "https://images.example/factory/logo/00_1035_1619439284.jpg",
                "https://images.example/External/1/factory/picturebrand/17126/15837645420.jpg",
                "https://images.example/factory/logo/1625466477.jpg",
            ).shuffled().take(1)[0]
        )
    }
    val topMessageTitle by topMessageTitleState
    val topMessageDesc by topMessageDescState
    val topMessageImage by topMessageImageState

    //endregion

    //region 权限
    val permitLauncher = clientState.rememberLauncherForPermit(context) { }
    // Keyed on Unit, so this runs once per entry into composition. It fills the three install
    // flags first, then calls recheckPermissions before asking which location permissions are
    // still unprocessed.
    LaunchedEffect(Unit) {
        with(MapKit) {
            hasBaiduMap = context.isInstalledBaiDuMap()
            hasTencentMap = context.isInstalledTencentMap()
            hasWeChat = context.isInstallWeChat()
        }

        clientState.recheckPermissions(context)
        val needPermits = clientState.getUnprocessedPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
        )
        // An empty result means both location permissions were already handled, so no permission
        // dialog is launched.
        if (needPermits.isNotEmpty()) {
            permitLauncher.launch(needPermits)
        }
    }
    //endregion

    val fpsVisible by fpsViewVisibleSubject.subscribeAsState(initial = false)

    // The corner radius scales with U.ratio; for example, a ratio of 1.5 gives a 6.dp corner.
    // verticalScroll lets the long form scroll within the screen height.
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
            onValueChange = NoOpStringCallback
        )

        // The switch reflects fpsViewVisibleSubject and starts as off before the subject emits.
        FormSwitch("显示 FPS",
            value = fpsVisible,
            onValueChange = FpsViewVisibleToggle
        )
        //endregion

        //region 常用链接
        FormTextArea("前端链接",
            value = webStartUrl,
            onValueChange = WebStartUrlUpdate(webStartUrlState)
        )
        FormTextArea("后端链接",
            value = backendStartUrl,
            onValueChange = BackendStartUrlUpdate(backendStartUrlState)
        )
        FormTextArea("集采链接",
            value = jicaiStartUrl,
            onValueChange = JicaiStartUrlUpdate(jicaiStartUrlState)
        )
        FormTextArea("配件链接",
            value = peijianStartUrl,
            onValueChange = PeijianStartUrlUpdate(peijianStartUrlState)
        )

        FormTextArea("UA",
            value = userAgent,
            onValueChange = NoOpStringCallback
        )

        // The two-value padding is horizontal then vertical; with a ratio of 2 that is 20.dp at
        // the sides and 10.dp above and below.
        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The three weight(1f) buttons share the row width equally. The end padding sits
            // inside each share, so the last button, which has none, draws 10 × ratio dp wider.
            DebugSettingButton("保存",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                // All four addresses are written back together and saved, including any that were
                // not edited.
                SaveUrlsAction(
                    clientState, context,
                    webStartUrlState, backendStartUrlState, jicaiStartUrlState, peijianStartUrlState
                )
            )
            DebugSettingButton("默认",
                Modifier
                    .weight(1f)
                    .padding(end = (U.ratio * 10).dp),
                // This puts the default addresses in the four fields; 保存 stores them.
                ResetUrlsAction(webStartUrlState, backendStartUrlState, jicaiStartUrlState, peijianStartUrlState)
            )
            // Clears only this page's own WebView cache; in preview the webview is null and the
            // click does nothing.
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
                ClearX5CacheAction(context)
            )
            DebugSettingButton("coolpage",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                OpenCoolpageAction(clientState)
            )
            DebugSettingButton("TBS",
                Modifier
                    .weight(1f),
                OpenX5DebugAction(clientState)
            )
        }

        //endregion

        FormTextInput("状态栏高度",
            value = "${statusBarHeight}px"
        )
        // Shows pixel sizes, then the matching dp sizes in parentheses, all read from U at
        // composition time.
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
            // As the only weighted child, this button fills the whole row.
            DebugSettingButton("视频通话",
                Modifier
                    .weight(1f),
                DebugSettingStartCall(context)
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
            // The launcher registered above is handed over, so whatever this handler starts
            // reports back to the camera callback.
            DebugSettingButton("相机",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                DebugSettingOpenCamera(context, cameraLauncher)
            )
            DebugSettingButton("文件选择",
                Modifier
                    .weight(1f),
                DebugSettingOpenPicker(context, pickerLauncher)
            )

        }

        //endregion

        //region 分享/登录
        FormLineButton("是否有微信",
            value = hasWeChat.toString()
        )

        // key recreates the text area whenever the code changes, so any state it remembers
        // internally starts again from the new code.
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
            // Receives the whole hasWeChatState so it can read, or set, the flag at click time.
            DebugSettingButton("分享小程序",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                DebugSettingShareWeChat(clientState, hasWeChatState)
            )
        }

        Row(modifier = Modifier.padding(
            (U.ratio * 10).dp,
            (U.ratio * 5).dp
        ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // DebugSettingLoginDebug and DebugSettingRequestWeChatOnce are passed as values rather
            // than constructed, unlike the other handlers.
            DebugSettingButton("获取 code",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                DebugSettingLoginDebug
            )
            DebugSettingButton("分享到用户",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                DebugSettingRequestWeChat(hasWeChatState)
            )
            DebugSettingButton("分享到朋友圈",
                Modifier
                    .weight(1f),
                DebugSettingRequestWeChatOnce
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
                DebugSettingShareQq(context)
            )
            DebugSettingButton("分享到QQ空间",
                Modifier
                    .weight(1f),
                DebugSettingShareQqZone(context)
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
                DebugSettingShareText(context)
            )
            // Registered inside the Row on every composition, as launcher registration must be.
            // GetContent returns a content Uri, or null if cancelled, to
            // DebugSettingSharePhotoPicked.
            val sharePhotoPicker =
                rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), DebugSettingSharePhotoPicked(context))
            // The picker launcher is started by this handler; the chosen image goes to the
            // callback registered just above.
            DebugSettingButton("分享图(选)",
                Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .weight(1f),
                DebugSettingPickSharePhoto(sharePhotoPicker)
            )
            DebugSettingButton("分享图(URL)",
                Modifier
                    .weight(1f),
                DebugSettingShareQrImage(clientState, context)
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
        // The two fields above read latitudeState and longitudeState, so they update as soon as
        // this handler writes new coordinates.
        DebugSettingButton("获取经纬度",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            DebugSettingLocate(context, latitudeState, longitudeState)
        )

        // This field and the two Baidu handlers below share baiduQueryState, so a search or
        // navigation uses the text as typed.
        FormTextInput("百度地图",
            value = baiduQuery,
            onValueChange = DebugSettingBaiduQueryChanged(baiduQueryState)
        )
        // The value shows the install flag set by the LaunchedEffect; the handler gets the flag
        // state as well as the query state.
        FormLineButton("百度地图",
            value = hasBaiduMap.toString(),
            tail = "搜索",
            onClicked = DebugSettingOpenBaiduMap(context, hasBaiduMapState, baiduQueryState)
        )
        DebugSettingButton("百度导航",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            BaiduNavAction(context, hasBaiduMapState, baiduQueryState)
        )

        // The Tencent search text goes into its own tencentQueryState, which the Tencent map
        // search handler reads.
        FormTextInput("腾讯地图搜索",
            value = tencentQuery,
            onValueChange = TencentQueryUpdate(tencentQueryState)
        )
        FormLineButton("腾讯地图",
            value = hasTencentMap.toString(),
            tail = "搜索",
            onClicked = TencentMapAction(context, hasTencentMapState, tencentQueryState)
        )
        DebugSettingButton("腾讯导航",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            TencentNavAction(context, hasTencentMapState, baiduQueryState, latitudeState, longitudeState)
        )
        //endregion

        //region 通知
        FormTextInput("顶部通知标题",
            value = topMessageTitle,
            onValueChange = TopMessageTitleUpdate(topMessageTitleState)
        )
        // Each notification field writes into its own state, and the send button reads all three
        // states together.
        FormTextInput("顶部通知描述",
            value = topMessageDesc,
            onValueChange = TopMessageDescUpdate(topMessageDescState)
        )
        FormTextInput("顶部通知图标",
            value = topMessageImage,
            onValueChange = TopMessageImageUpdate(topMessageImageState)
        )
        DebugSettingButton("开始发送顶部通知",
            Modifier
                .padding(horizontal = (10 * U.ratio).dp)
                .fillMaxWidth(),
            // The current title is sent as typed; an empty description or image address is sent
            // as none.
            TopMessageAction(clientState, topMessageTitleState, topMessageDescState, topMessageImageState)
        )
        //endregion
    }
}

/**
 * Wraps the page in DesignPreview. When inspection mode is on, no WebView is made, so the UA field
 * is empty and cache clearing does nothing.
 */
@Composable
fun DebugSettingPagePreview() {
    DesignPreview {
        DebugSettingPage()
    }
}
