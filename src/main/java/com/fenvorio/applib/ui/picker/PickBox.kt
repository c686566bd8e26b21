/*
 * Draws one square cell of a file picker grid. The cell has a white backdrop and a cropped
 * thumbnail loaded through the caller's Coil ImageLoader. A circular select toggle sits in the
 * top-end corner, and video files get a bottom row with a video icon and duration text. When a
 * thumbnail fails to load, a coroutine on an IO scope calls ensureCache. If that returns a
 * positive count, a saved timestamp changes; the timestamp keys the image, so the image is
 * recreated and requested again. The preview builds its own loader and flips selection locally.
 */
package com.fenvorio.applib.ui.picker

import android.net.Uri
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder
import coil.memory.MemoryCache
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.U
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This scope belongs to no composition, so a cache rebuild it launches keeps running after the
 * cell leaves the screen.
 */
private val pickPageUpdateScope = CoroutineScope(Dispatchers.IO)

/**
 * The outer cell's height always equals its width.
 */
private val squareModifier = Modifier
    .aspectRatio(1f)

/**
 * Padding comes before background, so the white area is inset by 1.5 × U.ratio dp. The transparent
 * margin separates neighbouring cells, and the final clip keeps the cropped thumbnail inside the
 * rectangle.
 */
private val whiteBackdropModifier = Modifier
    .aspectRatio(1f)
    .padding((1.5f * U.ratio).dp)
    .background(Color.White)
    .clip(RectangleShape)

/**
 * Selection state is owned by the caller, which passes isSelect in and must flip it inside
 * onClickSelect.
 */
@Composable
fun FilePickBox(
    stat: PickerFileStat,
    isSelect: Boolean,
    imageLoader: ImageLoader,
    onClickSelect: () -> Unit,
) {
    Box(squareModifier, contentAlignment = Alignment.Center) {
        Box(whiteBackdropModifier, contentAlignment = Alignment.Center) {
            // zIndex 4 keeps the toggle above the thumbnail, which is declared later and would
            // otherwise be drawn over it. The fill is blue when selected and translucent grey
            // otherwise.
            Box(
                Modifier
                    .zIndex(4f)
                    .align(Alignment.TopEnd)
                    .padding(top = (7 * U.ratio).dp, end = (7 * U.ratio).dp)
                    .size((24 * U.ratio).dp)
                    .background(if (isSelect) Color(0xFF04A3FC) else Color(0x44444444), CircleShape)
                    .border((1.25f * U.ratio).dp, Color.White, CircleShape)
                    .clickable(
                        onClick = onClickSelect
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (isSelect) {
                    Icon(Icons.Default.Check, "选中", Modifier.size((11 * U.ratio).dp), Color.White)
                }
            }
            // The context is read here because the onError callback runs outside composition,
            // where LocalContext cannot be read.
            val context = LocalContext.current
            // Keyed on thumbPath, so a cell showing a different file starts again at 0. Being
            // saveable, the value survives configuration changes.
            var updateAt by rememberSaveable(stat.thumbPath) { mutableStateOf(0L) }
            // Reload the image once the thumbnail cache has been rebuilt after a load error
            key(updateAt) {
                // Changing updateAt discards this AsyncImage and builds a new one, which starts a
                // fresh request. For example, an error, then ensureCache returning 3, then
                // updateAt set to the current millis gives a new key and a reload. A result of 0
                // leaves the failed image as is.
                AsyncImage(
                    model = stat.thumbPath,
                    contentDescription = "文件",
                    imageLoader = imageLoader,
                    modifier = Modifier.fillMaxSize(),
                    onError = {
                        pickPageUpdateScope.launch {
                            if (context.ensureCache(stat) > 0) {
                                updateAt = System.currentTimeMillis()
                            }
                        }
                    },
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,
                )
            }
            // The overlay row is added only for video files and sits along the bottom edge.
            if (stat.type == PickerFileType.Video) {
                Row(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height((25 * U.ratio).dp)
                        .padding(horizontal = (8 * U.ratio).dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Icon(
                        painterResource(R.drawable.ic_video),
                        "视频标记",
                        Modifier.size((24 * U.ratio).dp),
                        Color.White
                    )
                    Text(text = stat.durationStamp, fontSize = (14 * U.ratio).sp, color = Color.White)
                }
            }
        }
    }
}


@Composable
@Preview(showBackground = true)
fun FilePickBoxPreview() {
    var isSelect by remember { mutableStateOf(true) }
    val context = LocalContext.current
    val imageLoader: ImageLoader by remember(context) {
        derivedStateOf {
            ImageLoader.Builder(context)
                .memoryCache {
                    // Coil limits the memory cache to half of the memory it considers available to
                    // the app.
                    MemoryCache.Builder(context)
                        .maxSizePercent(.5)
                        .build()
                }
                .components(
                    ComponentRegistry.Builder()
                        .apply {
                            // ImageDecoderDecoder is used from API 28 up, and GifDecoder below
                            // that. VideoFrameDecoder is added in both cases so video files can be
                            // decoded into a frame.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                add(ImageDecoderDecoder.Factory())
                            } else {
                                add(GifDecoder.Factory())
                            }
                            add(VideoFrameDecoder.Factory())
                        }
                        .build()
                )
                .build()
        }
    }
    val uri = Uri.parse("")
    // The Video type makes the preview show the bottom duration overlay.
    val stat = PickerFileStat(
        1,
        uri,
        name = "测试",
        path = "WeiXin",
        thumbPath = "",
        size = 10861000,
        duration = 1000,
        type = PickerFileType.Video,
        mtime = 0,
        ext = ""
    )
    // The trailing lambda is onClickSelect. Flipping the remembered flag recomposes the cell with
    // the opposite isSelect.
    FilePickBox(stat, isSelect, imageLoader) {
        isSelect = !isSelect
    }
}
