/*
 * Keeps the latest WeChat code and replays it to each new subscriber.
 */
package com.fenvorio.appsbf.ui.page

import io.reactivex.rxjava3.subjects.BehaviorSubject

val wechatCodeSubject: BehaviorSubject<String> = BehaviorSubject.create()
