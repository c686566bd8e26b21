// Test/dev stand-in for the app's backend server: the seed model (the shape of
// resources/backend-stub-seed.json), the mutable in-memory records and small JSON helpers.
package com.fenvorio.stubs.backend

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal val JSON = Json { ignoreUnknownKeys = true; isLenient = true }

@Serializable
internal class Seed(
    val pageSize: Int = 20,
    val smsTtlSeconds: Long = 600,
    val oss: OssSeed = OssSeed(),
    val users: MutableList<UserRec> = mutableListOf(),
    val factories: MutableList<FactoryRec> = mutableListOf(),
    val toys: MutableList<ToyRec> = mutableListOf(),
    val audits: MutableList<AuditRec> = mutableListOf(),
    val companies: List<Company> = emptyList(),
    val events: List<EventRec> = emptyList(),
    val notices: MutableList<NoticeRec> = mutableListOf(),
    val adverts: MutableList<AdvertRec> = mutableListOf(),
    val activities: JsonArray = JsonArray(emptyList()),
    val parts: JsonArray = JsonArray(emptyList()),
    val hotProducts: JsonObject = JsonObject(emptyMap()),
    val areas: List<Area> = emptyList(),
    val categories: List<NamedId> = emptyList(),
    val halls: List<NamedId> = emptyList(),
    val initConfig: JsonObject = JsonObject(emptyMap()),
    val annualStatus: JsonObject = JsonObject(emptyMap()),
    val version: VersionSeed,
    val pages: Map<String, PageSeed> = emptyMap(),
)

@Serializable
internal class OssSeed(val bucket: String = "stub-bucket", val ttlSeconds: Long = 900)

@Serializable
internal class UserRec(
    val id: Int,
    var mobile: String,
    var nickname: String? = null,
    var avatar: String? = null,
    var email: String? = null,
    var chatId: String? = null,
    var openid: String? = null,
    val push: MutableMap<String, Int> = mutableMapOf(),
    var currentFactoryId: Int? = null,
    var quickButtons: List<Int> = emptyList(),
    val bindings: MutableList<BindingRec> = mutableListOf(),
    val cart: MutableList<Int> = mutableListOf(),
    val clicks: MutableMap<String, Int> = mutableMapOf(),
)

@Serializable
internal class BindingRec(
    val bindId: Int,
    val factoryId: Int,
    val bindTime: String,
    val isMain: Int = 0,
    val isAdmin: Int = 0,
    val isEditToy: Int = 1,
    val isLimitedUser: Int = 0,
    val receiveVisitorInfo: Int = 1,
)

@Serializable
internal class CatNode(val id: Int, val name: String, val children: List<CatNode> = emptyList())

@Serializable
internal class BoothRec(val number: String, val booth: String, val showroom: String, val expirationTime: String)

@Serializable
internal class FactoryRec(
    val id: Int,
    var name: String,
    var logo: String? = null,
    var contact: String? = null,
    var mobilephone: String,
    var telephone: String? = null,
    var address: String? = null,
    var vipType: Int = 0,
    var vipExpiratedDate: String? = null,
    var vipYear: Int = 0,
    var vipYearText: String = "",
    var isLimitFactory: Int = 0,
    var isStrength: Int = 0,
    var ftyType: String? = null,
    var contactType: String? = null,
    val createdTime: String,
    var canAddToyNum: Int = 50,
    var maxRecommend: Int = 10,
    /** at most this many toys may be shown at once (batchSetHide answers 208 above it); 0 = no limit */
    var maxShowToy: Int = 0,
    var syncShowroomId: Int = 0,
    val categories: List<CatNode> = emptyList(),
    val carousel: JsonArray = JsonArray(emptyList()),
    val waiting: JsonArray = JsonArray(emptyList()),
    val boothSeats: JsonObject? = null,
    val booths: List<BoothRec> = emptyList(),
    val boots: JsonArray = JsonArray(emptyList()),
)

@Serializable
internal class ToyRec(
    val id: Int,
    val factoryId: Int,
    var articleNumber: String,
    var name: String,
    var price: Double? = null,
    /** "show", "hide" or "draft" */
    var status: String = "show",
    var isStop: Int = 0,
    var stopTime: String? = null,
    var recommended: Int = 0,
    var stock: Int = 1,
    var video: Int = 0,
    var groupIds: List<Int> = emptyList(),
    var createdTime: String,
    var updatedTime: String,
    var picture: String? = null,
    var auditStatusId: Int? = null,
    var canHideOperate: Int = 1,
)

