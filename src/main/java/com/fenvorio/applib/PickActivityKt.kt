/*
 * One shared PublishSubject of strings; late subscribers miss earlier emissions.
 */
@file:JvmName("PickActivityKt")

package com.fenvorio.applib

import io.reactivex.rxjava3.subjects.PublishSubject

val pickRouteEventSubject: PublishSubject<String> = PublishSubject.create()
