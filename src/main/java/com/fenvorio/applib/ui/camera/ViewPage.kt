/*
 * Previews a just-captured photo or video and lets the user retake it or confirm it. The shot type
 * and content URI come from two shared subjects. A photo is drawn with Coil, and a video plays
 * through an ExoPlayer-backed VideoView. A retake link and a confirm link sit in transparent bars
 * drawn above the content. Retake emits a back route event. Confirm returns file info for the
 * current URI as the Activity result and finishes the Activity. All sizes are scaled by U.ratio.
 */
package com.fenvorio.applib.ui.camera

import android.app.Activity
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import com.fenvorio.applib.R
import com.fenvorio.applib.cameraRouteEventSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * 预览页面
 */
@Composable
fun ViewPage() {
    // The context serves two purposes: it keys the image loader, and it is cast to Activity when
    // the user confirms.
    val context = LocalContext.current

    // 拍摄类型
    val shotType by cameraViewTypeSubject.subscribeAsState(CameraShotType.Video)
    // 拍摄内容
    val contentUri by cameraContentUriSubject.subscribeAsState(Uri.EMPTY)

    // The player may be null. In that case the video view and the replay action are both skipped.
    val player = rememberExoPlayer()

    // Keyed on context, so the loader is rebuilt only when the context changes. The derivedStateOf
    // block reads no state, so it computes once per remember.
    val imageLoader by remember(context) {
        derivedStateOf {
            val builder = ImageLoader.Builder(context)
            val componentsBuilder = ComponentRegistry.Builder()
            // On API 28 and above, ImageDecoderDecoder handles animated images. Older versions
            // fall back to GifDecoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                componentsBuilder.add(ImageDecoderDecoder.Factory())
            } else {
                componentsBuilder.add(GifDecoder.Factory())
            }
            // Lets Coil decode a frame from a video URI, not only still images.
            componentsBuilder.add(VideoFrameDecoder.Factory())
            builder.components(componentsBuilder.build()).build()
        }
    }

    // Holds the playing state reported by VideoView's callback.
    var isPlay by remember { mutableStateOf(false) }

    // Keyed on contentUri, so each new capture resets isPlay to false before the new content
    // reports its state.
    LaunchedEffect(contentUri) {
        isPlay = false
    }

    // These are base values multiplied by U.ratio. For example, 15 with a ratio of 2 gives 30.dp.
    val horizontalMargin = 15f
    val textSize = 14f

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // 标题栏
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .zIndex(4f)
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height((64 * U.ratio).dp)
                .background(Color.Transparent)
                .padding(
                    start = (horizontalMargin * U.ratio).dp,
                    top = 0.dp,
                    end = (horizontalMargin * U.ratio).dp,
                    bottom = (horizontalMargin * U.ratio).dp,
                ),
            contentAlignment = Alignment.BottomStart,
        ) {
            // Tapping emits "[back]" on the route subject, leaving the actual navigation to
            // whatever subscribes to it.
            Text(
                // 重拍
                text = "重拍",
                modifier = Modifier
                    .clickable {
                        cameraRouteEventSubject.onNext("[back]")
                    },
                color = Color.White,
                fontSize = (textSize * U.ratio).sp,
            )
        }
        // This content box has no zIndex, so both bars, at zIndex 4, draw above it.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Only Image shows a still. Any other shot type falls into the video branch.
            if (shotType == CameraShotType.Image) {
                // The initial value is Uri.EMPTY, so until the subject emits, the loader receives
                // an empty URI.
                contentUri?.run {
                    AsyncImage(
                        model = this,
                        imageLoader = imageLoader,
                        contentDescription = "缩略图",
                        contentScale = ContentScale.Crop,
                        alignment = Alignment.Center,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            } else {
                contentUri?.let {
                    // Video renders only when a player exists. Playback changes flow back into
                    // isPlay through the trailing lambda.
                    player?.also { exoPlayer ->
                        VideoView(
                            uri = it,
                            modifier = Modifier.fillMaxSize(),
                            exoPlayer = exoPlayer
                        ) { playing ->
                            isPlay = playing
                        }
                    }
                }
            }
        }
        // 操作栏
        Box(
            modifier = Modifier
                .zIndex(4f)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height((103 * U.ratio).dp)
                .background(Color.Transparent)
                .padding(
                    start = (horizontalMargin * U.ratio).dp,
                    top = 0.dp,
                    end = (horizontalMargin * U.ratio).dp,
                    bottom = (13 * U.ratio).dp,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The play button appears only for Video shots and sits centred in the bottom bar.
            if (shotType == CameraShotType.Video) {
                // 视频模式，需要控制播放
                Image(
                    painter = painterResource(id = R.drawable.view_play),
                    contentDescription = "播放",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size((60 * U.ratio).dp)
                        .clip(shape = CircleShape)
                        .clickable {
                            // Replays the current URI on the shared player, starting it again from
                            // the button.
                            contentUri?.run {
                                player?.also { exoPlayer -> exoPlayer.replay(this) }
                            }
                        }
                )
            }
            Text(
                text = "确认",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable {
                        (context as? Activity)?.run {
                            // Reads the latest contentUri at tap time, so the confirmed file
                            // matches what is on screen.
                            val fileInfo = getFileInfo(this, contentUri)
                            // setResult takes an Intent here, so the file info reaches the calling
                            // Activity as RESULT_OK data before finish closes this screen.
                            setResult(Activity.RESULT_OK, fileInfo)
                            finish()
                        }
                    },
                color = Color.White,
                fontSize = (textSize * U.ratio).sp,
            )
        }
    }
}

/**
 * Renders the page inside DesignPreview for the IDE preview.
 */
@Preview
@Composable
fun ViewPagePreview() {
    DesignPreview {
        ViewPage()
    }
}
