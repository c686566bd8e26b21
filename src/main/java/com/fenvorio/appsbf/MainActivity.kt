package com.fenvorio.appsbf

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * These BehaviorSubjects give each new subscriber the most recent value at once, if any.
 */
val onApplicationResumeTime: BehaviorSubject<Long> = BehaviorSubject.create()

val checkSystemNoticeSubject: BehaviorSubject<Unit> = BehaviorSubject.create()

/**
 * Intent 路由
 */
val appIntentRouteTo = BehaviorSubject.create<String>()

/**
 * 自定义的返回键事件
 */
val appCustomBackPressEvent = PublishSubject.create<Unit>()
