/*
 * Shows a full-size gray overlay with a close button and an embedded player view for one video
 * URI, and fades it in only while the URI is non-null. It copies VideoKit's shared player and
 * current-id streams into local state, and it gives each URI a fresh random id. The shared player
 * is attached to this dialog's own view only while that id matches VideoKit's current id. The
 * view's update callback initializes the view and passes the URI and id to VideoKit.playUnique.
 */
package com.fenvorio.applib.ui.widget

import android.net.Uri
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.fenvorio.applib.VideoKit
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import java.util.UUID

@Composable
public fun VideoDialog(videoUrl: Uri?, modifier: Modifier = Modifier, onClose: (() -> Unit)? = null) {
    val context = LocalContext.current
    // Starts from VideoKit.exoPlayer's current value and is kept in sync by the subscription in
    // the DisposableEffect below.
    val player = remember {
        mutableStateOf(VideoKit.exoPlayer.value)
    }

    val currentId = remember {
        mutableStateOf(VideoKit.currentId.value)
    }

    // Keyed on videoUrl, so a new URI gets a new random id, while recompositions with the same URI
    // keep the old one.
    val videoId = remember(videoUrl) {
        mutableStateOf(UUID.randomUUID().toString())
    }

    // Created once and handed to AndroidView's factory, so the LaunchedEffect attaches and
    // detaches the player on the very view that is displayed.
    val playView = remember {
        mutableStateOf(StyledPlayerView(context))
    }

    val videoCover = remember(videoUrl) {
        VideoKit.loadVideoThumb(context, videoUrl)
    }

    // Width over height of the thumbnail, e.g. 1920x1080 gives about 1.78; with no thumbnail the
    // video area is square.
    val aspectRatio = remember(videoCover) {
        mutableStateOf(
            if (videoCover != null) {
                videoCover.width.toFloat() / videoCover.height
            } else {
                1f
            }
        )
    }

    // Recreated whenever either id changes, and true only while VideoKit's current id equals this
    // dialog's id.
    val isCurrent = remember(currentId.value, videoId.value) {
        derivedStateOf {
            currentId.value == videoId.value
        }
    }

    val visible = remember(videoUrl) {
        derivedStateOf {
            videoUrl != null
        }
    }

    // Only the dialog owning the current video keeps the shared player attached
    LaunchedEffect(isCurrent.value) {
        if (isCurrent.value) {
            playView.value.setPlayer(player.value)
        } else {
            playView.value.setPlayer(null)
        }
    }


    // Keyed on Unit, so both subscriptions are made once on entry and disposed when the composable
    // leaves, which stops callbacks writing into state that is no longer shown.
    DisposableEffect(Unit) {
        val playerDisposable = VideoKit.exoPlayer.subscribe {
            player.value = it
        }

        val currentVedioIdDisposable = VideoKit.currentId.subscribe {
            currentId.value = it
        }

        onDispose {
            playerDisposable.dispose()
            currentVedioIdDisposable.dispose()
        }

    }



    AnimatedVisibility(
        visible = visible.value,
        modifier = modifier
            .fillMaxSize()
            .background(Color.Gray),
        enter = fadeIn(),
        exit = fadeOut()
    ) {


        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {

            // zIndex 10 keeps the close button above the video at zIndex 1; its sizes are
            // multiplied by U.ratio.
            Box(
                modifier = Modifier
                    .zIndex(10f).align(Alignment.TopEnd)
                    .padding((10 * U.ratio).dp).size((24 * U.ratio).dp)
                    .background(Color(0x44FFFFFF), CircleShape)
                    .clickable {
                        onClose?.invoke()
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.Close,
                    "关闭",
                    tint = Color.White,
                    modifier = Modifier.size((16 * U.ratio).dp),
                )
            }

            // update runs after the view is created and again when state it reads changes, so a
            // new player, URI or id re-initializes the view; no playback is requested while the
            // player is null.
            AndroidView(
                modifier = Modifier
                    .zIndex(1f)
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio.value),
                factory = {
                    playView.value
                },
                update = {
                    VideoKit.init(
                        playView.value, player.value, true
                    )

                    player.value?.let { nowP ->

                        VideoKit.playUnique(
                            nowP, videoUrl, videoId.value
                        )

                    }

                    Log.d("video-box", "android view reset ")
                })
        }


    }



}

@Preview
@Composable
fun VideoDialogPreview() {
    DesignPreview {
        // A null URI makes visible false, so the overlay content stays hidden.
        VideoDialog(null)
    }
}
