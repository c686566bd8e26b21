/*
 * Stores a composable lambda that calls HomeTutorialBar with no arguments; getLambda1 returns that
 * same lambda on each call.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ktlint:standard:function-undocumented-param")
internal object ComposableSingletonsHomeTutorialBarKt {
  private var lambda1: @Composable () -> Unit = {
    HomeTutorialBar()
  }

  @JvmName(name = "getLambda1")
  public fun getLambda1(): @Composable () -> Unit = lambda1
}
