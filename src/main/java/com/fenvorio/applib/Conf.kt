/*
 * Shared mode string; new subscribers first receive the latest emitted value.
 */
package com.fenvorio.applib

import io.reactivex.rxjava3.subjects.BehaviorSubject

val appLibMode: BehaviorSubject<String> = BehaviorSubject.create()
