/*
 * Shows the video at a URI through a caller-supplied ExoPlayer and covers it with a still frame,
 * decoded by Coil, until the player reports that it is playing. A remembered listener copies
 * ExoPlayer's playing state into local Compose state and into the caller's callback. The effect
 * loads the URI into the player but leaves it idle, so playback starts only when other code calls
 * play on the player. On leaving composition it detaches the listener and empties the player.
 */
package com.fenvorio.applib.ui.picker

import android.content.Context
import android.net.Uri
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
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.ComponentRegistry
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder

@Composable
fun VideoView(
    uri: Uri,
    modifier: Modifier = Modifier,
    exoPlayer: ExoPlayer,
    onPlayStateChange: (Boolean) -> Unit = {},
) {
    val context: Context = LocalContext.current
    // Controls the overlay below; only the listener sets it, and the effect's dispose resets it.
    var isPlay by remember { mutableStateOf(false) }
    // Remembered so the same instance that was added is the one removed; a fresh object on each
    // recomposition would make removeListener miss it and would restart the effect.
    val listener: Player.Listener = remember {
        object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                onPlayStateChange(isPlaying)
                isPlay = isPlaying
            }
        }
    }
    // Coil ImageLoader able to decode animated images and video frames, rebuilt when the context changes
    val imageLoader by remember(context) {
        derivedStateOf {
            ImageLoader.Builder(context).components(
                ComponentRegistry.Builder()
                    .apply {
                        // ImageDecoder exists from API 28 (P); older devices fall back to
                        // GifDecoder for animated images.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                        // Lets AsyncImage pull a frame from the video URI to use as the poster.
                        add(VideoFrameDecoder.Factory())
                    }.build()
            ).build()
        }
    }
    // Re-runs when uri or exoPlayer changes, disposing first, so the shared player holds only this
    // URI; prepare then stop leaves the item loaded but idle.
    DisposableEffect(uri, exoPlayer, listener) {
        exoPlayer.addListener(listener)
        exoPlayer.clearMediaItems()
        exoPlayer.addMediaItem(MediaItem.fromUri(uri))
        exoPlayer.prepare()
        exoPlayer.stop()
        onDispose {
            // Reset by hand because the listener is removed before stop, so that stop reaches
            // neither this state nor onPlayStateChange.
            isPlay = false
            exoPlayer.removeListener(listener)
            exoPlayer.stop()
            exoPlayer.clearMediaItems()
        }
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        AndroidView(
            factory = {
                PlayerView(it).apply {
                    player = exoPlayer
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // With no on-screen controls, play and pause must come from outside through
                    // exoPlayer.
                    useController = false
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        // Drawn over the PlayerView on black while not playing, hiding the idle video surface.
        if (!isPlay) AsyncImage(
            model = uri,
            contentDescription = "首图",
            imageLoader = imageLoader,
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxSize()
                .background(Color.Black),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )
    }
}
