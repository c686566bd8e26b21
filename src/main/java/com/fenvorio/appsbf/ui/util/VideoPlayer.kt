/*
 * Drops anything queued on the player, loads one URI item, then prepares and starts playback at
 * once.
 */
package com.fenvorio.appsbf.ui.util

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

fun ExoPlayer.playFromUri(uri: String) {
    val mediaItem = MediaItem.fromUri(uri)
    this.clearMediaItems()
    this.setMediaItem(mediaItem)
    this.prepare()
    this.play()
}
