/*
 * Renders a media picker screen in Compose: a header with a back icon and a filter dropdown, a
 * scrollable grid of media cells, and a bottom bar with preview and confirm actions. Shared state
 * lives in module-level RxJava BehaviorSubjects (filter, file stats, scroll position, selection,
 * max count), which the composable subscribes to as Compose state. On first composition it
 * requests storage or media permissions, and the result map gates both the file-stat load and the
 * filter-option load. Confirming copies the current selection, empties the selection subject, and
 * hands the copy to finialPickResult.
 */
package com.fenvorio.applib.ui.picker

import android.app.Activity
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.click
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Scroll position of the grid, written when the grid leaves composition and read back as its
 * initial state, so the position survives leaving and reopening the page. Both start without a
 * value, so readers fall back to 0.
 */
val pickPageGridStart = BehaviorSubject.create<Int>()
val pickPageGridOffset = BehaviorSubject.create<Int>()

/**
 * The list the grid renders, and the chosen filter; the composable treats a missing filter value
 * as PickerFilter.All.
 */
val pickPagePickerFileStats = BehaviorSubject.create<List<PickerFileStat>>()
val pickPageFilter = BehaviorSubject.create<PickerFilter>()

// 图选择页面
@Composable
fun PickPage(
    columnCount: Int = 4,
) {
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current

    // Selection limit handed to each grid cell; it is 9 until the subject emits.
    val pickMaxCount = pickerMaxCountSubject.subscribeAsState(9)

    // Built once per context. derivedStateOf reads no snapshot state here, so its block runs a
    // single time. API 28+ decodes animated images with ImageDecoderDecoder and older versions
    // with GifDecoder, while VideoFrameDecoder lets video URIs show a frame as a thumbnail.
    val imageLoader = remember(context){
        derivedStateOf {
            ImageLoader.Builder(context).components {
                if(Build.VERSION.SDK_INT >= 28) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                add(VideoFrameDecoder.Factory())
            }.build()
        }
    }

    val stats by pickPagePickerFileStats.subscribeAsState(listOf())
    val filter by pickPageFilter.subscribeAsState(PickerFilter.All)

    // Filter options for the popup. In preview a single placeholder "All" option with count 100 is
    // added; at runtime the list is filled by the effect keyed on showPopup.
    val items = remember(isPreview) {
        mutableStateListOf<PickerFilterOption>().apply {
            if (isPreview) {
                add(PickerFilterOption(PickerFilter.All, null, 100))
            }
        }
    }

    // Permission name to granted flag, replaced wholesale by each permission result; an empty map
    // means no result has arrived yet.
    val currentPermissions = remember{ mutableStateMapOf<String, Boolean>() }

    val choosePictures = pickerSelectItemsSubject.subscribeAsState(listOf())
    // Id set of the selected items, used for per-cell membership checks; it is re-remembered
    // whenever the selection list changes.
    val chooseIds = remember(choosePictures.value) {
        derivedStateOf {
            choosePictures.value.map { it.id }.toSet()
        }
    }

    // Clears the map before copying so that it holds only the latest result.
    val permissionRequest = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        currentPermissions.clear()
        currentPermissions.putAll(it)
    }

    // Keyed on the map's size and the filter, so it runs when the first permission result arrives
    // (size goes from 0 to n) and again on every filter change. The load is moved to the IO
    // dispatcher.
    LaunchedEffect(currentPermissions.size, filter){
        if(currentPermissions.isNotEmpty()) {
            launch(Dispatchers.IO) {
                loadPickerFileStats(context, currentPermissions, filter)
            }
        }
    }

    // Runs once. Android 13+ asks for the granular image and video permissions; older versions ask
    // for the external storage permissions.
    LaunchedEffect(Unit){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissionRequest.launch(arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO))
        }else{
            permissionRequest.launch(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    // Starts open in preview so the dropdown can be inspected.
    var showPopup by remember(isPreview) { mutableStateOf(isPreview) }

    // Reloads the filter options with their counts each time the popup opens or closes, once
    // permissions are known; the list is cleared and refilled rather than merged.
    LaunchedEffect(currentPermissions.size, showPopup){
        if(currentPermissions.isNotEmpty()) {
            val v = context.loadByFilterAll(currentPermissions)
            items.clear()
            items.addAll(v)
        }
    }

    Column(Modifier.fillMaxSize()){
        Box(modifier = Modifier
            .fillMaxWidth()
            .height((44 * U.ratio).dp), contentAlignment = Alignment.Center){
            // Cancels only when the context is an Activity; otherwise the tap does nothing.
            Icon(imageVector = Icons.Default.KeyboardArrowLeft, contentDescription = "返回", modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = (U.ratio * 15).dp)
                .size((U.ratio * 15).dp)
                .click { (context as? Activity)?.run { setResult(Activity.RESULT_CANCELED);finish() } })
            // Pill showing the current filter's title; tapping it opens the popup and flips the
            // arrow icon.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier
                    .size((110 * U.ratio).dp, (31 * U.ratio).dp)
                    .background(Color(0xFF444444), shape = RoundedCornerShape((U.ratio * 17).dp))
                    .click { showPopup = true },
            ) {
                Text(
                    text = filter.title,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontSize = (U.ratio * 14).sp
                )
                Icon(imageVector = if(showPopup) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown, contentDescription = "箭头", modifier = Modifier
                    .padding((5 * U.ratio).dp)
                    .size((14 * U.ratio).dp), tint = Color.White)
            }

            if (showPopup) {

                // places the popup directly below the header
                val popupPositionProvider: PopupPositionProvider = object : PopupPositionProvider {
                    // Ignores the window and content sizes: x is always 0 and y is the anchor's
                    // bottom, so the popup hangs from the left edge directly under the header box.
                    override fun calculatePosition(
                        anchorBounds: IntRect,
                        windowSize: IntSize,
                        layoutDirection: LayoutDirection,
                        popupContentSize: IntSize
                    ): IntOffset {
                        return IntOffset(0, anchorBounds.bottom)
                    }
                }

                // Focusable, so a back press or an outside tap calls onDismissRequest, which
                // closes it; clipping is off so the content is not confined to the window bounds.
                Popup(popupPositionProvider = popupPositionProvider, onDismissRequest = { showPopup = false }, properties = PopupProperties(focusable = true, excludeFromSystemGesture = false, clippingEnabled = false)){
                    // Rounds only the bottom corners, so the panel appears to extend from the
                    // header.
                    val shape = remember { RoundedCornerShape(0.dp, 0.dp, (15 * U.ratio).dp, (15 * U.ratio).dp) }
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .background(color = Color.White, shape = shape)
                        .clip(shape)
                        .padding(horizontal = (15 * U.ratio).dp)) {
                        items.forEach { item ->
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height((60 * U.ratio).dp)
                                    .drawBehind {
                                        // Draws a divider along the row's bottom edge.
                                        drawLine(Color(0xFFEEEEEE), Offset(0f, size.height), Offset(size.width, size.height))
                                    }
                                    .click {
                                        // Emitting the new filter updates the subscribed filter
                                        // state, which restarts the stat-loading effect for that
                                        // filter.
                                        pickPageFilter.onNext(item.filter)
                                        showPopup = false
                                    }){
                                Box(modifier = Modifier.padding(end = (U.ratio * 10).dp).size((36 * U.ratio).dp), contentAlignment = Alignment.TopStart){
                                    // The thumbnail is shown only when the option has a first
                                    // stat; otherwise the box stays empty but keeps its space.
                                    item.firstStat?.run {
                                        AsyncImage(
                                            model = this.contentUri, contentDescription = "第一个图片", imageLoader = imageLoader.value, modifier = Modifier.fillMaxSize()
                                        )
                                    }
                                }
                                Text(text = item.filter.title, color = Color(0xFF4F4F4F), fontSize = (13 * U.ratio).sp)
                                Text(text = "(${item.count})", color = Color(0xFF999999), fontSize = (12 * U.ratio).sp, modifier = Modifier.weight(1f))
                                Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = "箭头", modifier = Modifier.size((10 * U.ratio).dp), tint = Color(0xFF999999))
                            }
                        }
                    }
                }
            }
        }

        // Seeds the subscription with the subject's current value so the first frame already uses
        // the saved position.
        val start by pickPageGridStart.subscribeAsState(pickPageGridStart.value ?: 0)
        val offset by pickPageGridOffset.subscribeAsState(pickPageGridOffset.value ?: 0)

        // The start and offset are applied only when the state is first created; later emissions
        // do not scroll the grid.
        val state = rememberLazyGridState(start, offset)

        // keeps the scroll position for the next time the page is shown
        DisposableEffect(state) {
            onDispose {
                pickPageGridStart.onNext(state.firstVisibleItemIndex)
                pickPageGridOffset.onNext(state.firstVisibleItemScrollOffset)
            }
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(color = Color(0xFF444444)),
            state = state,
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Keyed by stat.id so cells keep their identity across reloads; the ids must be unique
            // within the list.
            itemsIndexed(stats, key = { _, stat -> stat.id }) { index, stat ->
                PickGridItem(stats, index, chooseIds, imageLoader = imageLoader, context = context, selectItems = choosePictures, pickMaxCount = pickMaxCount)
            }
            // Pads the last row with blank cells so the count label starts on a new row. With 4
            // columns and 10 stats: 10 % 4 = 2 and (4 - 2) % 4 = 2 blanks; with 8 stats: (4 - 0) %
            // 4 = 0 blanks.
            items((columnCount - stats.size % columnCount) % columnCount) { }
            item {
                FileCountLabel(stats)
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .height((55 * U.ratio).dp)
                .padding(horizontal = (15 * U.ratio).dp)) {
            // Opens the preview through the PickRouteViewAction click handler.
            Text(text = "预览", color = Color(0xFF04A3FC), fontSize = (14 * U.ratio).sp, modifier = Modifier.click(PickRouteViewAction))
            Box(modifier = Modifier
                .size((125 * U.ratio).dp, (34 * U.ratio).dp)
                .background(Color(0xFF04A3FC), shape = RoundedCornerShape((17 * U.ratio).dp))
                .click {
                    // Copies the selection before clearing the subject, so the list passed on is
                    // unaffected by the reset and the next visit starts with an empty selection.
                    val cache = choosePictures.value.toList()
                    pickerSelectItemsSubject.onNext(listOf())
                    context.finialPickResult(cache)
                }, contentAlignment = Alignment.Center){
                // Shows the number of selected items.
                Text(text = "确认(${choosePictures.value.size})", color = Color.White, fontSize = (14 * U.ratio).sp)
            }
        }
    }
}
