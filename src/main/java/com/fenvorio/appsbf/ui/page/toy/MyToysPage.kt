/*
 * Renders the user's toy list screen with three tabs: "展示中", "隐藏中", and a third tab ("草稿箱") that
 * every `when (tab)` else-branch covers. Page-wide flags live in the top-level BehaviorSubjects.
 * The composable reads them as Compose state, so any code that calls onNext changes the screen.
 * Each tab keeps its own search text, request, sort, item list, check map, id list and has-more
 * flag. The `when (tab)` selectors read the current tab's slot, and the setter lambdas write only
 * that slot. A request change goes through setRequest, which stores the new request and emits a
 * RequestEvent on a private PublishSubject. A subscription made in DisposableEffect turns each
 * event into onRequestChanged, which launches RequestChangedLoader on IO. Batch deletion runs in
 * steps: confirm dialog, then sliding-block captcha status, then the delete call.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.zIndex
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListRequestSort
import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.api.ToyListResponseListItem
import com.fenvorio.applib.api.toyBatchSetHide
import com.fenvorio.applib.factoryCategoriesSubject
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.rememberMutableStateListOf
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockDialog
import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockStatus
import com.fenvorio.applib.ui.widget.ScrollLazyColumn
import com.fenvorio.applib.ui.widget.ScrollLazyColumn2
import com.fenvorio.applib.ui.widget.ScrollLazyColumnFling
import com.fenvorio.applib.ui.widget.drawTail
import com.fenvorio.applib.ui.widget.webViewOnProductChanged
import com.fenvorio.appsbf.ui.widget.ConfirmDialog
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

// 我的玩具页面tag
val myToysPageTagSubject: BehaviorSubject<String> = BehaviorSubject.create()

// 标记玩具页面是否点了"批量"
val myToysPageIsBatchSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 标记是否显示更多功能
val myToysPageIsMoreSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 分类菜单展开状态
val myToysPageIsShowCategoryMenuSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 搜索菜单展开状态
val myToysPageIsShowFilterMenuSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 是否盒子模式
val myToysPageIsBoxModeSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
/**
 * Holds the box-mode value the scroll-sync effect last handled. The effect compares it with the
 * live value, so it only copies scroll positions on a real list/grid switch.
 */
val myToysPageIsBoxModeLastSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 我的玩具页面分类统计数据
val myToysPageCountSubject: BehaviorSubject<ToyListResponseCount> = BehaviorSubject.create()
// 单独删除某个玩具
val myToysPageCurrentToyIdSubject: BehaviorSubject<Int> = BehaviorSubject.create()
/**
 * A non-empty value shows the single-delete ConfirmDialog with that text. The empty string hides
 * it, and both dialog callbacks reset it to "".
 */
val myToysPageDeleteOneDialogTipSubject: BehaviorSubject<String> = BehaviorSubject.create()
// 删除行为的二次验证
val myToysPageDeleteCaptchaStatusSubject: BehaviorSubject<CaptchaSlidingBlockStatus> =
    BehaviorSubject.create()
/**
 * Works the same way for the batch-delete ConfirmDialog: non-empty text shows it and "" hides it.
 * Confirming moves the captcha status to IDLE.
 */
val myToysPageDeleteDialogTipSubject: BehaviorSubject<String> = BehaviorSubject.create()

/**
 * Only setRequest emits here, and the DisposableEffect in MyToysPage subscribes. A PublishSubject
 * does not replay, so events sent while the page is not composed are dropped.
 */
private val myToysPageCallRequestPublisher = PublishSubject.create<RequestEvent>()


private const val DELETE_DIALOG_TIP_STEP_1 = "确认批量删除吗？"
private const val DELETE_ONE_DIALOG_TIP_STEP_1 = "是否删除？"

/**
 * Reads ClientState from LocalClientState, so it must run under a provider of that local. The
 * router, tips, IO launching and routing all come from that one object.
 */
