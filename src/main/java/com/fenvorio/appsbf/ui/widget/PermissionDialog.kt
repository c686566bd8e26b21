/*
 * Shows an explanation dialog before Android runtime permissions are requested, and reports the
 * outcome through one shared BehaviorSubject. Callers invoke permitEvent with a key and a
 * permission list. It emits YES at once if everything is already granted, otherwise SHOW.
 * PermissionDialog, which must be composed somewhere on screen, reacts to SHOW by rendering the
 * dialog and launching the system request. It then emits YES or NO, copied from the shown event,
 * so the key and permissions travel unchanged to whoever listens for that key.
 */
package com.fenvorio.appsbf.ui.widget

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * 权限说明
 */
val permissionTipMap = mapOf(
    Manifest.permission.CAMERA to "相机权限：用于使用拍摄产品图片、扫码等功能",
    Manifest.permission.READ_PHONE_STATE to "电话权限：用于本机号码一键登录",
)

/**
 * A BehaviorSubject replays its latest event to each new subscriber, so a dialog composed after a
 * SHOW was emitted still opens.
 */
val permissionDialogEventSubject = BehaviorSubject.create<PermissionDialogEvent>()

/**
 * The permissions list must be non-empty, because reduce has no initial value and throws on an
 * empty list.
 */
fun Context.permitEvent(key: String, permissions: List<String>) {
    // 判断有无权限
    val granted: Boolean = permissions.map {
        // Every permission is checked, since map is not short-circuited; one missing grant makes
        // the whole result false.
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }.reduce { a, b ->
        a && b
    }

    // 如果有权限，直接回调
    if (granted) {
        // The dialog never appears in this case, because PermissionDialog only renders for SHOW.
        permissionDialogEventSubject.onNext(PermissionDialogEvent(key, PermissionDialogStatus.YES, permissions))
        return
    }
    // 如果没有权限，显示说明弹窗
    permissionDialogEventSubject.onNext(PermissionDialogEvent(key, PermissionDialogStatus.SHOW, permissions))
}

@Composable
fun PermissionDialog() {
    val state = LocalClientState.current
    // The subject's current value replaces the default event immediately, if one has been emitted.
    val event by permissionDialogEventSubject.subscribeAsState(PermissionDialogEvent())
    // The launcher is registered before the early return, so it stays in the composition on every
    // recomposition whatever the status.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // All results must be true. An empty result map counts as a denial.
        val granted = it.isNotEmpty() && it.values.all { result ->
            result
        }

        // 用户显示拒绝授权
        if (!granted) {
            state.tip("请同意授权")
            // Emitting NO also hides the dialog, since status is no longer SHOW.
            permissionDialogEventSubject.onNext(event.copy(status = PermissionDialogStatus.NO))
            return@rememberLauncherForActivityResult
        }
        // copy keeps the key and permissions of the event being shown, so the listener can match
        // the result to its request.
        permissionDialogEventSubject.onNext(event.copy(status = PermissionDialogStatus.YES))
    }
    if (event.status != PermissionDialogStatus.SHOW) {
        return
    }
    // The empty dismiss handler means back presses and outside taps do not close the dialog; only
    // the close button or a permission result changes the status.
    Dialog(onDismissRequest = { }) {
        Box(
            modifier = Modifier.width((300 * U.ratio).dp)
                .background(Color.White, shape = RoundedCornerShape((U.ratio * 15).dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // X按钮
            Box(
                modifier = Modifier.align(Alignment.TopEnd)
                    .padding(top = (U.ratio * 15).dp, end = (U.ratio * 15).dp).size((24 * U.ratio).dp)
                    .background(Color(0xFFF5F5F5), CircleShape).drawBehind {
                        // The two lines form the close cross between about 35% and 65% of the
                        // circle. At 24 dp (ratio 1), that runs from roughly 8.5 dp to 15.5 dp.
                        drawLine(
                            Color(0xFFBBBBBB),
                            Offset(size.width * 0.3541F, size.height * 0.3541F),
                            Offset(size.width * 0.6458F, size.height * 0.6485F),
                            strokeWidth = U.ratio * 1.5F * U.density,
                        )
                        drawLine(
                            Color(0xFFBBBBBB),
                            Offset(size.width * 0.3541F, size.height * 0.6458F),
                            Offset(size.width * 0.6458F, size.height * 0.3541F),
                            strokeWidth = U.ratio * 1.5F * U.density,
                        )
                    }.clickable {
                        // Closing counts as a denial for the requesting key, but no tip is shown,
                        // unlike the launcher's denial path.
                        permissionDialogEventSubject.onNext(event.copy(status = PermissionDialogStatus.NO))
                    }
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 标题
                Row(
                    modifier = Modifier.fillMaxWidth().padding((U.ratio * 15).dp).height((40 * U.ratio).dp)
                        .padding(horizontal = (U.ratio * 15).dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "请授权", color = Color(0xFF4F4F4F), fontSize = (U.ratio * 14).sp,
                        fontWeight = FontWeight.Normal,
                    )
                }

                // 页内容
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = (U.ratio * 15).dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The number comes from the position in the full list, including permissions
                    // without a tip. For example, with a permission missing from the map followed
                    // by CAMERA, the only row reads "2. ...".
                    event.permissions.forEachIndexed { index, permission ->
                        if (permissionTipMap.containsKey(permission)) {
                            val permissionName = permissionTipMap[permission]
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text(
                                    text = "${index + 1}. $permissionName", color = Color(0xFF4F4F4F),
                                    fontSize = (12 * U.ratio).sp, fontWeight = FontWeight.Normal,
                                )
                            }
                        }
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = (30 * U.ratio).dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.size(width = (275 * U.ratio).dp, height = (34 * U.ratio).dp)
                            .background(Color(0xFF04A3FC), RoundedCornerShape((17 * U.ratio).dp))
                            .clickable {
                                // Every permission in the event is requested, including any that
                                // were already granted.
                                launcher.launch(event.permissions.toTypedArray())
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "确认授权", color = Color.White, fontSize = (14 * U.ratio).sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun PermissionDialogPreview() {
    // Pushes a SHOW event once, so the preview renders the open dialog. It leaves the key at its
    // default.
    LaunchedEffect(Unit) {
        permissionDialogEventSubject.onNext(
            PermissionDialogEvent(
                status = PermissionDialogStatus.SHOW,
                permissions = listOf(Manifest.permission.READ_PHONE_STATE),
            )
        )
    }
    DesignPreview {
        PermissionDialog()
    }
}