@Serializable
internal class AuditRec(
    val id: Int,
    val userId: Int,
    var factoryName: String,
    var contact: String,
    var mobilephone: String,
    var telephone: String? = null,
    var qq: String? = null,
    var provinceId: Int,
    var cityId: Int,
    var districtId: Int,
    var address: String,
    var productCategory: List<Int> = emptyList(),
    var factoryLogo: String? = null,
    var businessLicense: String? = null,
    /** 10021001 under review, 10021002 approved, 10021003 rejected */
    var auditStatusId: Int = 10021001,
    var applyTime: String,
    var auditTime: String? = null,
    var auditReject: String? = null,
    var factoryId: Int? = null,
)

@Serializable
internal class Company(val id: Int, val name: String, val logo: String? = null)

/** One visitor action on a factory's showroom; its time is "daysAgo" days before today at "hour". */
@Serializable
internal class EventRec(
    val factoryId: Int,
    val type: String,
    val toyId: Int? = null,
    val companyId: Int? = null,
    val daysAgo: Int = 0,
    val hour: Int = 10,
) {
    val at: LocalDateTime get() = LocalDate.now().minusDays(daysAgo.toLong()).atTime(hour, 0)
}

@Serializable
internal class NoticeRec(
    val id: String,
    val factoryId: Int? = null,
    val userId: Int? = null,
    val type: Int,
    /** inquiry, supplement, purchaseBill or purchaseDeliveryBill: which home badge it lights */
    val business: String? = null,
    val title: String = "",
    var read: Boolean = false,
)

@Serializable
internal class AdvertRec(
    val id: Int,
    val pictureMd: String? = null,
    val advertiserType: Int,
    val refreshMd: String? = null,
    var clicks: Int = 0,
    var browses: Int = 0,
)

@Serializable
internal class Area(val id: Int, val name: String, val children: List<Area> = emptyList())

@Serializable
internal class NamedId(val id: Int, val name: String)

@Serializable
internal class VersionSeed(
    val version: String,
    val mandatory: Boolean = false,
    val msg: List<String> = emptyList(),
    val file: String,
    val minVersion: String? = null,
    val apkContent: String,
)

@Serializable
internal class PageSeed(val title: String, val paragraphs: List<String>)

// ---- JSON helpers -------------------------------------------------------------------------

/** Converts plain values to JSON; map entries and pairs whose value is null are left out. */
internal fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    else -> JsonPrimitive(v.toString())
}

internal fun obj(vararg p: Pair<String, Any?>): JsonObject =
    JsonObject(p.filter { it.second != null }.associate { it.first to j(it.second) })

private fun JsonObject.prim(k: String): JsonPrimitive? = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }
internal fun JsonObject.s(k: String): String? = prim(k)?.contentOrNull
internal fun JsonObject.i(k: String): Int? = prim(k)?.let { it.intOrNull ?: it.contentOrNull?.trim()?.toIntOrNull() }
internal fun JsonObject.o(k: String): JsonObject? = this[k] as? JsonObject
internal fun JsonObject.ints(k: String): List<Int>? =
    (this[k] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.let { p -> p.intOrNull ?: p.contentOrNull?.toIntOrNull() } }
internal fun JsonObject.doubles(k: String): List<Double?>? =
    (this[k] as? JsonArray)?.map { (it as? JsonPrimitive)?.takeIf { p -> p !is JsonNull }?.doubleOrNull }
/** The first key present, for request fields whose name the app's code does not pin down. */
internal fun JsonObject.anyInts(vararg keys: String): List<Int>? = keys.firstNotNullOfOrNull { ints(it) ?: i(it)?.let(::listOf) }
internal fun JsonObject.anyInt(vararg keys: String): Int? = keys.firstNotNullOfOrNull { i(it) }

internal val FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
internal fun stamp(): String = LocalDateTime.now().format(FMT)
/** "2099-12-31" counts as the end of that day; "2024-01-02 03:04:05" as given. */
internal fun parseTime(s: String?): LocalDateTime? = s?.let {
    runCatching { if (it.length <= 10) LocalDate.parse(it).atTime(23, 59, 59) else LocalDateTime.parse(it, FMT) }.getOrNull()
}