@Composable
fun MyToysPage() {
    val manager = LocalFocusManager.current
    val state = LocalClientState.current
    val router = state.router
    val navBackStackEntry by router.currentBackStackEntryAsState()
    // Defaults to false. When true, the first-entry effect skips the initial load of all three
    // tabs and keeps whatever the tab lists already hold.
    val isRouteBack by isRouteBackSubject.subscribeAsState(false)
    state.EnsureShowFloatingBar()

    // Defaults to "展示中" until the subject emits. Every per-tab selector below keys on this string,
    // and any value other than the first two names falls to the draft slots.
    val tabState = myToysPageTagSubject.subscribeAsState(initial = "展示中")
    val tab by tabState
    // Kept as a State object as well as a delegate, because BatchAddToCart receives the State
    // itself.
    val isBatchState = myToysPageIsBatchSubject.subscribeAsState(initial = false)
    val isBatch by isBatchState
    val isMore by myToysPageIsMoreSubject.subscribeAsState(initial = false)
    val isShowCategoryMenu by myToysPageIsShowCategoryMenuSubject.subscribeAsState(initial = false)
    val isShowFilterMenu by myToysPageIsShowFilterMenuSubject.subscribeAsState(initial = false)
    val isBoxMode by myToysPageIsBoxModeSubject.subscribeAsState(false)
    val isBoxModeLast by myToysPageIsBoxModeLastSubject.subscribeAsState(false)
    // Kept as a State so that RemoveToyAndUpdate and deleteSelectedToys can read the current
    // counts when they run, not the counts at launch time.
    val countState = myToysPageCountSubject.subscribeAsState(initial = ToyListResponseCount())
    val count by countState

    // Search text is saved separately per tab, so switching tabs restores each tab's own query.
    // rememberSaveable also keeps it across activity recreation.
    var inShowSearchText by rememberSaveable { mutableStateOf("") }
    var inHideSearchText by rememberSaveable { mutableStateOf("") }
    var inDraftSearchText by rememberSaveable { mutableStateOf("") }
    val searchText = when (tab) {
        "展示中" -> inShowSearchText
        "隐藏中" -> inHideSearchText
        else -> inDraftSearchText
    }
    // rememberUpdatedState refreshes the held lambda on each recomposition. Callers therefore
    // always write into the slot of the tab that is current at call time.
    val setSearchText by rememberUpdatedState<(String) -> Unit> { text ->
        when (tab) {
            "展示中" -> inShowSearchText = text
            "隐藏中" -> inHideSearchText = text
            else -> inDraftSearchText = text
        }
    }

    // There is one list state and one grid state per tab. Each tab keeps its own scroll position
    // in both display modes, and switching tabs never resets another tab's position.
    val lazyListShowState = rememberLazyListState()
    val lazyListHideState = rememberLazyListState()
    val lazyListDraftState = rememberLazyListState()
    val lazyGridShowState = rememberLazyGridState()
    val lazyGridHideState = rememberLazyGridState()
    val lazyGridDraftState = rememberLazyGridState()
    // Carry the scroll position over when switching between list and grid mode
    LaunchedEffect(isBoxMode) {
        // On first composition both flags start false, so nothing is copied. Example: on 展示中 in
        // list mode at item 12 with offset 30, tapping the mode icon sets isBoxMode true while the
        // last value is false, so the grid state scrolls to (12, 30). Only the current tab's pair
        // is synced.
        if (isBoxMode != isBoxModeLast) {
            if (isBoxMode) {
                when (tab) {
                    "展示中" -> lazyGridShowState.scrollToItem(
                        lazyListShowState.firstVisibleItemIndex, lazyListShowState.firstVisibleItemScrollOffset
                    )

                    "隐藏中" -> lazyGridHideState.scrollToItem(
                        lazyListHideState.firstVisibleItemIndex, lazyListHideState.firstVisibleItemScrollOffset
                    )

                    else -> lazyGridDraftState.scrollToItem(
                        lazyListDraftState.firstVisibleItemIndex, lazyListDraftState.firstVisibleItemScrollOffset
                    )
                }
            } else {
                when (tab) {
                    "展示中" -> lazyListShowState.scrollToItem(
                        lazyGridShowState.firstVisibleItemIndex, lazyGridShowState.firstVisibleItemScrollOffset
                    )

                    "隐藏中" -> lazyListHideState.scrollToItem(
                        lazyGridHideState.firstVisibleItemIndex, lazyGridHideState.firstVisibleItemScrollOffset
                    )

                    else -> lazyListDraftState.scrollToItem(
                        lazyGridDraftState.firstVisibleItemIndex, lazyGridDraftState.firstVisibleItemScrollOffset
                    )
                }
            }
        }
        // Runs after the comparison, even when nothing was copied. The next mode change then
        // compares against this value.
        myToysPageIsBoxModeLastSubject.onNext(isBoxMode)
    }

    // Each tab's request lives in its own saveable MutableState built by the given initializer.
    // The State objects themselves are handed to WebViewProductChangedConsumer, so it can read or
    // replace them outside composition.
    val inShowRequestState = rememberSaveable(init = InShowRequestInitializer)
    var inShowRequest by inShowRequestState
    val inHideRequestState = rememberSaveable(init = InHideRequestInitializer)
    var inHideRequest by inHideRequestState
    val inDraftRequestState = rememberSaveable(init = InDraftRequest)
    var inDraftRequest by inDraftRequestState
    // The current tab's request. The filter menu receives it as its starting values.
    val request = when (tab) {
        "展示中" -> inShowRequest
        "隐藏中" -> inHideRequest
        else -> inDraftRequest
    }
    // Applies a transform to the current tab's request, stores the result, then emits it with the
    // tab name. Every request change therefore also triggers a reload. Example: a bottom fling
    // passes ToyListRequestOffsetUpdate(infos); the new request is stored and published, and the
    // subscriber calls onRequestChanged. It is kept as a State because several batch helpers call
    // it later from IO.
    val setRequestState = rememberUpdatedState<((ToyListRequest) -> ToyListRequest) -> Unit> { block ->
        val nowRequest = when (tab) {
            "展示中" -> {
                inShowRequest = block(inShowRequest)
                inShowRequest
            }

            "隐藏中" -> {
                inHideRequest = block(inHideRequest)
                inHideRequest
            }

            else -> {
                inDraftRequest = block(inDraftRequest)
                inDraftRequest
            }
        }
        // PublishSubject delivers synchronously on the calling thread. The subscriber only
        // launches IO work, so this call returns quickly.
        myToysPageCallRequestPublisher.onNext(RequestEvent(tab, nowRequest))
    }
    val setRequest by setRequestState

    // Each tab saves its sort separately, starting from a default ToyListRequestSort.
    var inShowSort by rememberSaveable { mutableStateOf(ToyListRequestSort()) }
    var inHideSort by rememberSaveable { mutableStateOf(ToyListRequestSort()) }
    var inDraftSort by rememberSaveable { mutableStateOf(ToyListRequestSort()) }
    val sort = when (tab) {
        "展示中" -> inShowSort
        "隐藏中" -> inHideSort
        else -> inDraftSort
    }
    // Stores the sort for the current tab, then passes it through setRequest as a transform. A
    // sort change therefore updates the request and reloads the tab in one step.
    val setSort by rememberUpdatedState<(ToyListRequestSort) -> Unit> {
        when (tab) {
            "展示中" -> inShowSort = it
            "隐藏中" -> inHideSort = it
            else -> inDraftSort = it
        }
        setRequest(SetSortRequestTransform(it))
    }

    // The three item lists the screen renders. The loader writes into them, and list-row callbacks
    // also remove items from them directly after a hide or show.
    val inShowToys = rememberMutableStateListOf<ToyListResponseListItem>()
    val inHideToys = rememberMutableStateListOf<ToyListResponseListItem>()
    val inDraftToys = rememberMutableStateListOf<ToyListResponseListItem>()
    val infos = when (tab) {
        "展示中" -> inShowToys
        "隐藏中" -> inHideToys
        else -> inDraftToys
    }

    // Keyed on isBatch, so every tab's check-all flag resets to false whenever batch mode is
    // turned on or off.
    var inShowIsCheckAll by remember(isBatch) { mutableStateOf(false) }
    var inHideIsCheckAll by remember(isBatch) { mutableStateOf(false) }
    var inDraftIsCheckAll by remember(isBatch) { mutableStateOf(false) }
    val isCheckAll = when (tab) {
        "展示中" -> inShowIsCheckAll
        "隐藏中" -> inHideIsCheckAll
        else -> inDraftIsCheckAll
    }
    // Returns the value it stored, so the check-all click handler can branch on the new state in
    // the same expression.
    val setIsCheckAll by rememberUpdatedState<(Boolean) -> Boolean> {
        when (tab) {
            "展示中" -> inShowIsCheckAll = it
            "隐藏中" -> inHideIsCheckAll = it
            else -> inDraftIsCheckAll = it
        }
        it
    }

    // Per-tab id lists that may be null. Check-all copies from them, and isAllChecked compares
    // against their size. The loader receives these State objects to fill them.
    val inShowIdsState = rememberSaveable(init = InShowIdsInitializer)
    val inShowIds by inShowIdsState
    val inHideIdsState = rememberSaveable(init = InHideIdsInitializer)
    val inHideIds by inHideIdsState
    val inDraftIdsState = rememberSaveable(init = InDraftIds)
    val inDraftIds by inDraftIdsState
    val ids = when (tab) {
        "展示中" -> inShowIds
        "隐藏中" -> inHideIds
        else -> inDraftIds
    }

    // Keyed on isBatch, so toggling batch mode swaps in new empty check maps for all three tabs. A
    // key present in a map marks that toy as selected.
    val inShowChecks = remember(isBatch) { mutableStateMapOf<Int, Boolean>() }
    val inHideChecks = remember(isBatch) { mutableStateMapOf<Int, Boolean>() }
    val inDraftChecks = remember(isBatch) { mutableStateMapOf<Int, Boolean>() }
    val checks = when (tab) {
        "展示中" -> inShowChecks
        "隐藏中" -> inHideChecks
        else -> inDraftChecks
    }
    // Compares counts only. With 5 ids and 5 checked keys it is true; with ids null it is always
    // false. It drives the done/remove icon, not the check-all fill colour.
    val isAllChecked = ids != null && ids.size == checks.size
    // Counts keys only; the Boolean values are never read. This is the number shown in the "已选 N
    // 款" text.
    val checkedCount = checks.keys.size

    // Per-tab paging flags. A bottom fling only requests more while the flag is true, and search,
    // filter and category choices set it back to true.
    val inShowHasMoreState = rememberSaveable(init = InShowHasMoreInitializer)
    var inShowHasMore by inShowHasMoreState
    val inHideHasMoreState = rememberSaveable(init = InHideHasMoreInitializer)
    var inHideHasMore by inHideHasMoreState
    val inDraftHasMoreState = rememberSaveable(init = InDraftHasMore)
    var inDraftHasMore by inDraftHasMoreState
    val hasMore = when (tab) {
        "展示中" -> inShowHasMore
        "隐藏中" -> inHideHasMore
        else -> inDraftHasMore
    }
    // Kept as a State because ApplyIdsFilter receives it and calls it after a category choice.
    val setHasMoreState = rememberUpdatedState<(Boolean) -> Unit> {
        when (tab) {
            "展示中" -> inShowHasMore = it
            "隐藏中" -> inHideHasMore = it
            else -> inDraftHasMore = it
        }
    }
    val setHasMore by setHasMoreState

    // Defaults to 0. The single-delete confirm handler treats 0 as "no toy selected" and skips the
    // delete.
    val currentToyIdState = myToysPageCurrentToyIdSubject.subscribeAsState(0)
    val currentToyId by currentToyIdState
    val deleteOneDialogTipState = myToysPageDeleteOneDialogTipSubject.subscribeAsState("")
    val deleteOneDialogTip by deleteOneDialogTipState
    // Single-delete confirm dialog. The confirm handler hides the dialog in every case, and only
    // launches the removal when the user confirmed and a toy id is set.
    ConfirmDialog(
        isShow = deleteOneDialogTip.isNotEmpty(),
        text = deleteOneDialogTip,
        onDismissRequest = { myToysPageDeleteOneDialogTipSubject.onNext("") }
    ) { pass ->
        if (pass && currentToyId != 0) {
            // Passes State objects rather than values, so RemoveToyAndUpdate reads the tab, toy
            // id, counts and tip current when it runs on IO.
            state.launchIO(RemoveToyAndUpdate(infos, tabState, currentToyIdState, countState, deleteOneDialogTipState))
        }
        myToysPageDeleteOneDialogTipSubject.onNext("")
    }

    // CLOSE is the starting status. Both this dialog and the batch-delete paths move the status
    // forward through the same subject.
    val captchaStatus by myToysPageDeleteCaptchaStatusSubject.subscribeAsState(CaptchaSlidingBlockStatus.CLOSE)
    // YES republishes YES and deletes the selected toys of the current tab. NO republishes NO and
    // runs flushDeleteCaptcha. Any other status is forwarded unchanged, so the dialog's
    // intermediate states stay in the subject.
    CaptchaSlidingBlockDialog(captchaStatus) {
        when (it) {
            CaptchaSlidingBlockStatus.YES -> {
                myToysPageDeleteCaptchaStatusSubject.onNext(CaptchaSlidingBlockStatus.YES)
                // The lambda captures the checks map and infos list current at this composition,
                // so the delete acts on the selection the user saw.
                state.launchIO { deleteSelectedToys(checks, tabState, infos, countState) }
            }

            CaptchaSlidingBlockStatus.NO -> {
                myToysPageDeleteCaptchaStatusSubject.onNext(CaptchaSlidingBlockStatus.NO)
                state.launchIO { flushDeleteCaptcha() }
            }

            else -> {
                myToysPageDeleteCaptchaStatusSubject.onNext(it)
            }
        }
    }

    val deleteDialogTip by myToysPageDeleteDialogTipSubject.subscribeAsState("")
    ConfirmDialog(
        isShow = deleteDialogTip.isNotEmpty(),
        text = deleteDialogTip,
        onDismissRequest = { myToysPageDeleteDialogTipSubject.onNext("") },
    ) { pass ->
        myToysPageDeleteDialogTipSubject.onNext("")
        // Only a confirmed dialog moves the captcha to IDLE. Dismissing or declining just clears
        // the tip, and no captcha appears.
        if (pass) {
            myToysPageDeleteCaptchaStatusSubject.onNext(CaptchaSlidingBlockStatus.IDLE)
        }
    }

    // Loads factory categories once per entry into the page, and only when the shared subject
    // holds no value yet.
    LaunchedEffect(Unit) {
        if (factoryCategoriesSubject.value == null) {
            state.launchIO { loadFactoryCategories() }
        }
    }

    // Launches RequestChangedLoader with the request and the tab name. It also hands over all
    // three tabs' lists, check maps, has-more states and id states, so the loader can write into
    // whichever tab nowTab names. rememberUpdatedState lets the once-created subscription reach
    // the latest check maps after batch mode recreates them.
    val onRequestChanged by rememberUpdatedState { nowTab: String, nowRequest: ToyListRequest ->
        state.launchIO(
            RequestChangedLoader(
                nowRequest, nowTab, inShowToys, inShowChecks, inHideToys, inHideChecks, inDraftToys, inDraftChecks,
                inShowHasMoreState, inHideHasMoreState, inDraftHasMoreState, inShowIdsState, inHideIdsState, inDraftIdsState
            )
        )
    }

    // Runs once on entry. When not returning via back, it loads all three tabs, naming each tab
    // explicitly so the loads don't depend on which tab is current.
    LaunchedEffect(key1 = Unit) {
        if (!isRouteBack) {
            // An optional "query" navigation argument. When non-empty, it seeds the shown tab's
            // search text and request with offset 0 and a fresh requestAt timestamp. This
            // assignment bypasses setRequest, so no event is published; the explicit calls below
            // do the loading.
            val query = navBackStackEntry?.arguments?.getString("query", "")
            if (!query.isNullOrEmpty()) {
                inShowHasMore = true
                inShowSearchText = query
                inShowRequest = inShowRequest.copy(
                    offset = 0,
                    content = query,
                    requestAt = System.currentTimeMillis().toString()
                )
            }
            onRequestChanged("展示中", inShowRequest)
            onRequestChanged("隐藏中", inHideRequest)
            onRequestChanged("草稿箱", inDraftRequest)
        }
    }

    // Subscribes once per time the page enters composition. Both subscriptions are disposed on
    // leave, so later product-change or request events launch no loads for a page that is gone.
    DisposableEffect(key1 = Unit) {
        val webViewOnProductChangedDisposable = webViewOnProductChanged.subscribe(
            WebViewProductChangedConsumer(inShowRequestState, inHideRequestState, inDraftRequestState)
        )
        // Every RequestEvent, from any tab, becomes an onRequestChanged call with the tab name
        // carried in the event.
        val callRequestPublisherDisposable = myToysPageCallRequestPublisher.subscribe {
            onRequestChanged(it.tab, it.request)
        }
        onDispose {
            webViewOnProductChangedDisposable.dispose()
            callRequestPublisherDisposable.dispose()
        }
    }

    // A fling to the top resets the request through ToyListRequestTimestampReset. A fling to the
    // bottom pages on only when hasMore is true; with hasMore false it does nothing. Any other
    // fling value is ignored.
    val callFling by rememberUpdatedState<(ScrollLazyColumnFling) -> Unit> {
        if (it == ScrollLazyColumnFling.Top) {
            setRequest(ToyListRequestTimestampReset)
        } else if (it == ScrollLazyColumnFling.Bottom && hasMore) {
            setRequest(ToyListRequestOffsetUpdate(infos))
        }
    }

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // zIndex 1 keeps this column under the popup menus below, which are drawn at zIndex
            // 10.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(145.dp * U.ratio)
                        .background(Color.White)
                        .padding(horizontal = 15.dp * U.ratio, vertical = 10.dp * U.ratio)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Typing updates only the current tab's text. Submitting leaves batch
                        // mode, turns paging back on, and applies the text through setRequest,
                        // which also triggers the reload.
                        SearchInput(
                            searchText = searchText,
                            modifier = Modifier.width(303.dp * U.ratio),
                            onValueChange = { setSearchText(it) },
                            onSearch = {
                                myToysPageIsBatchSubject.onNext(false)
                                setHasMore(true)
                                setRequest(SearchRequestUpdater(searchText))
                            }
                        )
                        // Tapping this column routes to the webview screen with the given path.
                        Column(
                            modifier = Modifier
                                .width(33.dp * U.ratio)
                                .clickable { state.routeTo("webview?path=/car") },
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                painter = painterResource(id = com.fenvorio.appsbf.R.drawable.ic_shopcar),
                                contentDescription = "图标",
                                modifier = Modifier
                                    .padding(4.dp * U.ratio)
                                    .size(15.dp * U.ratio),
                                tint = Color(0xFF04A3FC)
                            )
                            Text(
                                text = "选样车",
                                color = Color(0xFF04A3FC),
                                fontSize = 11.sp * U.ratio,
                            )
                        }
                    }
                    // The tab row draws a 1-pixel divider along its bottom edge.
                    Row(
                        modifier = Modifier
                            .padding(top = 17.dp * U.ratio)
                            .fillMaxWidth()
                            .drawBehind {
                                drawLine(
                                    Color(0xFFEEEEEE),
                                    Offset(0f, size.height),
                                    Offset(size.width, size.height),
                                    1f
                                )
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Emits a new tab only when it differs from the current one, so
                        // subscribers never see a repeated value.
                        MyToysTabBar(
                            tab,
                            Modifier
                                .weight(1f)
                                .padding(end = 10.dp * U.ratio),
                            count
                        ) {
                            if (tab != it) {
                                myToysPageTagSubject.onNext(it)
                            }
                        }
                        // Clears focus, flips batch mode, resets the current tab's check-all flag
                        // and empties its checks. The isBatch change then recreates every tab's
                        // check map on the next recomposition.
                        Text(
                            text = if (isBatch) "取消批量" else "批量",
                            modifier = Modifier.clickable {
                                manager.clearFocus()
                                myToysPageIsBatchSubject.onNext(!isBatch)
                                setIsCheckAll(false)
                                checks.clear()
                            },
                            color = Color(0xFF04A3FC),
                            fontSize = 13.sp * U.ratio,
                        )
                    }
                    Row(
                        modifier = Modifier
                            .height(29.dp * U.ratio)
                            .padding(top = 10.5.dp * U.ratio)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each toggle uses `value != true`, so an empty subject (null) counts as
                        // closed and the first tap opens the menu.
                        SearchConditionBar(
                            sort,
                            { setSort(it) },
                            isShowCategoryMenu,
                            {
                                myToysPageIsShowCategoryMenuSubject.onNext(
                                    myToysPageIsShowCategoryMenuSubject.value != true
                                )
                            },
                            isShowFilterMenu,
                            {
                                myToysPageIsShowFilterMenuSubject.onNext(
                                    myToysPageIsShowFilterMenuSubject.value != true
                                )
                            }
                        )
                        // remember keyed on isBoxMode with derivedStateOf picks ic_list_mode_list
                        // in box mode and ic_list_mode_box otherwise.
                        val iconId by remember(isBoxMode) {
                            derivedStateOf {
                                if (isBoxMode) {
                                    com.fenvorio.applib.R.drawable.ic_list_mode_list
                                } else {
                                    com.fenvorio.applib.R.drawable.ic_list_mode_box
                                }
                            }
                        }
                        // A left divider is drawn down the full height. Tapping flips box mode,
                        // which starts the scroll-sync effect for the current tab.
                        Box(
                            modifier = Modifier
                                .size(34.5.dp * U.ratio, 24.dp * U.ratio)
                                .drawBehind {
                                    drawLine(
                                        Color(0xFFEEEEEE),
                                        Offset(0f, 0f),
                                        Offset(0f, size.height),
                                        1f
                                    )
                                }
                                .clickable { myToysPageIsBoxModeSubject.onNext(!isBoxMode) },
                            contentAlignment = Alignment.CenterStart
                        ) {
                            Image(
                                painter = painterResource(id = iconId),
                                contentDescription = "切换模式",
                                modifier = Modifier
                                    .padding(start = 15.dp * U.ratio)
                                    .size(13.dp * U.ratio)
                            )
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFFF8F8F8)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Each tab renders with its own list or grid state. A tab string outside
                        // the three names renders no list at all, even though the selectors map it
                        // to the draft slots.
                        when (tab) {
                            "展示中" -> {
                                if (isBoxMode) {
                                    ScrollLazyColumn2(
                                        Modifier
                                            .padding(horizontal = 10.dp * U.ratio)
                                            .fillMaxWidth()
                                            .weight(1f),
                                        lazyGridShowState,
                                        onFling = callFling
                                    ) {
                                        itemsIndexed(infos) { _, item ->
                                            MyToysBoxItem(item, checks, isBatch, state)
                                        }
                                        // Passes whether the item count is odd (7 items gives
                                        // true, 8 gives false), plus the footer text that hasMore
                                        // selects.
                                        drawTail(infos.size % 2 == 1, if (hasMore) "下拉加载更多" else "没有更多了")
                                    }
                                } else {
                                    ScrollLazyColumn(
                                        Modifier
                                            .fillMaxWidth()
                                            .weight(1f),
                                        lazyListShowState,
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        onFling = callFling
                                    ) {
                                        // Hiding a toy from the shown tab removes it locally and
                                        // reloads the hidden tab with its current request, so the
                                        // toy appears there.
                                        itemsIndexed(infos) { _, item ->
                                            MyToysListItem(item, checks, tab, isBatch, currentToyId, state) {
                                                infos.remove(item)
                                                onRequestChanged("隐藏中", inHideRequest)
                                            }
                                        }
                                        item {
                                            Text(if (hasMore) "下拉加载更多" else "没有更多了")
                                        }
                                    }
                                }
                            }

                            "隐藏中" -> {
                                if (isBoxMode) {
                                    ScrollLazyColumn2(
                                        Modifier
                                            .padding(horizontal = 10.dp * U.ratio)
                                            .fillMaxWidth()
                                            .weight(1f),
                                        lazyGridHideState,
                                        onFling = callFling
                                    ) {
                                        itemsIndexed(infos) { _, item ->
                                            MyToysBoxItem(item, checks, isBatch, state)
                                        }
                                        drawTail(infos.size % 2 == 1, if (hasMore) "下拉加载更多" else "没有更多了")
                                    }
                                } else {
                                    ScrollLazyColumn(
                                        Modifier
                                            .fillMaxWidth()
                                            .weight(1f),
                                        lazyListHideState,
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        onFling = callFling
                                    ) {
                                        // The reverse of the shown tab: showing a hidden toy
                                        // removes it here and reloads the shown tab.
                                        itemsIndexed(infos) { _, item ->
                                            MyToysListItem(item, checks, tab, isBatch, currentToyId, state) {
                                                infos.remove(item)
                                                onRequestChanged("展示中", inShowRequest)
                                            }
                                        }
                                        item {
                                            Text(if (hasMore) "下拉加载更多" else "没有更多了")
                                        }
                                    }
                                }
                            }

                            "草稿箱" -> {
                                if (isBoxMode) {
                                    ScrollLazyColumn2(
                                        Modifier
                                            .padding(horizontal = 10.dp * U.ratio)
                                            .fillMaxWidth()
                                            .weight(1f),
                                        lazyGridDraftState,
                                        onFling = callFling
                                    ) {
                                        itemsIndexed(infos) { _, item ->
                                            MyToysBoxItem(item, checks, isBatch, state)
                                        }
                                        drawTail(infos.size % 2 == 1, if (hasMore) "下拉加载更多" else "没有更多了")
                                    }
                                } else {
                                    ScrollLazyColumn(
                                        Modifier
                                            .fillMaxWidth()
                                            .weight(1f),
                                        lazyListDraftState,
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        onFling = callFling
                                    ) {
                                        // Draft rows pass no onMoved, so a hide or show on a draft
                                        // triggers no local removal or reload.
                                        itemsIndexed(infos) { _, item ->
                                            MyToysListItem(item, checks, tab, isBatch, currentToyId, state)
                                        }
                                        item {
                                            Text(if (hasMore) "下拉加载更多" else "没有更多了")
                                        }
                                    }
                                }
                            }

                            else -> {}
                        }
                        Column(
                            modifier = Modifier
                                .background(Color.White)
                                .height(60.dp * U.ratio)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // In batch mode the bottom bar offers select-all and batch actions;
                            // otherwise it shows the single publish button.
                            if (isBatch) {
                                Row(
                                    modifier = Modifier.fillMaxSize(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Row(
                                        modifier = Modifier.clickable {
                                            // setIsCheckAll returns the new flag. When it is true,
                                            // every id is marked checked: ids [3, 8, 9] become
                                            // {3=true, 8=true, 9=true} and the count is 3. When it
                                            // is false, all checks clear. With ids null the flag
                                            // turns true but nothing gets checked.
                                            if (setIsCheckAll(!isCheckAll)) {
                                                if (ids != null) {
                                                    checks.putAll(ids.map { it to true }.toMap())
                                                }
                                            } else {
                                                checks.clear()
                                            }
                                        },
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        val shape = RoundedCornerShape(8.dp * U.ratio)
                                        // The fill and border follow isCheckAll, while the inner
                                        // icon follows isAllChecked. Checking every row one by one
                                        // shows the done icon on an unfilled box.
                                        Box(
                                            modifier = Modifier
                                                .padding(start = 14.5.dp * U.ratio, end = 10.dp * U.ratio)
                                                .size(16.dp * U.ratio)
                                                .border(
                                                    1.dp * U.ratio,
                                                    Color(if (isCheckAll) 0xFF04A3FC else 0xFF999999),
                                                    shape
                                                )
                                                .background(
                                                    if (isCheckAll) Color(0xFF04A3FC) else Color.White,
                                                    shape
                                                ),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            if (isAllChecked) {
                                                Icon(
                                                    painter = painterResource(id = com.fenvorio.appsbf.R.drawable.ic_done),
                                                    contentDescription = "done",
                                                    modifier = Modifier.size(10.69.dp * U.ratio),
                                                    tint = Color.White
                                                )
                                            } else {
                                                Icon(
                                                    painter = painterResource(id = com.fenvorio.appsbf.R.drawable.ic_remove),
                                                    contentDescription = "done",
                                                    modifier = Modifier.size(10.69.dp * U.ratio),
                                                    tint = Color.White
                                                )
                                            }
                                        }
                                        Text(
                                            text = "全选",
                                            color = Color(0xFF666666),
                                            fontSize = 14.sp * U.ratio,
                                        )
                                        // Builds "已选 N 款" with the count in bold red, where N is
                                        // checkedCount.
                                        Text(
                                            text = buildAnnotatedString {
                                                append("已选")
                                                withStyle(
                                                    SpanStyle(
                                                        color = Color(0xFFEB3C3C),
                                                        fontSize = 13.sp * U.ratio,
                                                        fontWeight = FontWeight.Bold
                                                    )
                                                ) {
                                                    append(" $checkedCount ")
                                                }
                                                append("款")
                                            },
                                            modifier = Modifier.padding(start = 10.dp * U.ratio),
                                            color = Color(0xFF999999),
                                            fontSize = 14.sp * U.ratio,
                                        )
                                    }
                                    Row(
                                        modifier = Modifier.weight(1f),
                                        horizontalArrangement = Arrangement.End,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // More actions are offered only outside the draft tab.
                                        if (tab != "草稿箱") {
                                            Text(
                                                text = "更多操作",
                                                modifier = Modifier
                                                    .padding(end = 10.dp * U.ratio)
                                                    .clickable { myToysPageIsMoreSubject.onNext(true) },
                                                color = Color(0xFF04A3FC),
                                                fontSize = 14.sp * U.ratio,
                                            )
                                        }
                                        Box(
                                            modifier = Modifier
                                                .padding(horizontal = 5.dp * U.ratio)
                                                .sizeIn(minWidth = 85.dp * U.ratio, minHeight = 35.dp * U.ratio)
                                                .background(Color(0xFFFF7A7A), RoundedCornerShape(20.5.dp * U.ratio))
                                                .clickable {
                                                    // Copies the selected keys at click time. An empty
                                                    // selection only shows a tip. Drafts go straight to
                                                    // the captcha by setting IDLE. Other tabs launch
                                                    // checkDeleteToys with the ids on IO.
                                                    val toyIds = checks.keys.toList()
                                                    if (toyIds.isEmpty()) {
                                                        state.tip("请选中样品后再操作")
                                                    } else if (tab == "草稿箱") {
                                                        myToysPageDeleteCaptchaStatusSubject.onNext(
                                                            CaptchaSlidingBlockStatus.IDLE
                                                        )
                                                    } else {
                                                        state.launchIO { checkDeleteToys(toyIds) }
                                                    }
                                                },
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Text(
                                                text = "批量删除",
                                                color = Color.White,
                                                fontSize = 14.sp * U.ratio,
                                            )
                                        }
                                    }
                                }
                            } else {
                                // The publish button runs CanAddToyNumCheck on IO with the
                                // coroutine scope as its argument.
                                Box(
                                    modifier = Modifier
                                        .size(330.dp * U.ratio, 34.dp * U.ratio)
                                        .background(Color(0xFF04A3FC), RoundedCornerShape(25.dp * U.ratio))
                                        .clickable { state.launchIO { CanAddToyNumCheck()(this) } },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "发布产品",
                                        color = Color.White,
                                        fontSize = 14.sp * U.ratio,
                                    )
                                }
                            }
                        }
                    }
                    // Overlays the content area so the category popup is anchored at its top
                    // center. Dismissing the popup closes the menu through the subject.
                    Box(modifier = Modifier.matchParentSize()) {
                        if (isShowCategoryMenu) {
                            Popup(
                                alignment = Alignment.TopCenter,
                                onDismissRequest = { myToysPageIsShowCategoryMenuSubject.onNext(false) }
                            ) {
                                // A category choice restarts paging from offset 0 with paging
                                // re-enabled.
                                MyToysCategoryMenu(HideCategoryMenu, ApplyIdsFilter(setHasMoreState, setRequestState))
                            }
                        }
                    }
                }
            }
            // Every menu action first closes the popup. Each batch action then copies the selected
            // ids at that moment and shows a tip instead when none are selected.
            if (isMore) {
                MyToysPopupMenu(
                    tab,
                    { myToysPageIsMoreSubject.onNext(false) },
                    {
                        myToysPageIsMoreSubject.onNext(false)
                        val toyIds = checks.keys.toList()
                        if (toyIds.isEmpty()) {
                            state.tip("请选中样品后再操作")
                        } else {
                            // BatchAddToCart receives the batch-mode State, so it can read batch
                            // mode while it runs.
                            state.launchIO { BatchAddToCart(toyIds, isBatchState)(this) }
                        }
                    },
                    {
                        myToysPageIsMoreSubject.onNext(false)
                        val toyIds = checks.keys.toList()
                        if (toyIds.isEmpty()) {
                            state.tip("请选中样品后再操作")
                        } else {
                            // Passes the value chosen in the menu along with the selected ids.
                            // setRequestState lets the helper reload the current tab afterwards.
                            state.launchIO { BatchSetRecommend(toyIds, it, setRequestState)(this) }
                        }
                    },
                    {
                        myToysPageIsMoreSubject.onNext(false)
                        val toyIds = checks.keys.toList()
                        if (toyIds.isEmpty()) {
                            state.tip("请选中样品后再操作")
                        } else {
                            // Calls BatchSetHide with 1, the same value the row action sends to
                            // toyBatchSetHide for "隐藏".
                            state.launchIO { BatchSetHide(toyIds, 1, setRequestState)(this) }
                        }
                    },
                    {
                        myToysPageIsMoreSubject.onNext(false)
                        val toyIds = checks.keys.toList()
                        if (toyIds.isEmpty()) {
                            state.tip("请选中样品后再操作")
                        } else {
                            // Calls BatchSetHide with 0, the same value the row action sends to
                            // toyBatchSetHide for "展示".
                            state.launchIO { BatchSetHide(toyIds, 0, setRequestState)(this) }
                        }
                    },
                    {
                        myToysPageIsMoreSubject.onNext(false)
                        val toyIds = checks.keys.toList()
                        if (toyIds.isEmpty()) {
                            state.tip("请选中样品后再操作")
                        } else {
                            // Passes the value chosen in the menu, the selected ids and the
                            // request setter to StopToy.
                            state.launchIO { StopToy(toyIds, it, setRequestState)(this) }
                        }
                    },
                    Modifier.zIndex(10f)
                )
            }
            if (isShowFilterMenu) {
                // Opens with the current tab's request. Cancelling only closes the menu and leaves
                // the request unchanged.
                MyToysFilterMenu(
                    request,
                    Modifier.zIndex(10f),
                    { result ->
                        myToysPageIsShowFilterMenuSubject.onNext(false)
                        setHasMore(true)
                        // Confirming the filter restarts the current tab from offset 0 with paging
                        // re-enabled.
                        setRequest(ApplyFilter(result))
                    },
                    { myToysPageIsShowFilterMenuSubject.onNext(false) }
                )
            }
        }
    }
}

