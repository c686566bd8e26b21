/*
 * Shows a video from a caller-owned ExoPlayer in a PlayerView, with a still image of the same uri
 * laid over it while the player is not playing. A remembered Player.Listener copies the player's
 * playing state into isPlay and passes it to onPlayStateChange. A DisposableEffect loads the uri
 * into the player and undoes that on dispose.
 */
package com.fenvorio.applib.ui.camera

import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder

@OptIn(UnstableApi::class)
@Composable
fun VideoView(uri: Uri,
              modifier: Modifier = Modifier,
              exoPlayer: ExoPlayer,
              onPlayStateChange: (Boolean) -> Unit = {}){
    val context = LocalContext.current
    var isPlay by remember {
        mutableStateOf(false)
    }

    // Remembered with no keys, so one instance lives for the whole composition. That lets
    // onDispose remove exactly the listener it added, but it also keeps the onPlayStateChange from
    // the first composition.
    val listener = remember {
        object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                onPlayStateChange(isPlaying)
                isPlay = isPlaying
            }
        }
    }

    // Rebuilt only when context changes. VideoFrameDecoder lets Coil draw a frame from a video
    // uri. ImageDecoderDecoder is used on API 28 and up, and GifDecoder below that.
    val imageLoader by remember(context) {
        derivedStateOf {
            val components: ComponentRegistry = ComponentRegistry.Builder().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    add(ImageDecoderDecoder.Factory())
                else
                    add(GifDecoder.Factory())
                add(VideoFrameDecoder.Factory())
            }.build()

            ImageLoader.Builder(context).components(components).build()
        }
    }

    // When uri or exoPlayer changes, the previous onDispose runs first, so the old listener and
    // media item are gone before the new ones are added.
    DisposableEffect(uri,exoPlayer,listener) {
        //监听播放状态
        exoPlayer.addListener(listener)
        //设置 播放状态最终只应该播放 属性预览状态
        exoPlayer.clearMediaItems()
        val addMediaItem = MediaItem.fromUri(uri)
        exoPlayer.addMediaItem(addMediaItem)
        exoPlayer.prepare()
        // Preparing and then stopping leaves the item queued without playing, so the cover image
        // stays visible.
        exoPlayer.stop()
        onDispose {
            // Resetting isPlay means the cover image shows again when the uri changes.
            isPlay = false
            exoPlayer.removeListener(listener)
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
        }
    }

    Box(modifier=modifier) {
        AndroidView(
            factory = { ctx ->
                val currentExoPlayer = exoPlayer
                PlayerView(ctx).apply {
                    player = currentExoPlayer
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // With the controller hidden, playback can only be driven through exoPlayer
                    // itself.
                    useController = false
                }
            },
            modifier = Modifier
                .fillMaxSize()
        )

        // Stays drawn, letterboxed on black, until onIsPlayingChanged reports true.
        if(!isPlay) {
            AsyncImage(
                model = uri,
                contentDescription = "首图",
                imageLoader = imageLoader,
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxSize()
                    .background(Color.Black),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
            )
        }
    }
}
