package com.fenvorio.appsbf.ui.page

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * 聊天页（网页）是否已初始化。The page itself, WebViewImChatPage, is not written yet: it comes with
 * the IM chat work.
 */
val webViewImChatInited = BehaviorSubject.create<Boolean>()