/**
 * One list row over MyToysBox. The swiped-open row is the current toy. 隐藏/展示 move the toy to
 * the other tab and call onMoved once the server took it (208 only shows its message); 编辑 on a
 * draft and 删除 go through the row menu.
 */
@Composable
private fun MyToysListItem(
    info: ToyListResponseListItem,
    checks: SnapshotStateMap<Int, Boolean>,
    tab: String,
    isBatch: Boolean,
    currentToyId: Int,
    state: ClientState,
    onMoved: () -> Unit = {},
) {
    // Passes whether the toy's id is a key in checks and whether it is the current toy, plus
    // select, check, detail and menu handlers built around this item.
    MyToysBox(
        tab, info, isBatch, checks.containsKey(info.id), currentToyId == info.id,
        MyToysPageBoxSelect(info), MyToysPageBoxCheck(checks, info), MyToysPageBoxDetail(state, info)
    ) { action ->
        when {
            // Sends a one-element id list, with 1 for "隐藏" and 0 for "展示". It runs on IO, and tip
            // is called on that launch block's receiver.
            action == "隐藏" || action == "展示" -> state.launchIO {
                // When the call returns null, the let block is skipped, so neither a tip nor
                // onMoved happens.
                toyBatchSetHide(listOf(info.id), if (action == "隐藏") 1 else 0)?.let {
                    if (it.code == 208) tip(it.msg) else onMoved()
                }
            }

            // Outside drafts, "编辑" routes to the product create page with this toy's id. Every
            // other action string, including unknown ones, goes to MyToysPageBoxMenu.
            action == "编辑" && tab != "草稿箱" -> state.routeTo("webview?path=/product/create/2?id=${info.id}")
            else -> MyToysPageBoxMenu(state, info)(action)
        }
    }
}

/** One grid cell over MyToysBox2: check in batch mode, else open the detail. */
@Composable
private fun MyToysBoxItem(
    info: ToyListResponseListItem,
    checks: SnapshotStateMap<Int, Boolean>,
    isBatch: Boolean,
    state: ClientState,
) {
    // Selection is key presence in checks, the same rule the list rows use. The two lambdas are
    // built around this item.
    MyToysBox2(info, isBatch, checks.containsKey(info.id), MyToysGridCheckLambda(checks, info), MyToysGridDetailLambda(state, info))
}
