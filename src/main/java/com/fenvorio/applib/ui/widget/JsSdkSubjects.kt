package com.fenvorio.applib.ui.widget

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

// Bridge subjects: the page's request is published here and the shell's consumer starts the screen.
val cameraSubject = PublishSubject.create<Unit>()
val pickSubject = PublishSubject.create<Unit>()
val microphoneAuthorizationSubject = PublishSubject.create<String>()
val microphoneAuthorizationUUIDSubject = BehaviorSubject.create<String>()

// "LIMIT_PRODUCT" tip text for the limit dialog
val webViewLimitedDialogTip = PublishSubject.create<String>()

// The page saved a product (true when saved as draft)
val webViewOnProductChanged = PublishSubject.create<Boolean>()
