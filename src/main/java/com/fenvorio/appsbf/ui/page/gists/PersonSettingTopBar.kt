/*
 * Draws a white top bar for person-setting pages: a square back button on the left calls routeBack
 * on the client state from LocalClientState, the title sits centered in the middle column, and a
 * blue save text on the right runs onClickSave when tapped. Text styles come from
 * LocalSbfTypography, and a preview renders the bar inside DesignPreview.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography

/**
 * onClickSave is optional; when it is null the save text is still shown and clickable, but a tap
 * does nothing because of the safe call.
 */
@Composable
fun PersonSettingTopBar(
  title: String,
  onClickSave: (() -> Unit)? = null,
) {
  val state = LocalClientState.current
  val typography = LocalSbfTypography.current
  // statusBarsPadding comes before height, so the fixed bar height is added below the status bar
  // inset rather than shrunk by it.
  Row(
    modifier = Modifier
      .statusBarsPadding()
      .height(Dp(44F * U.ratio))
      .fillMaxWidth()
      .background(Color.White),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // fillMaxHeight plus aspectRatio 1 makes the button a square as tall as the bar, and zIndex 2
    // draws it above its siblings.
    IconButton(
      onClick = { state.routeBack() },
      modifier = Modifier
        .fillMaxHeight()
        .aspectRatio(1F)
        .zIndex(2F)
    ) { PersonSettingTopBarLambda1() }
    
    // weight 1 gives the title column the width left after the button and save text are measured,
    // which keeps the title centered between them.
    Column(
      modifier = Modifier.weight(1F),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text(
        text = title,
        modifier = Modifier,
        color = typography.big.color,
        fontSize = typography.big.fontSize,
        textAlign = TextAlign.Center
      )
    }
    
    Text(
      text = "保存",
      modifier = Modifier
        .padding(end = Dp(15F * U.ratio))
        .clickable { onClickSave?.invoke() },
      color = Color(0xFF009EF6),
      fontSize = typography.highlight.fontSize,
      fontWeight = typography.highlight.fontWeight,
    )
  }
}


@Preview(
  group = "IndexTopBar",
)
@Composable
fun PersonSettingTopBarPreview() {
  DesignPreview {
    // No onClickSave is passed, so the preview shows the null case.
    PersonSettingTopBar(title = "修改昵称")
  }
}
