/*
 * Decodes a JSON camera request from the page and publishes the task uuid, shot type and maximum
 * duration. Then it fires cameraSubject to open the camera.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.js.JsSdkCameraData
import com.fenvorio.applib.ui.camera.CameraShotType
import com.fenvorio.applib.ui.camera.cameraMaxDurationSubject
import com.fenvorio.applib.ui.camera.cameraTypeSubject
import com.fenvorio.applib.ui.camera.cameraWebSiteTaskUUIDSubject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

fun startCameraFromJs(uuid: String, data: String) {
    val param = Json.decodeFromString<JsSdkCameraData>(data)
    cameraWebSiteTaskUUIDSubject.onNext(uuid)
    // If no CameraShotType tag matches, first throws NoSuchElementException after the uuid has
    // already been published.
    val type = CameraShotType.values().first {
        it.tag == param.type
    }
    cameraTypeSubject.onNext(type)
    // Duration arrives in seconds; the camera expects milliseconds.
    cameraMaxDurationSubject.onNext((param.duration * 1000))
    cameraSubject.onNext(Unit)
}
