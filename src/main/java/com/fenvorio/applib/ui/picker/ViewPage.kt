/*
 * Renders a preview screen for picked media: a top bar with a back icon and a select toggle, a
 * large preview of the current item, a scrolling strip of thumbnails, and a confirm button. The
 * picked list arrives from pickerSelectItemsSubject as pickItems. The current item and the
 * selection map are both rebuilt from that list whenever it changes, so any toggles made earlier
 * are lost. isPlay holds the playback state that VideoView reports and drives the play overlay.
 * Confirm reads the selection map, sends an empty list to the subject, and then passes the
 * collected items to finialPickResult.
 */
package com.fenvorio.applib.ui.picker

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.toMutableStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder
import com.fenvorio.applib.pickRouteEventSubject
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.camera.replay
import com.fenvorio.applib.ui.camera.rememberExoPlayer

@Composable
fun ViewPage() {
    val context = LocalContext.current
    val player = rememberExoPlayer()
    // The loader is keyed on context and its derivedStateOf block reads no state, so it is built
    // once per context. API 28 and above use ImageDecoderDecoder for animated images; older
    // devices fall back to GifDecoder.
    val imageLoader by remember(context) {
        derivedStateOf {
            ImageLoader.Builder(context).components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                // This decoder lets AsyncImage draw a still frame for video URIs, so video items
                // still show a thumbnail in the strip below.
                add(VideoFrameDecoder.Factory())
            }.build()
        }
    }


    val pickItems by pickerSelectItemsSubject.subscribeAsState(initial = listOf())
    // Keyed on pickItems, so each new list makes its first item current. An empty list leaves the
    // current item null, and then the preview and the toggle do nothing.
    val currentSelect = remember(pickItems) { mutableStateOf(pickItems.getOrNull(0)) }
    // Every picked item starts out selected, keyed by contentUri. If two items share a URI they
    // collapse into one entry and the later item wins, so the confirm count can be lower than
    // pickItems.size.
    val selects = remember(pickItems) { pickItems.map { Pair(it.contentUri, it) }.toMutableStateMap() }
    val isPlay = remember { mutableStateOf(false) }

    // Read once here so that the LaunchedEffect key and the isStop key both follow the current
    // item.
    val currentSelectTemp = currentSelect.value
    // Stop playback whenever another item is shown
    LaunchedEffect(currentSelectTemp) {
        isPlay.value = false
    }
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .height((44 * U.ratio).dp)
                .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.KeyboardArrowLeft,
                contentDescription = "返回",
                modifier = Modifier
                    .size((15 * U.ratio).dp)
                    .clickable {
                        // Back only emits a route event; it neither clears nor submits the
                        // selection.
                        pickRouteEventSubject.onNext("[back]")
                    })
            // Keyed on the current item, so the value is recomputed on every switch. Because
            // derivedStateOf reads the state map, adding or removing the current URI also updates
            // the check box.
            val isSelect by remember(selects, currentSelect.value) {
                derivedStateOf {
                    val item = currentSelect.value

                    item != null && selects.containsKey(item.contentUri)
                }
            }
            Box(
                Modifier
                    .size((15 * U.ratio).dp)
                    .background(
                        if (isSelect) Color(0xFF04A3FC) else Color.White,
                        RoundedCornerShape((2 * U.ratio).dp)
                    )
                    .border(
                        BorderStroke((0.5f * U.ratio).dp, Color(0xFFEDEDED)),
                        RoundedCornerShape((2 * U.ratio).dp)
                    )
                    .clickable {
                        // The tap flips membership of the shown item only: it removes the URI when
                        // selected and adds it back under the same key when not. With no current
                        // item the tap does nothing.
                        val item = currentSelect.value
                        if (item != null) {
                            if (isSelect) {
                                selects.remove(item.contentUri)
                            } else {
                                selects[item.contentUri] = item
                            }
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                if (isSelect) {
                    Icon(
                        modifier = Modifier.size((11 * U.ratio).dp),
                        imageVector = Icons.Default.Check, contentDescription = "选中", tint = Color.White
                    )
                }
            }
        }
        // weight(1f) gives the preview all the height left over after the top bar, the strip and
        // the confirm row.
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(Color(0x44444444))
                .clickable {
                    // A tap passes the current item's URI to replay, whatever the item's type. The
                    // call is skipped when the player is null or no item is shown.
                    val item = currentSelect.value

                    if (item != null) {
                        player?.replay(item.contentUri)

                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // True only for a video that is not playing. For example, moving from a playing video
            // to another video resets isPlay through the effect above, so the play button shows
            // again.
            val isStop by remember(isPlay.value, currentSelectTemp) {
                derivedStateOf {
                    !isPlay.value && currentSelect.value?.type == PickerFileType.Video
                }
            }
            if (isStop) {
                // The overlay is declared before the preview content, so zIndex(4f) is what keeps
                // it drawn on top of the image or video.
                Box(
                    Modifier
                        .zIndex(4f)
                        .align(Alignment.Center)
                        .size((60 * U.ratio).dp)
                        .background(Color.White, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.PlayArrow,
                        contentDescription = "播放",
                        Modifier.size((34 * U.ratio).dp),
                        tint = Color.Black
                    )
                }
            }
            currentSelect.value?.let { item ->
                when (item.type) {
                    PickerFileType.Image -> {
                        // ContentScale.None draws the image centered at its intrinsic size with no
                        // scaling. Item types other than Image and Video render nothing.
                        AsyncImage(
                            model = item.contentUri,
                            contentDescription = "原图",
                            imageLoader = imageLoader,
                            modifier = Modifier.fillMaxSize(),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.None
                        )
                    }

                    PickerFileType.Video -> {
                        // Without a player, video items get no preview apart from the play
                        // overlay.
                        if (player != null) {
                            VideoView(item.contentUri, Modifier.fillMaxSize(), player) {
                                // Each playing or stopped report updates isPlay, and that change
                                // shows or hides the overlay.
                                isPlay.value = it
                            }
                        }
                    }

                    else -> {}
                }
            }

        }

        val scrollState = rememberScrollState()
        Row(
            Modifier
                .fillMaxWidth()
                .height((56 * U.ratio).dp)
                .background(Color(0xE5FFFFFF))
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(Modifier.width((8 * U.ratio).dp))
            // The strip iterates pickItems rather than selects, so deselected items can still be
            // reopened and selected again.
            for (it in pickItems) {
                // derivedStateOf reads currentSelect, so a thumbnail's border follows whichever
                // item is current.
                val isItemSelect by remember {
                    derivedStateOf {
                        val cur = currentSelect.value
                        cur?.contentUri == it.contentUri
                    }
                }
                AsyncImage(
                    model = it.contentUri,
                    contentDescription = "小图",
                    imageLoader = imageLoader,
                    modifier = Modifier
                        .padding(horizontal = (7 * U.ratio).dp)
                        .border(
                            width = (if (isItemSelect) 1 * U.ratio else 0.5f * U.ratio).dp,
                            color = if (isItemSelect) Color(0xFF04A3FC) else Color(0xFF999999)
                        )
                        .size((36 * U.ratio).dp)
                        .clickable {
                            // Making an item current also moves the preview and the top toggle to
                            // that item, and the effect above stops playback.
                            currentSelect.value = it
                        },
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop
                )

            }
            Spacer(Modifier.width((8 * U.ratio).dp))
        }
        Row(
            Modifier
                .fillMaxWidth()
                .height((55 * U.ratio).dp)
                .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(width = (125 * U.ratio).dp, height = (34 * U.ratio).dp)
                    .background(Color(0xFF04A3FC), RoundedCornerShape((17 * U.ratio).dp))
                    .clickable {
                        // The selected items are copied out before the subject is cleared, because
                        // an empty emission rebuilds selects empty on the next recomposition.
                        val list = selects.map { it.value }
                        // Emitting an empty list also resets pickItems, currentSelect and selects
                        // for this screen.
                        pickerSelectItemsSubject.onNext(listOf())
                        context.finialPickResult(list)
                    },
                contentAlignment = Alignment.Center
            ) {
                // The label count follows the map size, so it changes with every toggle.
                Text("确定(${selects.size})", color = Color.White, fontSize = (14 * U.ratio).sp)
            }
        }
    }
}
