/*
 * Lists the app's navigation destinations as RouteItem constants and adds ClientState helpers that
 * navigate with them. Each constant pairs its route pattern with the screen's chrome: bottom bar
 * and floating button flags, an optional title and background drawable, and the composables drawn
 * as top bar and body. findRoute maps a pattern string back to its constant by exact equality,
 * while routeTo and routeSuspend only forward a constant's path to the string overloads on
 * ClientState. needFactoryTo and needFactoryToEx take a raw route string and, inside launchMain,
 * check the factory fields of clientInfoSubject's current value before navigating or raising a
 * dialog.
 */
package com.fenvorio.appsbf.ui

import com.fenvorio.appsbf.ui.page.WebViewExternalSiteSimplePage
import com.fenvorio.appsbf.ui.page.WebViewNoticeDetailPage
import com.fenvorio.appsbf.ui.page.WebViewFloatBallPage
import com.fenvorio.appsbf.ui.page.WebViewChatDetailPage
import com.fenvorio.appsbf.ui.page.WebViewJiCaiPage
import com.fenvorio.appsbf.ui.page.WebViewPeiJianPage
import com.fenvorio.appsbf.ui.page.WebViewAiPage
import com.fenvorio.appsbf.ui.page.WebViewCommonSimplePage
import com.fenvorio.appsbf.ui.page.WebViewExternalSiteSimpleTopBar
import com.fenvorio.appsbf.ui.page.WebViewAiTopBar
import com.fenvorio.appsbf.ui.page.home.HomePage
import com.fenvorio.appsbf.ui.page.home.HomeTopBar
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.fenvorio.applib.ClientState
import com.fenvorio.appsbf.R
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.appsbf.ui.page.WebViewExternalSitePage
import com.fenvorio.appsbf.ui.page.WebViewImChatPage
import com.fenvorio.appsbf.ui.page.WebViewIndustryPage
import com.fenvorio.appsbf.ui.page.WebViewReportPage
import com.fenvorio.appsbf.ui.page.DebugSettingPage
import com.fenvorio.appsbf.ui.page.login.LoginFirstPage
import com.fenvorio.appsbf.ui.page.login.LoginPage
import com.fenvorio.appsbf.ui.page.pass.ShowroomPassPage
import com.fenvorio.appsbf.ui.page.pass.ShowroomPassTopBar
import com.fenvorio.appsbf.ui.page.scan.ScanPage
import com.fenvorio.appsbf.ui.page.spread.SpreadPage
import com.fenvorio.appsbf.ui.widget.LimitedFactoryDialogState
import com.fenvorio.appsbf.ui.widget.limitedFactoryDialogVisibilitySubject

/**
 * 路由：每个页面一项。path 是完整的导航模式（带参数的写成 `name?arg={arg}`），与 destination.route 比较；
 * args 是这些参数的类型；topBar 与 page 是该页的顶部条与内容。
 */
