/*
 * A form field that picks one picture from device content, checks its size, shows a thumbnail and
 * opens a full-screen viewer that supports zoom, pan, rotation and delete. FormPictureInput holds
 * three pieces of state: the current image model, a validation message and whether the viewer is
 * visible. When the picker returns a file that fits within maxFileSize, it builds a Coil request
 * at original size and reports the Uri through onPictureChange. Tapping the thumbnail opens
 * FormPictureInputViewer, whose delete callback clears the model and reports null. Every dimension
 * is scaled by U.ratio.
 */
package com.fenvorio.applib.ui.widget.form

import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.border2
import com.fenvorio.applib.ui.fileSizeOf

/**
 * Dialog that previews one picture and lets the user move it with pinch, drag and twist gestures.
 * Deleting is left to the caller: this composable does not hide itself when delete is tapped.
 */
@Composable
fun FormPictureInputViewer(
    isShow : Boolean,
    picture : Any? = null,
    onClickDelete: () -> Unit,
    onDismissRequest: () -> Unit
){
    // Returning before the remember calls means the gesture state leaves composition while the
    // viewer is hidden, so each new showing starts at scale 1 with no rotation and no offset.
    if (!isShow) return
    var scale by remember {
        mutableStateOf(1f)
    }
    var rotation by remember {
        mutableStateOf(0f)
    }
    var offset by remember {
        mutableStateOf(Offset.Zero)
    }
    // Zoom deltas multiply while rotation (degrees) and pan (pixels) deltas add, so two successive
    // 1.5x pinches give a scale of 2.25. Each change updates state that graphicsLayer reads below.
    val state = rememberTransformableState { zoomChange, panChange, rotationChange ->
        scale *= zoomChange
        rotation += rotationChange
        offset += panChange
    }
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        // The transformable modifier is on the full-size box, so a gesture anywhere in the dialog
        // moves the image, not only a gesture on the image itself.
        Box(modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize()
            .transformable(state = state)){
            // zIndex 10 keeps the close button above the image, which has zIndex 1, even when the
            // image is scaled up to cover this corner.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(10f)
                    .padding((4 * U.ratio).dp)
                    .size((34 * U.ratio).dp)
                    .border((1 * U.ratio).dp, Color.White, CircleShape)
                    .clickable { onDismissRequest?.invoke() }, contentAlignment = Alignment.Center
            ){
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "关闭",
                    modifier = Modifier.size((24 * U.ratio).dp),
                    tint = Color.White
                )
            }
            // The delete label sits at the top-left with the same zIndex as the close button, so
            // the transformed image cannot hide it.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .zIndex(10f)
                    .padding((10 * U.ratio).dp)
                     .clickable { onClickDelete?.invoke() }, Alignment.TopStart){
                Text(text = "删除", color = Color.Red, fontSize = (14 * U.ratio).sp)
            }
            // The transform is applied in the draw layer, so gestures change only how the image is
            // drawn and never trigger a new measure or layout.
            AsyncImage(model = picture,
                contentDescription = "预览",
                modifier = Modifier
                .align(Alignment.Center)
                .zIndex(1f)
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    rotationZ = rotation
                    translationX = offset.x
                    translationY = offset.y
                }, contentScale = ContentScale.FillBounds)
        }
    }
}

/**
 * Preview that toggles the viewer by tapping a text label and shows it with a bundled drawable;
 * delete does nothing here.
 */
@Composable
@Preview
fun FormPictureInputViewerPreivew(){
    DesignPreview {
        var show by remember {
            mutableStateOf(false)
        }
        Text(text = "预览", modifier = Modifier.clickable {
            show =!show
        })
        FormPictureInputViewer(isShow = show, picture = R.drawable.img_banner1, {

        }, {
            show = false
        })
    }
}

/**
 * maxFileSize defaults to Long.MAX_VALUE, which accepts any file whose size can be read.
 * onPictureChange receives the chosen Uri, or null after a delete.
 */
