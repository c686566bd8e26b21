/*
 * Emits true on the subject. On OnePlus devices it does so after one second on an IO coroutine, so
 * the function returns before that emission.
 */
package com.fenvorio.appsbf.ui

import android.os.Build
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.markInit(subject: BehaviorSubject<Boolean>){
    if (Build.MANUFACTURER == "OnePlus") {
        launch(Dispatchers.IO) {
            delay(1000)
            subject.onNext(true)
        }
    } else {
        subject.onNext(true)
    }
}
