/*
 * Holds one stored composable lambda that draws two stacked rows of three HomeTopBarLeftButton
 * calls on the home_top_bg color. getLambda1 returns that same lambda on each call. All click
 * handlers are empty, so tapping any button does nothing.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.fenvorio.appsbf.R

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ktlint:standard:function-undocumented-param")
internal object ComposableSingletonsHomeTopBarLeftButtonKt {
  private var lambda1: @Composable () -> Unit = {
    Column {
      // Arrangement.End pushes the three buttons to the right edge, and CenterVertically lines
      // them up on a shared centre line.
      Row(
        modifier = Modifier.background(colorResource(R.color.home_top_bg)),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        HomeTopBarLeftButton(R.drawable.ic_ti_hp_scan, "\u626b\u4e00\u626b") {}
        HomeTopBarLeftButton(R.drawable.ic_ti_hp_bell, "\u901a\u77e5", true) {}
        // This fourth argument, 100 here and 8 in the second row, is the only difference between
        // the rows.
        HomeTopBarLeftButton(R.drawable.ic_ti_hp_message, "\u6d88\u606f", false, 100) {}
      }
      Row(
        modifier = Modifier.background(colorResource(R.color.home_top_bg)),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        HomeTopBarLeftButton(R.drawable.ic_ti_hp_scan, "\u626b\u4e00\u626b") {}
        HomeTopBarLeftButton(R.drawable.ic_ti_hp_bell, "\u901a\u77e5", true) {}
        HomeTopBarLeftButton(R.drawable.ic_ti_hp_message, "\u6d88\u606f", false, 8) {}
      }
    }
  }

  /**
   * Fixes the JVM method name as getLambda1.
   */
  @JvmName(name = "getLambda1")
  public fun getLambda1(): @Composable () -> Unit = lambda1
}