@Composable
fun FormPictureInput(title: String, minor: String? = null, pictureUrl: String? = null, maxFileSize: Long = Long.MAX_VALUE, onPictureChange: ((Uri?) -> Unit)? = null){
    val context = LocalContext.current
    // Keyed on pictureUrl, so when the caller passes a different URL it replaces any locally
    // picked or deleted picture. Passing the same URL keeps the local changes. ORIGINAL size asks
    // Coil to load the image at full resolution rather than the thumbnail's size.
    var pictureModel by remember(pictureUrl) {
        mutableStateOf<Any?>(pictureUrl?.let {
            ImageRequest.Builder(context)
                .data(it).size(coil.size.Size.ORIGINAL).build()
        })
    }

    // An empty string means no error. Any other value is shown in red under the card.
    var validateResult by remember {
        mutableStateOf("")
    }
    var isShowViewer by remember {
        mutableStateOf(false)
    }
    // GetContent delivers null when the user cancels, and in that case nothing changes.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent(), onResult = {
        if (it != null){
            val filesize = context.fileSizeOf(it)
                Log.d("appsbf", "filesize: $filesize")
            // A size that cannot be read (null) is rejected the same way as a file that is too
            // large. For example, with maxFileSize 2000000 a 2000000-byte file is accepted and a
            // 2000001-byte file is rejected. On rejection the previous picture stays and
            // onPictureChange is not called.
            if (filesize != null && filesize <= maxFileSize) {
                pictureModel = ImageRequest.Builder(context)
                    .data(it).size(coil.size.Size.ORIGINAL).build()
                onPictureChange?.invoke(it)
                validateResult = ""
            } else {
                validateResult = "文件太大"
            }
        }
    })

    // The viewer opens in its own Dialog window, so placing it ahead of the card does not affect
    // the card's layout. Delete clears the picture, reports null and closes the viewer in one
    // step.
    FormPictureInputViewer(isShow = isShowViewer, picture = pictureModel, onClickDelete = {
        pictureModel = null
        onPictureChange?.invoke(null)
        isShowViewer = false
    }, onDismissRequest = {
        isShowViewer = false
    })
    Column(
        modifier = Modifier
            .padding(horizontal = (10 * U.ratio).dp, vertical = (5 * U.ratio).dp)
            .fillMaxWidth()) {
        Column(modifier = Modifier
            .width((355 * U.ratio).dp)
            .heightIn(min = (110 * U.ratio).dp)
            .background(Color.White, RoundedCornerShape((5 * U.ratio).dp)),){
            Row(
                modifier = Modifier.padding(start = (21 * U.ratio).dp, top = (15.5f * U.ratio).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = title, color = Color(0xFF4F4F4F), fontSize = (15 * U.ratio).sp)
                if (minor != null) {
                    Text(text =minor, modifier = Modifier.padding(start = (16.5f * U.ratio).dp), color = Color(0xFFD2D2D2), fontSize = (13 * U.ratio).sp)
                }
            }
            Row(
                modifier = Modifier.padding(horizontal = (25 * U.ratio).dp, vertical = (10 * U.ratio).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With no picture, the add box opens the picker limited to image MIME types. Once
                // a picture is set, the box shows the thumbnail, which opens the viewer instead,
                // so a picture can only be replaced after deleting it first.
                if (pictureModel == null) {
                    Box(
                        modifier = Modifier
                            .size((50 * U.ratio).dp)
                            .border2(Color(0xFFC2C2C2), (5 * U.ratio).dp)
                        .clickable { launcher.launch("image/*") },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_add),
                            contentDescription = "添加",
                            modifier = Modifier.size((15 * U.ratio).dp),
                            tint = Color(0xFFC2C2C2)
                        )
                    }
                } else {
                    // Clipping before clickable keeps both the thumbnail and the touch ripple
                    // inside the rounded corners.
                    Box(
                        modifier = Modifier
                            .size((50 * U.ratio).dp)
                            .border(
                                (0.5f * U.ratio).dp,
                                Color(0xFFC2C2C2),
                                RoundedCornerShape((5 * U.ratio).dp)
                            )
                            .clip(RoundedCornerShape((5 * U.ratio).dp))
                            .clickable {
                                isShowViewer = true
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        AsyncImage(
                            model = pictureModel,
                            contentDescription = "图片",
                            modifier = Modifier.matchParentSize(),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }
        }
        // The error line is only added to the layout while a message exists, so the card takes no
        // extra height when the input is valid.
        if (validateResult.isNotEmpty()){
            Text(
                text = validateResult,
                color = Color(0xFFFF6565),
                fontSize = (12 * U.ratio).sp,
                modifier = Modifier.padding(
                    start = (10 * U.ratio).dp,
                    end = (10 * U.ratio).dp,
                    top = (2 * U.ratio).dp,
                    bottom = (5 * U.ratio).dp
                )
            )
        }
    }
}

/**
 * Preview with a title and minor text and no initial picture, showing the add box.
 */
@Composable
@Preview
fun FormPictureInputPreview(){
    DesignPreview {
        FormPictureInput(title = "相册", minor = "警告张三")
    }
}
