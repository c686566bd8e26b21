/*
 * Draws one tappable form row: a fixed-width label area on the left, an optional value in the
 * middle, and at the right end either a short tail text or an arrow icon. Every size and font size
 * is multiplied by U.ratio.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * 수정/결과 버튼
 */
@Composable
fun FormLineButton(
  title: String,
  modifier: Modifier = Modifier,
  value: String? = null,
  tail: String? = null,
  isRequired: Boolean = false,
  onClicked: (() -> Unit)? = null,
) {
  // Padding is applied before background, so the white rounded card sits inset inside the row's
  // outer bounds. Clicks anywhere on the card call onClicked; when it is null the row still takes
  // clicks but does nothing.
  Row(
    modifier = modifier
      .padding(horizontal = (U.ratio * 10).dp, vertical = (U.ratio * 5).dp)
      .height((50 * U.ratio).dp)
      .fillMaxWidth()
      .background(color = Color.White, shape = RoundedCornerShape((5 * U.ratio).dp))
      .clickable { onClicked?.invoke() },
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The fixed width of 127.5 × ratio keeps every row's value starting at the same x position,
    // whatever the title length.
    Box(modifier = Modifier
      .fillMaxHeight()
      .width((127.5f * U.ratio).dp), contentAlignment = Alignment.CenterStart) {
      // The asterisk and the title share this Box at CenterStart, with start padding 10 × ratio
      // and 21.5 × ratio, so the asterisk fills the gap left of the title and the title sits in
      // the same place whether or not the row is required.
      if (isRequired) {
        Text(
          text = "*",
          modifier = Modifier.padding(start = (10 * U.ratio).dp),
          color = Color(0xFFEB3C3C),
          fontSize = (15 * U.ratio).sp,
          fontWeight = FontWeight.Bold,
        )
      }
      Text(
        text = title,
        modifier = Modifier.padding(start = (21.5f * U.ratio).dp),
        color = Color(0xFF4F4F4F),
        fontSize = (U.ratio * 15).sp,
        fontWeight = FontWeight.Medium,
      )
    }
    // Weight 1f makes the value fill the space between the label and the trailing element, on one
    // line and cut with an ellipsis.
    value?.let {
      Text(
        text = it,
        modifier = Modifier.weight(1f),
        color = Color(0xFF999999),
        fontSize = (15 * U.ratio).sp,
        softWrap = false,
        overflow = TextOverflow.Ellipsis
      )
    }
    // Text returns Unit, which is non-null, so the elvis branch runs only when tail is null: tail
    // = "Edit" shows blue text with no arrow, and tail = null shows the grey arrow.
    tail?.run {
      Text(
        text = this,
        modifier = Modifier.padding(end = (15 * U.ratio).dp),
        color = Color(0xFF009EF6),
        fontSize = (12 * U.ratio).sp
      )
    } ?: run {
      Icon(
        painter = painterResource(id = R.drawable.ic_direct_right),
        modifier = Modifier
          .padding(end = (14.5f * U.ratio).dp)
          .size((12 * U.ratio).dp),
        tint = Color(0xFF999999),
        contentDescription = "arrow"
      )
    }
  }
}

/**
 * The preview body is empty, so it renders no FormLineButton.
 */
@Preview(showBackground = true)
@Composable
fun FormLineButtonPreview() {
  DesignPreview {
  }
}
