package com.fenvorio.appsbf.ui.page.login

import io.reactivex.rxjava3.subjects.BehaviorSubject

// WeChat code waiting for a mobile number to be bound; a non-empty value shows the dialog.
val weChatBindMobileCode = BehaviorSubject.create<String>()
