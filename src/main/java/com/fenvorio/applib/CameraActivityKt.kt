/*
 * A global subject of string camera-route events; subscribers receive only events emitted later.
 */
@file:JvmName("CameraActivityKt")

package com.fenvorio.applib

import io.reactivex.rxjava3.subjects.PublishSubject

val cameraRouteEventSubject = PublishSubject.create<String>()