enum class RouteItem(
    val path: String,
    val title: String? = null,
    val args: List<NamedNavArgument>? = null,
    val isShowBottomBar: Boolean = false,
    val isShowFloating: Boolean = false,
    @DrawableRes val backgroundRid: Int? = null,
    val isVbg: Boolean = false,
    val topBar: @Composable (RouteItem) -> Unit = {},
    val page: @Composable (NavBackStackEntry) -> Unit,
) {
    // Arguments left out take the constructor defaults: no title or args, bottom bar and floating
    // button hidden, no background, isVbg false and an empty topBar, so only path and page are
    // required; Chat, for one, therefore draws no top bar. Each name in args must match a
    // {placeholder} in path. String arguments are declared nullable and Bool or Int ones carry
    // defaults (false, 0), so their query part may be left off when navigating, as in plain
    // "deregister" or "scan_qrcode". Because findRoute returns the first constant whose path is
    // equal, paths must stay unique.
    Bootstrap(
        path = "bootstrap",
        topBar = {},
        page = { Bootstrap() },
    ),
    WebViewExternal(
        path = "webview_external?title={title}&url={url}",
        args = listOf(
            navArgument("title") { type = NavType.StringType; nullable = true },
            navArgument("url") { type = NavType.StringType; nullable = true },
        ),
        topBar = { WebViewExternalSiteSimpleTopBar() },
        page = { WebViewExternalSiteSimplePage() },
    ),
    WebViewExternalEx(
        path = "webview_external_ex?url={url}",
        args = listOf(navArgument("url") { type = NavType.StringType; nullable = true }),
        topBar = {},
        page = { WebViewExternalSitePage() },
    ),
    WebViewNotice(
        path = "webview_notice?path={path}",
        args = listOf(navArgument("path") { type = NavType.StringType; nullable = true }),
        page = { WebViewNoticeDetailPage() },
    ),
    WebViewFloatBallPage(
        path = "webview_floatBall?path={path}",
        args = listOf(navArgument("path") { type = NavType.StringType; nullable = true }),
        page = { WebViewFloatBallPage() },
    ),
    WebViewChatDetail(
        path = "webview_chatDetail?data={data}",
        args = listOf(navArgument("data") { type = NavType.StringType; nullable = true }),
        isShowFloating = true,
        page = { WebViewChatDetailPage() },
    ),
    WebViewJiCai(
        path = "webview_jicai?url={url}",
        args = listOf(navArgument("url") { type = NavType.StringType; nullable = true }),
        topBar = { WebViewExternalSiteSimpleTopBar() },
        page = { WebViewJiCaiPage() },
    ),
    WebViewPeiJian(
        path = "webview_peijian?url={url}",
        args = listOf(navArgument("url") { type = NavType.StringType; nullable = true }),
        topBar = { WebViewExternalSiteSimpleTopBar() },
        page = { WebViewPeiJianPage() },
    ),
    WebViewAi(
        path = "webview_ai",
        topBar = { WebViewAiTopBar() },
        page = { WebViewAiPage() },
    ),
    Login(
        path = "login",
        isShowFloating = true,
        topBar = { TopBar(it) },
        page = { LoginPage() },
    ),
    LoginFirst(
        path = "login_first",
        isShowFloating = true,
        topBar = {},
        page = { LoginFirstPage() },
    ),
    Gists(
        path = "gists",
        isShowBottomBar = true,
        isShowFloating = true,
        backgroundRid = R.drawable.bg_home,
        topBar = {},
        page = { com.fenvorio.appsbf.ui.page.gists.GistsPage() },
    ),
    PersonSetting(
        path = "person_setting",
        title = "个人设置",
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.gists.PersonSettingPage() },
    ),
    Debug(
        path = "debug",
        title = "调试",
        topBar = { TopBar(it) },
        page = { DebugSettingPage() },
    ),
    PersonSettingOldMobile(
        path = "person_setting_old_mobile",
        title = "更换手机号",
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.gists.PersonSettingOldMobilePage() },
    ),
    PersonSettingNewMobile(
        path = "person_setting_new_mobile?code={code}",
        title = "更换手机号",
        args = listOf(navArgument("code") { type = NavType.StringType; nullable = true }),
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.gists.PersonSettingNewMobilePage() },
    ),
    PersonSettingUsername(
        path = "person_setting_username",
        topBar = {},
        page = { com.fenvorio.appsbf.ui.page.gists.PersonSettingUsernamePage() },
    ),
    PersonSettingEmail(
        path = "person_setting_email",
        topBar = {},
        page = { com.fenvorio.appsbf.ui.page.gists.PersonSettingEmailPage() },
    ),
    PersonSettingNotice(
        path = "person_setting_notice",
        title = "通知设置",
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.gists.PersonSettingNotice() },
    ),
    Deregister(
        path = "deregister?isCancel={isCancel}",
        title = "注销账号",
        args = listOf(navArgument("isCancel") { type = NavType.BoolType; defaultValue = false }),
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.gists.DeregisteredPage() },
    ),
    CustomShortcut(
        path = "custom_shortcut",
        title = "更多功能",
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.gists.GistsCustomShortcutPage() },
    ),
    Home(
        path = "home",
        isShowBottomBar = true,
        isShowFloating = true,
        backgroundRid = R.drawable.bg_home,
        topBar = { HomeTopBar() },
        page = { HomePage() },
    ),
    Report(
        path = "report?data={data}",
        args = listOf(navArgument("data") { type = NavType.StringType; nullable = true }),
        isShowBottomBar = true,
        isShowFloating = true,
        topBar = {},
        page = { WebViewReportPage() },
    ),
    Chat(
        path = "chat",
        isShowBottomBar = true,
        page = { WebViewImChatPage() },
    ),
    WebView(
        path = "webview?path={path}",
        args = listOf(navArgument("path") { type = NavType.StringType; nullable = true }),
        page = { WebViewCommonSimplePage() },
        topBar = {},
    ),
    Industry(
        path = "industry?data={data}",
        args = listOf(navArgument("data") { type = NavType.StringType; nullable = true }),
        isShowBottomBar = true,
        topBar = {},
        page = { WebViewIndustryPage() },
    ),
    Spread(
        path = "spread",
        title = "推广服务",
        isShowBottomBar = true,
        topBar = { TopBar(it, true, Color.White, Color.White) },
        page = { SpreadPage() },
    ),
    Scan(
        path = "scan_qrcode?isWeb={isWeb}",
        title = "扫一扫",
        args = listOf(navArgument("isWeb") { type = NavType.BoolType; defaultValue = false }),
        topBar = { TopBar(it) },
        page = { ScanPage() },
    ),
    MyToys(
        path = "my_toys?query={query}",
        title = "我的产品",
        args = listOf(navArgument("query") { type = NavType.StringType; nullable = true }),
        isShowFloating = true,
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.toy.MyToysPage() },
    ),
    BindFactory(
        path = "bind_factory",
        topBar = {},
        page = { com.fenvorio.appsbf.ui.page.factory.BindFactoryPage() },
    ),
    BindFactoryMore(
        path = "bind_factory_more?code={code}",
        title = "绑定工厂",
        args = listOf(navArgument("code") { type = NavType.StringType; nullable = true }),
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.factory.BindFactoryMorePage() },
    ),
    FactoryRegister(
        path = "factory_register",
        title = "注册工厂",
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.factory.FactoryRegisterLogPage() },
    ),
    FactoryRegisterDetail(
        path = "factory_register_detail?id={id}",
        title = "注册详情",
        args = listOf(navArgument("id") { type = NavType.IntType; defaultValue = 0 }),
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.factory.FactoryRegisterDetailPage() },
    ),
    FactoryRegisterNew(
        path = "factory_register_new?login={login}",
        title = "注册工厂",
        args = listOf(navArgument("login") { type = NavType.BoolType; defaultValue = false }),
        topBar = { TopBar(it) },
        page = { com.fenvorio.appsbf.ui.page.factory.FactoryRegisterNewPage() },
    ),
    ShowroomPass(
        path = "showroom_pass",
        title = "展厅出入证",
        topBar = { ShowroomPassTopBar(it) },
        page = { ShowroomPassPage() },
    ),
}

