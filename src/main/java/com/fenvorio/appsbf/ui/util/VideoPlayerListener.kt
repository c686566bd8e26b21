/*
 * Player listener with an id and a replacement callback; onEnsured does nothing unless overridden.
 */
package com.fenvorio.appsbf.ui.util

import com.google.android.exoplayer2.Player

interface VideoPlayerListener : Player.Listener {
    val id: String

    fun onBeReplaced()

    fun onEnsured() {}
}
