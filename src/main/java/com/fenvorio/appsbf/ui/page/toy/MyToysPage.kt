package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockStatus
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

// 我的玩具页面tag
val myToysPageTagSubject: BehaviorSubject<String> = BehaviorSubject.create()

// 标记玩具页面是否点了"批量"
val myToysPageIsBatchSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 标记是否显示更多功能
val myToysPageIsMoreSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 分类菜单展开状态
val myToysPageIsShowCategoryMenuSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 搜索菜单展开状态
val myToysPageIsShowFilterMenuSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 是否盒子模式
val myToysPageIsBoxModeSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
/**
 * Starts empty like every BehaviorSubject here: subscribers get nothing until the first onNext,
 * then the latest value on subscribe.
 */
val myToysPageIsBoxModeLastSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

// 我的玩具页面分类统计数据
val myToysPageCountSubject: BehaviorSubject<ToyListResponseCount> = BehaviorSubject.create()
// 单独删除某个玩具
val myToysPageCurrentToyIdSubject: BehaviorSubject<Int> = BehaviorSubject.create()
/**
 * Single-toy delete tip, kept apart from the batch tip below so neither dialog's text overwrites
 * the other.
 */
val myToysPageDeleteOneDialogTipSubject: BehaviorSubject<String> = BehaviorSubject.create()
// 删除行为的二次验证
val myToysPageDeleteCaptchaStatusSubject: BehaviorSubject<CaptchaSlidingBlockStatus> =
    BehaviorSubject.create()
val myToysPageDeleteDialogTipSubject: BehaviorSubject<String> = BehaviorSubject.create()

// 页面对外的调用请求
val myToysPageCallRequestPublisher: PublishSubject<RequestEvent> = PublishSubject.create()

/**
 * First-step texts for the batch and single delete dialogs, private to this file.
 */
private const val DELETE_DIALOG_TIP_STEP_1 = "确认批量删除吗？"
private const val DELETE_ONE_DIALOG_TIP_STEP_1 = "是否删除？"
