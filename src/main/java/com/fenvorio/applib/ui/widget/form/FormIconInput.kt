/*
 * Renders a form row with a title on the left and a circular picture on the right; tapping the
 * picture opens the system content picker, filtered to images. The picture comes from a state
 * holder seeded from pictureUrl. A picked Uri replaces that state locally and is then handed to
 * onPictureChange. A label strip is laid over the bottom of the circle.
 */
package com.fenvorio.applib.ui.widget.form

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Size
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun FormIconInput(
    title: String,
    modifier: Modifier = Modifier,
    pictureUrl: String? = null,
    onPictureChange: ((Uri) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Keyed on pictureUrl, so a new URL recreates the state and discards any locally picked image.
    // A null URL gives null state, which selects the static drawable below.
    val iconModel = remember(pictureUrl) {
        mutableStateOf<Any?>(
            pictureUrl?.let {
                // Size.ORIGINAL makes Coil load the source at full resolution instead of sizing it
                // to the circle.
                ImageRequest.Builder(context)
                    .data(it)
                    .size(Size.ORIGINAL)
                    .build()
            }
        )
    }
    // GetContent hands back the chosen content Uri, or null when the user backs out of the picker.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) {
        // On cancel the current picture stays and the callback is skipped.
        if (it != null) {
            // Setting the state first shows the pick at once, even if the caller never feeds a new
            // pictureUrl back. It stays until pictureUrl changes.
            iconModel.value = ImageRequest.Builder(context)
                .data(it)
                .size(Size.ORIGINAL)
                .build()
            // With no callback, the pick only changes the on-screen preview.
            onPictureChange?.invoke(it)
        }
    }
    Row(
        modifier = modifier
            .padding(horizontal = (10 * U.ratio).dp, vertical = (5 * U.ratio).dp)
            .height((80 * U.ratio).dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape((5 * U.ratio).dp))
            .padding(start = (21 * U.ratio).dp, end = (15 * U.ratio).dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = title,
            color = Color(0xFF4F4F4F),
            fontSize = (15 * U.ratio).sp,
            fontWeight = FontWeight(500)
        )
        // The clip comes before background and clickable, so both the fill and the touch target
        // are bounded by the circle.
        Box(
            modifier = Modifier
                .size((60 * U.ratio).dp)
                .clip(CircleShape)
                .background(Color(0xFFF4F6F8))
                .clickable {
                    launcher.launch("image/*")
                }
        ) {
            // A non-null model shows the loaded picture, with the same drawable as placeholder
            // while loading. Otherwise the drawable is shown directly.
            if (iconModel.value != null) {
                AsyncImage(
                    model = iconModel.value,
                    contentDescription = "图片",
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(R.drawable.bg_form_icon_input),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.bg_form_icon_input),
                    contentDescription = "图片",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
            }
            // Declared after the picture, so it draws on top. The parent's clip trims its
            // full-width strip to the circle's curve.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height((18.5f * U.ratio).dp)
                    .fillMaxWidth()
                    .background(Color(0x44444444)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "编辑",
                    color = Color.White,
                    fontSize = (11 * U.ratio).sp,
                )
            }
        }

    }
}

@Preview
@Composable
fun FormIconInputPreview() {
    DesignPreview {
        // Without a URL the preview shows the fallback drawable.
        FormIconInput(title = "头像")
    }
}
