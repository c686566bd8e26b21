/*
 * Answers a page's location call: if coarse or fine location permission is still missing, it
 * stores the call's uuid and launches the permission request; otherwise it publishes the uuid at
 * once.
 */
package com.fenvorio.applib.ui.widget

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * 请求定位，缺少权限时先申请权限
 */
internal class RequestLocation(
    private val context: Context,
    private val uuid:String,
    private val permitLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val locationPublisher: PublishSubject<String>,
    private val locationUuidDelegate: MutableState<String?>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        clientState.recheckPermissions(context)
        val r = clientState.getUnprocessedPermissions(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        )
        // Here r holds only the permissions not yet handled, so an empty array means both are
        // already settled.
        if(r.any()) {
            // Set before launching, so the uuid is already stored when the permission result comes
            // back.
            locationUuidDelegate.value = uuid
            permitLauncher.launch(r)
        } else {
            // 已经有权限了，直接执行通知
            locationPublisher.onNext(uuid)
        }
    }
}
