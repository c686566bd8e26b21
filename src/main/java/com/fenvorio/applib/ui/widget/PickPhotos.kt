/*
 * Turns a JSON photo picker request from the page into picker limits and publishes them on the
 * picker subjects. The task uuid and every limit are published before pickSubject fires to open
 * the picker.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.js.JsSdkPhotoPickerParam
import com.fenvorio.applib.ui.picker.pickerAllowGifSubject
import com.fenvorio.applib.ui.picker.pickerImageMaxPixelsSubject
import com.fenvorio.applib.ui.picker.pickerImageMaxSizeSubject
import com.fenvorio.applib.ui.picker.pickerMaxCountSubject
import com.fenvorio.applib.ui.picker.pickerVideoMaxDurationSubject
import com.fenvorio.applib.ui.picker.pickerVideoMaxSizeSubject
import com.fenvorio.applib.ui.picker.pickerWebSiteTaskUUIDSubject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

fun pickPhotos(uuid: String, data: String) {
    // A malformed payload makes decodeFromString throw before any subject is touched.
    val param = Json.decodeFromString<JsSdkPhotoPickerParam>(data)
    pickerWebSiteTaskUUIDSubject.onNext(uuid)

    val configuration = param
    // When multiple is false the count is forced to 1, whatever maxCount holds. For example,
    // multiple=false with maxCount=9 publishes 1.
    pickerMaxCountSubject.onNext(if (configuration.multiple) param.maxCount else 1)
    pickerImageMaxSizeSubject.onNext(configuration.imageMaxSize)
    pickerImageMaxPixelsSubject.onNext(configuration.imageMaxPixels)
    pickerVideoMaxSizeSubject.onNext(configuration.videoMaxSize)
    pickerVideoMaxDurationSubject.onNext(configuration.videoMaxDuration)
    pickerAllowGifSubject.onNext(configuration.allowGif)

    pickSubject.onNext(Unit)
}
