/*
 * Shows a blocking agreement dialog until the client state records acceptance, then asks for the
 * network-state permission and signals a version update check. `isShow` starts from
 * `state.agreeTheAgreement`. The accept button sets that flag, saves the state and hides the
 * dialog. Because the `LaunchedEffect` is keyed on `isShow`, hiding the dialog restarts the
 * effect, which then runs the permission and update step. The agreement page loads into a shared,
 * keyed X5 web view. Declining finishes the host Activity.
 */
package com.fenvorio.appsbf.ui.widget

import android.Manifest
import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.saveClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.X5WebShell

/**
 * The same key is passed to `X5WebShell`, `loadUrlWithClear` and `ensureWebView`, so the shell,
 * the loader and the back button all address one web view instance.
 */
private val webViewKey = X5WebViewKit.dialogKey

@Composable
fun WebViewAgreementDialog() {
    val context = LocalContext.current
    val state = LocalClientState.current
    // The URL is built by string concatenation: if `backendUrlStart` already ends in a slash, the
    // result contains a double slash. It is rebuilt when a new `state` object is provided.
    val url by remember(state) {
        derivedStateOf {
            "${state.backendUrlStart}/agreement.html"
        }
    }
    // The value is read from the flag only when first remembered for a given `state`. After that,
    // only the accept button changes it, by setting it to false.
    var isShow by remember(state) {
        mutableStateOf(!state.agreeTheAgreement)
    }

    // The lambda finishes the Activity only when the context is an `Activity`. For any other
    // context the safe cast yields null and nothing happens.
    val finish by rememberUpdatedState {
        (context as? Activity)?.finish()
    }

    // The callback signals the update check without looking at which permissions were granted.
    val permitLauncher = state.rememberLauncherForPermit(context) {
        VersionUpdater.onCheckUpdateVersion.onNext(Unit)
    }

    // Does nothing while the agreement is unaccepted. Permissions are rechecked first so that
    // `getUnprocessedPermissions` compares against current grants.
    LaunchedEffect(state, isShow) {
        if (!state.agreeTheAgreement)
            return@LaunchedEffect

        state.recheckPermissions(context)

        val permits = state.getUnprocessedPermissions(
            arrayOf(Manifest.permission.ACCESS_NETWORK_STATE),
        )
        // Both branches end in an update signal: either directly, or through the launcher callback
        // after the request.
        if (permits.isNotEmpty()) {
            permitLauncher.launch(permits)
        } else {
            VersionUpdater.onCheckUpdateVersion.onNext(Unit)
        }
    }
    if (isShow) {
        // Back press and outside clicks do not dismiss, so the dialog can only be left through the
        // two buttons.
        Dialog(
            onDismissRequest = { finish() },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            )
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Card size scales with `U.ratio`. For example, a ratio of 1 gives 345 by 440 dp.
                Column(
                    modifier = Modifier
                        .width((345f * U.ratio).dp)
                        .height((440f * U.ratio).dp)
                        .background(Color.White, RoundedCornerShape((14f * U.ratio).dp))
                        .padding((10f * U.ratio).dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .drawBehind {
                                // Width is in pixels. For example, a ratio of 1 with a density of
                                // 3 gives 1.5 px, which equals 0.5 dp. The line sits at the bottom
                                // edge, below the padding applied later in the chain.
                                val strokeWidth =
                                    0.5f * U.ratio * U.density
                                drawLine(
                                    color = Color.Gray,
                                    start = Offset(0f, size.height),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = strokeWidth,
                                )
                            }
                            .padding(bottom = (10f * U.ratio).dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(modifier = Modifier
                            .align(Alignment.CenterStart)
                            .clickable {
                                // Runs in a main-thread coroutine and steps the web view one page
                                // back in its history. The script result is ignored.
                                state.launchMain {
                                    with(X5WebViewKit) { context.ensureWebView(webViewKey) }
                                        .evaluateJavascript("history.go(-1);") {}
                                }
                            }
                            , contentAlignment = Alignment.TopStart) {
                            Icon(
                                painter = painterResource(R.drawable.ic_direct_right),
                                contentDescription = "back",
                                modifier = Modifier
                                    .padding(horizontal = (10f * U.ratio).dp)
                                    .rotate(180f)
                                    .size((18f * U.ratio).dp),
                                tint = Color.Black
                            )
                        }
                        // Fills the full width so the title stays centered, while the back icon
                        // overlays the start edge.
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Text(
                                text = "隐私协议",
                                color = Color.Black,
                                fontSize = (14f * U.ratio).sp,
                            )
                        }
                    }
                    // The weight gives the web view all the height left between the header and the
                    // buttons.
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Skipped in preview and inspection mode, so no web view is created there.
                        if (!LocalInspectionMode.current) {
                            X5WebShell(webViewKey)
                            // Keyed on `url`, so the page is cleared and reloaded only when the
                            // URL changes, not on every recomposition.
                            LaunchedEffect(url) {
                                X5WebViewKit.loadUrlWithClear(url, webViewKey)
                            }
                        }
                    }


                    // The background is applied before the vertical padding, so the color fills
                    // the padded area. `clickable` comes last and therefore covers only the inner
                    // area.
                    Box(
                        modifier = Modifier
                            .padding(top = (10f * U.ratio).dp)
                            .fillMaxWidth()
                            .background(Color(0xFF4499FF), RoundedCornerShape((14f * U.ratio).dp))
                            .padding(vertical = (8 * U.ratio).dp)
                            .clickable {
                                // Inside `launchIO`, `this` is the client state. The flag is set
                                // and saved before `isShow` is cleared, so the effect restarted by
                                // `isShow` finds the agreement accepted.
                                state.launchIO {
                                    this.agreeTheAgreement = true
                                    context.saveClientState(this)
                                    isShow = false
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "同意并继续",
                            color = Color.White,
                            fontSize = (18f * U.ratio).sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    // The underline is drawn at the bottom edge of this box, beneath the extra top
                    // padding.
                    Box(
                        modifier = Modifier
                            .padding(top = (10f * U.ratio).dp)
                            .drawBehind {
                                val strokeWidth =
                                    0.5f * U.ratio * U.density
                                drawLine(
                                    color = Color.Gray,
                                    start = Offset(0f, size.height),
                                    end = Offset(size.width, size.height),
                                    strokeWidth = strokeWidth,
                                )
                            }
                            .padding(top = (4 * U.ratio).dp)
                            .clickable {
                                // Leaves without setting or saving the agreement flag, so the
                                // dialog appears again on the next launch.
                                finish()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "  不同意且退出  ",
                            color = Color.Gray,
                            fontSize = (14f * U.ratio).sp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * In preview, the web view is left out because inspection mode is on.
 */
@Preview
@Composable
fun WebViewAgreementDialogPreview() {
    DesignPreview {
        WebViewAgreementDialog()
    }
}
