/*
 * Defines a fixed catalogue of gists-page menu entries. Each entry pairs a numeric id, a drawable
 * icon and a display title with a group and kind label, a shortcut flag, exactly one navigation
 * target and a set of visibility flags. The possible targets are route, webViewSimplePath,
 * webViewNoticePath, webViewExternalSiteUrl, webViewBackEndUrl and button, and every entry fills
 * exactly one of them, leaving the rest null. The flags default to false and clearNoticeType
 * defaults to null, so each entry names only what differs from the defaults. The enum holds
 * constants only, with no methods or mutable state, and entries are declared in group and kind
 * order, not id order.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.annotation.DrawableRes
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem

/**
 * webViewSimplePath, webViewNoticePath and webViewBackEndUrl hold host-less values starting with
 * "/", while webViewExternalSiteUrl holds full https URLs, so a value cannot be moved from one
 * kind of field to the other unchanged. clearNoticeType is non-null only on entries that also set
 * webViewNoticePath. group and kind are plain strings rather than types, so a misspelt label
 * yields a distinct value instead of a compile error. VideoTutorial is the only entry with
 * shortcut set to false.
 */
enum class GistsItem(
    val id: Int,
    @DrawableRes val iconId: Int,
    val title: String,
    val group: String,
    val kind: String,
    val shortcut: Boolean,
    // ---- 导航相关 ----
    val route: RouteItem? = null,
    val webViewSimplePath: String? = null,
    val webViewNoticePath: String? = null,
    val webViewExternalSiteUrl: String? = null,
    val webViewBackEndUrl: String? = null,
    val button: String? = null,
    // ---- 显示控制 ----
    val needBooth: Boolean = false,
    val needVip: Boolean = false,   // 需要 vip 身份
    val needFactory: Boolean = false,
    val needAdmin: Boolean = false,  // 需要 admin 身份
    val hideForExaminer: Boolean = false,  // 审核账号隐藏
    // ---- 通知类型 ----
    val clearNoticeType: Int? = null
) {
    // --- 产品模块 ---
    MyToy(
        12401001,
        R.drawable.ic_gi_my_toy,
        "我的产品",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        route = RouteItem.MyToys,
        needFactory = true
    ),
    /**
     * Ids do not follow declaration order. ToySort has ordinal 1 but id 12401060, so code must not
     * use ordinal and id interchangeably.
     */
    ToySort(
        12401060,
        R.drawable.ic_gi_toy_sort,
        "产品排序",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/customSorting",
        needFactory = true
    ),
    PriceConfirm(
        12401010,
        R.drawable.ic_gi_price_confirm,
        "价格确认",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/product/confirmPrice",
        needFactory = true
    ),
    SampleCar(
        12401011,
        R.drawable.ic_gi_sample_car,
        "选样车",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/car",
        needFactory = true
    ),
    ToyCategory(
        12401012,
        R.drawable.ic_gi_toy_category,
        "产品分组",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/product/group",
        needFactory = true
    ),
    CertsManagement(
        12401013,
        R.drawable.ic_gi_certs_management,
        "证书管理",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/certificate/certificates",
        needFactory = true
    ),
    VideoManagement(
        12401014,
        R.drawable.ic_gi_video_management,
        "视频管理",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/videos",
        needFactory = true
    ),
    /**
     * Closes group 产品. All eight entries in that group set needFactory, and none sets needAdmin or
     * needVip.
     */
    IPManagement(
        12401015,
        R.drawable.ic_gi_ip_management,
        "IP专利管理",
        group = "产品",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/ip-patent/index",
        needFactory = true
    ),
    // --- 工厂模块 ---
    FactoryData(
        12401016,
        R.drawable.ic_gi_factory_data,
        "工厂资料",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/factory/info",
        needFactory = true,
        needAdmin = true,
    ),
    /**
     * The only entry whose target is the button key "data_source" rather than a route, path or
     * URL. Like FactoryData it requires both needFactory and needAdmin.
     */
    DataSource(
        12401017,
        R.drawable.ic_gi_data_source,
        "资料来源",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        button = "data_source",
        needFactory = true,
        needAdmin = true
    ),
    /**
     * Its id 12401006 falls below its neighbours. It is one of exactly four needAdmin entries, the
     * others being FactoryData, DataSource and OperationLog.
     */
    EmployeeManagement(
        12401006,
        R.drawable.ic_gi_employee_management,
        "员工管理",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/employee",
        needFactory = true,
        needAdmin = true
    ),
    BrandManagement(
        12401018,
        R.drawable.ic_gi_brand_management,
        "品牌管理",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/brand",
        needFactory = true,
    ),
    Carousel(
        12401019,
        R.drawable.ic_gi_carousel,
        "轮播图",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/factory/swiperManage",
        needFactory = true,
    ),
    /**
     * RegisterFactory and the following BindFactory are the only entries in group 工厂 without
     * needFactory. Both navigate through a RouteItem instead of a web path.
     */
    RegisterFactory(
        12401020,
        R.drawable.ic_gi_register_factory,
        "注册工厂",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        route = RouteItem.FactoryRegister,
    ),
    BindFactory(
        12401021,
        R.drawable.ic_gi_bind_factory,
        "绑定工厂",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        route = RouteItem.BindFactory,
    ),
    /**
     * The only entry in group 工厂 that sets needVip.
     */
    WarehouseManagement(
        12401022,
        R.drawable.ic_gi_warehouse_management,
        "仓库管理",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/warehouse",
        needFactory = true,
        needVip = true,
    ),
    /**
     * Every flag is an independent boolean. Here hideForExaminer is combined with needFactory, and
     * setting one never implies another.
     */
    ShopPreview(
        12401023,
        R.drawable.ic_gi_shop_preview,
        "工厂预览",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/factory/store",
        needFactory = true,
        hideForExaminer = true,
    ),
    OperationLog(
        12401024,
        R.drawable.ic_gi_operation_log,
        "操作日志",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/log/operation-log",
        needFactory = true,
        needAdmin = true,
    ),
    /**
     * Navigates through RouteItem.WebViewJiCai rather than a web path, and is hidden for the
     * examiner like ShopPreview.
     */
    JiCai(
        12401025,
        R.drawable.ic_gi_jicai,
        "买原料",
        group = "工厂",
        kind = "工厂业务",
        shortcut = true,
        route = RouteItem.WebViewJiCai,
        needFactory = true,
        hideForExaminer = true,
    ),
    // --- 业务模块 ---
    InquiryPrice(
        12401026,
        R.drawable.ic_gi_inquiry_price,
        "询价管理",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewNoticePath = "/inquiry/index",
        clearNoticeType = 2,
    ),
    /**
     * InquiryPrice, Supplement, Receipt and Ship are the four entries using webViewNoticePath.
     * Each pairs it with its own clearNoticeType: 2, 3, 4 and 5 in declaration order. None of the
     * four sets needFactory.
     */
    Supplement(
        12401027,
        R.drawable.ic_gi_supplement,
        "补样管理",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewNoticePath = "/supplySample",
        clearNoticeType = 3,
    ),
    Receipt(
        12401028,
        R.drawable.ic_gi_receipt,
        "领单管理",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewNoticePath = "/goods/picking-management",
        clearNoticeType = 4,
    ),
    Ship(
        12401029,
        R.drawable.ic_gi_ship,
        "发货管理",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewNoticePath = "/deliver",
        clearNoticeType = 5,
    ),
    /**
     * Id 12401007 is out of sequence with the surrounding 1240102x–3x ids. The entry combines
     * needFactory with hideForExaminer.
     */
    ClientManagement(
        12401007,
        R.drawable.ic_gi_client_management,
        "客户管理",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/business/customManage",
        needFactory = true,
        hideForExaminer = true
    ),
    ClientSample(
        12401030,
        R.drawable.ic_gi_client_sample,
        "客户选样",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/sample-selection/list",
        needFactory = true,
    ),
    SpecialPricePurchaseOrder(
        12401057,
        R.drawable.ic_gi_special_price_purchase_order,
        "特价采购单",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/purchase/purchase-orders",
        needFactory = true,
    ),
    /**
     * Despite its notification title, this entry uses webViewSimplePath and no clearNoticeType, so
     * it is not one of the notice entries.
     */
    NotificationManagement(
        12401058,
        R.drawable.ic_gi_notification_management,
        "提醒管理",
        group = "业务",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/notification/notification-management",
        needFactory = true,
    ),
    // --- 推广模块 ---
    NewToyRelease(
        12401002,
        R.drawable.ic_gi_newtoy_release,
        "新品发布",
        group = "推广",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/newProduct",
        needVip = true,
        needFactory = true,
    ),
    /**
     * Within group 推广, only NewToyRelease, SpotManagement and FactoryWebsite set needVip.
     * EventRegistration, Popularizes and SpecialPriceToy do not.
     */
    SpotManagement(
        12401003,
        R.drawable.ic_gi_spot_management,
        "现货管理",
        group = "推广",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/stock/index",
        needVip = true,
        needFactory = true,
    ),
    FactoryWebsite(
        12401004,
        R.drawable.ic_gi_factory_website,
        "厂家网站",
        group = "推广",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/site",
        needVip = true,
        needFactory = true,
    ),
    EventRegistration(
        12401005,
        R.drawable.ic_gi_event_registration,
        "活动报名",
        group = "推广",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/activity",
        needFactory = true,
    ),
    /**
     * Sets no flags at all, so unlike the other 推广 entries it carries no needFactory requirement.
     */
    Popularizes(
        12401054,
        R.drawable.ic_gi_popularizes,
        "广告服务",
        group = "推广",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/popularizes",
    ),
    SpecialPriceToy(
        12401056,
        R.drawable.ic_gi_special_price_toy,
        "特价产品",
        group = "推广",
        kind = "工厂业务",
        shortcut = true,
        webViewSimplePath = "/special/special-offer-management",
        needFactory = true
    ),
    // --- 平台服务模块 ---
    VideoTutorial(
        12401038,
        R.drawable.ic_gi_video_tutorial,
        "操作教程",
        group = "平台服务",
        kind = "工厂业务",
        shortcut = false,
        webViewSimplePath = "/tutorial",
        hideForExaminer = true
    ),
    /**
     * Privacy and Disclaimer both use id 0, so id is not unique across entries. A first-match
     * search by id over entries() in declaration order would return Privacy for 0. These two are
     * also the only entries using webViewBackEndUrl, each pointing at an .html path.
     */
    Privacy(
        0,
        R.drawable.ic_gi_privacy,
        "隐私政策",
        group = "平台服务",
        kind = "工厂业务",
        shortcut = true,
        webViewBackEndUrl = "/privacy.html"
    ),
    Disclaimer(
        0,
        R.drawable.ic_gi_disclaimer,
        "免责声明",
        group = "平台服务",
        kind = "工厂业务",
        shortcut = true,
        webViewBackEndUrl = "/disclaimer.html"
    ),
    /**
     * Sets three flags at once: needVip, needFactory and hideForExaminer. Its target is
     * RouteItem.WebViewAi.
     */
    AIImage(
        12401055,
        R.drawable.ic_gi_ai_image,
        "霄鸟AI",
        group = "平台服务",
        kind = "工厂业务",
        shortcut = true,
        route = RouteItem.WebViewAi,
        needVip = true,
        needFactory = true,
        hideForExaminer = true
    ),
    // --- 展厅 ---
    // 展厅预约
    ShowroomAppointment(
        12401039,
        R.drawable.ic_gi_showroom_appointment,
        "展位预约",
        group = "展厅",
        kind = "配套服务",
        shortcut = true,
        webViewSimplePath = "/factory/exhibitBook",
        needFactory = true
    ),
    /**
     * From ShowroomAppointment onward every entry has kind 配套服务. Pass is one of only two entries
     * with needBooth, the other being ShowroomQueue, and both also set needFactory.
     */
    Pass(
        12401041,
        R.drawable.ic_gi_pass,
        "出入证",
        group = "展厅",
        kind = "配套服务",
        shortcut = true,
        route = RouteItem.ShowroomPass,
        needBooth = true,
        needFactory = true
    ),
    ShowroomQueue(
        12401052,
        R.drawable.ic_gi_showroom_queue,
        "展厅排号",
        group = "展厅",
        kind = "配套服务",
        shortcut = true,
        webViewSimplePath = "/row-number",
        needBooth = true,
        needFactory = true
    ),
    /**
     * Sits under the showroom section but has group 配件. It sets no flags, unlike the other 配件
     * entries, which all set hideForExaminer and needFactory. Its target is a full external URL.
     */
    IPResource(
        12401061,
        R.drawable.ic_gi_ip_resource,
        "IP授权中心",
        group = "配件",
        kind = "配套服务",
        shortcut = true,
        webViewExternalSiteUrl = "https://m.ip-portal.example/ipResource",
    ),
    /**
     * Navigates through RouteItem.WebViewPeiJian, the only route-based entry in group 配件.
     */
    PartPlatform(
        12401042,
        R.drawable.ic_gi_part,
        "配件平台",
        group = "配件",
        kind = "配套服务",
        shortcut = true,
        route = RouteItem.WebViewPeiJian,
        hideForExaminer = true,
        needFactory = true,
    ),
    PartStar(
        12401044,
        R.drawable.ic_gi_part_star,
        "配件推荐",
        group = "配件",
        kind = "配套服务",
        shortcut = true,
        webViewSimplePath = "/recommend",
        hideForExaminer = true,
        needFactory = true,
    ),
    /**
     * One of three entries using webViewExternalSiteUrl, together with IPResource and
     * AccountFreeze.
     */
    PartBook(
        12401045,
        R.drawable.ic_gi_part_book,
        "配件书刊",
        group = "配件",
        kind = "配套服务",
        shortcut = true,
        webViewExternalSiteUrl = "https://www.book-portal.example/Book/F/index.html",
        hideForExaminer = true,
        needFactory = true,
    ),
    /**
     * Its id 12401043 lies between PartStar's 12401044 and LogisticsEnterprises' 12401046 rather
     * than after PartBook's 12401045. The icon is ic_gi_apply_magazine, not one named after the
     * entry.
     */
    PartPurchase(
        12401043,
        R.drawable.ic_gi_apply_magazine,
        "申领杂志",
        group = "配件",
        kind = "配套服务",
        shortcut = true,
        webViewSimplePath = "/books/apply",
        hideForExaminer = true,
        needFactory = true,
    ),
    /**
     * The only entry in group 物流. Like the 银行 entries below, it sets both hideForExaminer and
     * needFactory.
     */
    LogisticsEnterprises(
        12401046,
        R.drawable.ic_gi_logistics_enterprises,
        "物流商家",
        group = "物流",
        kind = "配套服务",
        shortcut = true,
        webViewSimplePath = "/logistics",
        hideForExaminer = true,
        needFactory = true,
    ),
    /**
     * Group 银行 holds exactly two entries, BankBusiness and AccountFreeze.
     */
    BankBusiness(
        12401047,
        R.drawable.ic_gi_bank_business,
        "银行业务",
        group = "银行",
        kind = "配套服务",
        shortcut = true,
        webViewSimplePath = "/bank",
        hideForExaminer = true,
        needFactory = true,
    ),
    /**
     * The last entry. Its trailing comma before the closing brace is valid because the enum body
     * declares no members after the constants; adding a property or function there would require a
     * semicolon after this entry.
     */
    AccountFreeze(
        12401048,
        R.drawable.ic_gi_account_freeze,
        "冻结登记",
        group = "银行",
        kind = "配套服务",
        shortcut = true,
        webViewExternalSiteUrl = "https://account.saas-portal.example/",
        hideForExaminer = true,
        needFactory = true,
    ),
}