/**
 * Linear scan over all RouteItem values; returns the first matching path, or null.
 */
fun findRoute(path: String?): RouteItem? {
    // Equality is against the whole pattern, placeholders included: "home" gives Home and
    // "webview?path={path}" gives WebView, but a filled-in "webview?path=/a", a pattern with its
    // parameters in another order, or null gives null. This fits the navigation library, whose
    // destination route is the registered pattern. values() allocates a new array on each call.
    RouteItem.values().forEach { item ->
        if (item.path == path) {
            return item
        }
    }
    return null
}

/**
 * Passes the constant's path as is, so for a route with arguments the raw {placeholder} template
 * is sent; to give argument values, pass a filled-in string to the String overload instead.
 * isClear is forwarded unchanged and defaults to false.
 */
fun ClientState.routeTo(route: RouteItem, isClear: Boolean = false) {
    this.routeTo(route.path, isClear)
}

/**
 * Suspending counterpart of routeTo that forwards the same path and flag; ClientInfoConsumer calls
 * it from launchMain with Home and isClear true after a login.
 */
suspend fun ClientState.routeSuspend(route: RouteItem, isClear: Boolean = false) {
    this.routeSuspend(route.path, isClear)
}

/**
 * Gate for pages that need a bound factory. Because route is a plain string, query values can
 * already be filled in. Nothing is decided at call time: the whole check runs in the launchMain
 * block, against the client info current when the block runs.
 */
fun ClientState.needFactoryTo(
    route: String,
    isClear: Boolean = false
) {
    this.launchMain {
        // Both 0 and null count as no bound factory and show the unbind dialog instead.
        if (clientInfoSubject.value?.factoryId != 0 && clientInfoSubject.value?.factoryId != null) {
            this.routeTo(route, isClear)
        } else {
            // Only true is emitted and the requested route is not kept, so this function never
            // resumes the navigation afterwards.
            isShowUnbindFactoryDialogSubject.onNext(true)
        }
    }

}

/**
 * Stricter variant of needFactoryTo that also honours a factory limit. Worked cases: factoryId
 * null or 0 shows the unbind dialog whatever isLimitFactory is; factoryId 12 with isLimitFactory 1
 * emits TipCurrentLimit and does not navigate; factoryId 12 with isLimitFactory 0 or null
 * navigates to route with isClear. As with needFactoryTo, the check happens inside launchMain.
 */
fun ClientState.needFactoryToEx(
    route: String,
    isClear: Boolean = false
) {
    this.launchMain {
        val isBindFactory = clientInfoSubject.value?.factoryId != 0
                && clientInfoSubject.value?.factoryId != null
        // Parses as (isLimitFactory ?: 0) > 0, since elvis binds tighter than comparison; null
        // means not limited.
        val isLimitFactory = clientInfoSubject.value?.isLimitFactory ?: 0 > 0
        // Binding is tested before the limit, so an unbound account never sees the limit tip, only
        // the unbind dialog.
        if (isBindFactory) {
            if (isLimitFactory) {
                // The limit tip replaces the navigation; route is not followed in this branch.
                limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.TipCurrentLimit)
            } else {
                this.routeTo(route, isClear)
            }
        } else {
            isShowUnbindFactoryDialogSubject.onNext(true)
        }
    }
}
