// Test/dev stand-in for the app's backend server: the `/v1_0/api/...` calls. Every reply is
// computed from the request, the caller's token and the in-memory state seeded from
// resources/backend-stub-seed.json. Reply bodies carry exactly the JSON keys of the app's DTOs.
package com.fenvorio.stubs.backend

import com.tencent.imsdk.v2.ImCloud
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A refusal: HTTP [status] with body `{"code": code, "msg": message}` (the app's BareResponse). */
internal class ApiError(val status: Int, val code: Int, override val message: String) : RuntimeException(message)

internal class StsKey(val accessKeyId: String, val secret: String, val token: String, val expiresAt: Instant, val userId: Int)
internal class SmsRec(val phone: String, val code: String, val type: String?, val sentAt: String, val expiresAt: Instant, var used: Boolean = false)
internal class StoredObject(val bytes: ByteArray, val contentType: String)

internal class Call(private val api: Api, val body: JsonObject, val token: String?) {
    val session: UserRec? by lazy { token?.let { api.sessions[it] }?.let { api.userById(it) } }
    val user: UserRec get() = session ?: throw ApiError(401, 401, "登录已失效，请重新登录")
    val factoryOrNull: FactoryRec? get() = session?.let { api.currentFactory(it) }
    val factory: FactoryRec get() = api.currentFactory(user) ?: throw ApiError(403, 403, "请先绑定工厂")
}

internal class Api(val seed: Seed, private val base: String) {
    private class Route(val auth: Boolean, val fn: Call.() -> JsonObject)

    private val routes = HashMap<String, Route>()
    private val rnd = SecureRandom()
    private val secret = ByteArray(32).also { rnd.nextBytes(it) }
    val sessions = HashMap<String, Int>()
    val sms = HashMap<String, SmsRec>()
    private val wechatCodes = HashMap<String, Pair<String, Instant>>()
    private val verifyTokens = HashMap<String, Pair<String, Instant>>()
    private val changeCodes = HashMap<String, Pair<Int, Instant>>()
    private val bindCodes = HashMap<String, Pair<String, Instant>>()
    private val deleteChecks = HashMap<Int, Pair<Set<Int>, Instant>>()
    private val jicaiCodes = HashMap<String, Int>()
    private val sts = HashMap<String, StsKey>()
    val objects = HashMap<String, StoredObject>()
    val errorLogs = mutableListOf<JsonElement>()

    fun handle(path: String, body: JsonObject, token: String?): JsonObject {
        val route = routes[path] ?: throw ApiError(404, 404, "接口不存在: $path")
        val call = Call(this, body, token?.takeIf { it.isNotBlank() })
        if (route.auth) call.user
        return route.fn(call)
    }

    // ---- shared lookups ----------------------------------------------------------------

    fun userById(id: Int) = seed.users.firstOrNull { it.id == id }
    private fun userByMobile(m: String) = seed.users.firstOrNull { it.mobile == m }
    private fun factoryById(id: Int?) = seed.factories.firstOrNull { it.id == id }
    fun currentFactory(u: UserRec): FactoryRec? =
        u.currentFactoryId?.takeIf { id -> u.bindings.any { it.factoryId == id } }?.let(::factoryById)

    fun hex(n: Int) = ByteArray(n).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun digits(n: Int) = (1..n).map { rnd.nextInt(10) }.joinToString("")
    private fun sign(text: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(secret, "HmacSHA256")); doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun ok(data: Any? = null, msg: String = "success") = obj("code" to 200, "msg" to msg, "data" to data)
    private fun biz(code: Int, msg: String, data: Any? = null) = obj("code" to code, "msg" to msg, "data" to data)
    private fun bad(msg: String, status: Int = 400): Nothing = throw ApiError(status, status, msg)
    private fun <T> Pair<T, Instant>.live(): T? = first.takeIf { second.isAfter(Instant.now()) }
    private fun ttl(seconds: Long): Instant = Instant.now().plusSeconds(seconds)

    private fun checkPhone(p: String?): String =
        p?.trim()?.takeIf { Regex("^1\\d{10}$").matches(it) } ?: bad("手机号格式不正确")

    /** Checks the last SMS code sent to [phone]; a good code is used up unless [consume] is false. */
    private fun useSms(phone: String?, code: String?, consume: Boolean = true) {
        val rec = sms[checkPhone(phone)] ?: bad("请先获取验证码")
        if (rec.used || rec.expiresAt.isBefore(Instant.now()) || rec.code != code?.trim()) bad("验证码错误或已过期")
        if (consume) rec.used = true
    }

    private fun newSession(u: UserRec): String = hex(16).also { sessions[it] = u.id }

    private fun newUser(mobile: String): UserRec {
        val id = (seed.users.maxOfOrNull { it.id } ?: 0) + 1
        return UserRec(id = id, mobile = mobile, nickname = "用户" + mobile.takeLast(4), chatId = "u$id").also { seed.users += it }
    }

    private fun vipValid(f: FactoryRec) = parseTime(f.vipExpiratedDate)?.isAfter(LocalDateTime.now()) == true
    private fun toysOf(f: FactoryRec) = seed.toys.filter { it.factoryId == f.id }
    private fun binding(u: UserRec, f: FactoryRec) = u.bindings.first { it.factoryId == f.id }

    /** AdminSignMobileLoginClientInfo for [u] and its current factory; FACTORY_APP_ID is [token]. */
    fun clientInfo(u: UserRec, token: String?): JsonObject {
        val f = currentFactory(u)
        val chat = chatOf(u)
        val access = f?.let {
            val b = binding(u, it)
            obj(
                "type" to if (vipValid(it)) it.vipType else 0,
                "has_booth" to if (it.booths.isEmpty()) 0 else 1,
                "is_main" to b.isMain, "is_edit_toy" to b.isEditToy, "is_admin" to b.isAdmin,
                "binding_state" to 1,
                "is_receive_visitor_information" to b.receiveVisitorInfo,
                "is_limited_new_toy" to if (canAddCount(it) <= 0) 1 else 0,
                "is_limited_user" to b.isLimitedUser,
                "is_strength" to it.isStrength, "vip_year" to it.vipYear, "vip_year_text" to it.vipYearText,
            )
        }
        // imSig.sig here is a hex HMAC-SHA256 of "im:" plus the IM user ID. Its key is drawn at
        // random for each Api instance, so the sig changes whenever a new Api is built. A Tencent
        // IM UserSig is instead made from the app's IM secret key, and the Tencent IM SDK checks
        // it at login.
        return obj(
            "id" to u.id, "avatar" to u.avatar, "nickname" to u.nickname, "user_mobile" to u.mobile, "email" to u.email,
            "factory_id" to f?.id, "factory_name" to f?.name, "logo" to f?.logo, "vip_expirated_date" to f?.vipExpiratedDate,
            "imSig" to obj("user_id" to chat, "sig" to sign("im:$chat")),
            "access" to access, "ftyType" to f?.ftyType, "contactType" to f?.contactType,
            "is_limit_factory" to f?.isLimitFactory, "FACTORY_APP_ID" to token,
        )
    }

    private fun login(u: UserRec, msg: String = "登录成功") = ok(clientInfo(u, newSession(u)), msg)

    private fun canAddCount(f: FactoryRec) = f.canAddToyNum - toysOf(f).count { it.status != "draft" }

    private fun ownToys(f: FactoryRec, ids: List<Int>?): List<ToyRec> {
        if (ids.isNullOrEmpty()) bad("请选择产品")
        val toys = toysOf(f).filter { it.id in ids }
        if (toys.size != ids.toSet().size) bad("产品不存在或不属于当前工厂")
        return toys
    }

    private fun toyItem(t: ToyRec) = obj(
        "id" to t.id, "article_number" to t.articleNumber, "name" to t.name, "exworks_price" to t.price,
        "stop_time" to t.stopTime, "is_stop" to t.isStop, "is_hide" to if (t.status == "hide") 1 else 0,
        "updated_time" to t.updatedTime, "picture" to t.picture, "audit_status_id" to t.auditStatusId,
        "can_hide_operate" to t.canHideOperate, "is_recommended_toy" to t.recommended,
    )

    private fun catTree(nodes: List<CatNode>, parent: Int): List<JsonObject> = nodes.map {
        obj("id" to it.id, "parent_id" to parent, "name" to it.name, "children" to it.children.takeIf { c -> c.isNotEmpty() }?.let { c -> catTree(c, it.id) })
    }

    private fun descendants(nodes: List<CatNode>, wanted: Set<Int>, inside: Boolean = false): Set<Int> =
        nodes.flatMap { n -> val hit = inside || n.id in wanted; (if (hit) listOf(n.id) else emptyList()) + descendants(n.children, wanted, hit) }.toSet()

    private fun areaPath(districtId: Int?): List<Area> {
        fun walk(list: List<Area>, trail: List<Area>): List<Area>? =
            list.firstNotNullOfOrNull { a -> if (a.id == districtId) trail + a else walk(a.children, trail + a) }
        return walk(seed.areas, emptyList()) ?: emptyList()
    }

    private fun areaJson(list: List<Area>, parent: Int): List<JsonObject> = list.map {
        obj("id" to it.id, "name" to it.name, "parent_id" to parent, "children" to it.children.takeIf { c -> c.isNotEmpty() }?.let { c -> areaJson(c, it.id) })
    }

    /** [from, to) for time codes such as "today", "yesterday", "7d", "30d", "month", "year", "all". */
    private fun window(time: String?): Pair<LocalDateTime, LocalDateTime> {
        val today = LocalDate.now()
        val end = today.plusDays(1).atStartOfDay()
        return when (time?.lowercase()) {
            "today" -> today.atStartOfDay() to end
            "yesterday" -> today.minusDays(1).atStartOfDay() to today.atStartOfDay()
            "month" -> today.withDayOfMonth(1).atStartOfDay() to end
            "year" -> today.withDayOfYear(1).atStartOfDay() to end
            "all" -> LocalDateTime.of(1970, 1, 1, 0, 0) to end
            else -> {
                val days = Regex("(\\d+)d").matchEntire(time ?: "")?.groupValues?.get(1)?.toLongOrNull() ?: 7
                today.minusDays(days - 1).atStartOfDay() to end
            }
        }
    }

    private fun events(f: FactoryRec?, type: String? = null, time: String? = null): List<EventRec> {
        if (f == null) return emptyList()
        val (from, to) = window(time ?: "all")
        return seed.events.filter { it.factoryId == f.id && (type == null || it.type == type) && !it.at.isBefore(from) && it.at.isBefore(to) }
    }

    private fun days(time: String?): List<LocalDate> {
        val (start, to) = window(time)
        val from = maxOf(start, to.minusDays(31))
        return generateSequence(from.toLocalDate()) { it.plusDays(1) }.takeWhile { it.atStartOfDay().isBefore(to) }.toList().takeLast(31)
    }

    private fun hotToys(f: FactoryRec?, time: String?): List<Pair<ToyRec, Int>> {
        if (f == null) return emptyList()
        val counts = events(f, "browse", time).mapNotNull { it.toyId }.groupingBy { it }.eachCount()
        return toysOf(f).filter { it.status != "draft" && (counts[it.id] ?: 0) > 0 }
            .map { it to counts.getValue(it.id) }.sortedByDescending { it.second }
    }

    /** The user's IM user ID (imSig.user_id). */
    private fun chatOf(u: UserRec) = u.chatId ?: "u${u.id}"

    /** Unread chat messages: the IM cloud stand-in's count for the user. */
    private fun imUnread(u: UserRec) = ImCloud.totalUnread(chatOf(u)).toInt()

    /**
     * `/stub/im`: a text message from [from] (a user's phone, or any IM user ID) to the user with phone [to],
     * handed to the IM cloud stand-in as the sender's app sends one: its push title is the sender's nickname,
     * its text the push text, [ext] the sender's payload (e.g. {"Type":1} for a chat message).
     */
    fun imSend(from: String?, to: String?, text: String?, ext: String?): JsonObject {
        val receiver = userByMobile(checkPhone(to)) ?: bad("用户不存在", 404)
        val sender = from?.let(::userByMobile)
        val senderId = sender?.let(::chatOf) ?: from?.takeIf { it.isNotBlank() } ?: bad("缺少 from")
        val message = V2TIMManager.getMessageManager().createTextMessage(text?.takeIf { it.isNotEmpty() } ?: bad("缺少 text"))
        val push = V2TIMOfflinePushInfo().apply { title = sender?.nickname ?: senderId; desc = text; this.ext = ext?.toByteArray() }
        val sent = ImCloud.send(senderId, chatOf(receiver), message, push)
        return obj("msgID" to sent.msgID, "sender" to senderId, "receiver" to chatOf(receiver))
    }

    private fun unread(u: UserRec, f: FactoryRec?) =
        seed.notices.filter { !it.read && (it.userId == null || it.userId == u.id) && (it.factoryId == null || it.factoryId == f?.id) }

    private val md: DateTimeFormatter = DateTimeFormatter.ofPattern("MM-dd")

    private fun post(path: String, auth: Boolean = true, fn: Call.() -> JsonObject) {
        routes[path] = Route(auth, fn)
    }

    init {
        // ---- sign-in ---------------------------------------------------------------------
        post("admin/sundry/sendSms", auth = false) {
            val phone = checkPhone(body.s("mobilephone"))
            val code = digits(6)
            // In this stub no text message goes out: the six-digit code is only stored in sms,
            // where useSms checks it. A real SMS endpoint delivers the code to the phone by text
            // message.
            sms[phone] = SmsRec(phone, code, body.s("type"), stamp(), ttl(seed.smsTtlSeconds))
            obj("code" to 200, "msg" to "验证码已发送")
        }
        post("admin/sign/mobileLogin", auth = false) {
            val phone = checkPhone(body.s("mobilephone"))
            val openid = body.s("code")?.takeIf { it.isNotBlank() }?.let { c -> wechatCodes[c]?.live() ?: bad("微信授权已失效，请重新授权") }
            val existing = userByMobile(phone)
            if (openid != null && body.i("isCheckPhone") == 1 && existing?.openid != null && existing.openid != openid) {
                useSms(phone, body.s("validation"), consume = false)
                return@post biz(205, "该手机号已绑定其他微信，是否更换绑定？")
            }
            useSms(phone, body.s("validation"))
            val u = existing ?: newUser(phone)
            if (openid != null) {
                seed.users.filter { it.openid == openid }.forEach { it.openid = null }
                u.openid = openid
            }
            login(u)
        }
        post("admin/sign/WechatLogin", auth = false) {
            val openid = body.s("code")?.let { wechatCodes[it]?.live() } ?: bad("微信授权已失效，请重新授权")
            val u = seed.users.firstOrNull { it.openid == openid } ?: return@post biz(401, "该微信未绑定手机号，请先绑定")
            login(u)
        }
        post("admin/sign/mobileVerify", auth = false) {
            val phone = body.s("token")?.let { verifyTokens.remove(it)?.live() } ?: bad("一键登录校验失败，请使用其他方式登录")
            login(userByMobile(phone) ?: newUser(phone))
        }
        post("admin/sign/auth") { ok(clientInfo(user, token), "success") }
        post("admin/sign/logout") { sessions.remove(token); obj("code" to 200, "msg" to "已退出登录") }
        post("admin/sign/codeByJICAI") { val c = hex(12); jicaiCodes[c] = user.id; ok(c) }

        // ---- user ------------------------------------------------------------------------
        post("admin/user/clickTracking") {
            val id = body.i("module_id") ?: bad("module_id 不能为空")
            user.clicks.merge(id.toString(), 1, Int::plus); obj("code" to 200, "msg" to "success")
        }
        post("admin/user/userDetail") {
            val u = user
            ok(obj(
                "user_id" to u.id, "mobilephone" to u.mobile, "email" to u.email, "nickname" to u.nickname,
                "avatar" to u.avatar, "chat_id" to (u.chatId ?: "u${u.id}"), "is_wechat" to if (u.openid != null) 1 else 0,
                "is_cancel" to 0, "push" to PUSH_KEYS.associateWith { k -> u.push[k] ?: 0 },
            ))
        }
        post("admin/user/userEdit") {
            val u = user
            body.s("nickname")?.let { if (it.isBlank() || it.length > 20) bad("昵称需为1-20个字符"); u.nickname = it.trim() }
            body.s("avatar")?.let { u.avatar = it }
            body.s("email")?.let { if (it.isNotEmpty() && !Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(it)) bad("邮箱格式不正确"); u.email = it }
            PUSH_KEYS.forEach { k -> body.i(k)?.let { u.push[k] = if (it > 0) 1 else 0 } }
            obj("code" to 200, "msg" to "修改成功")
        }
        post("admin/user/checkWechatBind") {
            val openid = body.s("code")?.let { wechatCodes[it]?.live() } ?: bad("微信授权已失效，请重新授权")
            val u = user
            val result = when {
                u.openid == openid -> "cannot"
                seed.users.any { it.id != u.id && it.openid == openid } -> "exist"
                u.openid != null -> "can"
                else -> "ok"
            }
            obj("code" to 200, "msg" to "success", "data" to result)
        }
        post("admin/user/updateWechatBind") {
            val openid = body.s("code")?.let { wechatCodes[it]?.live() } ?: bad("微信授权已失效，请重新授权")
            seed.users.filter { it.openid == openid }.forEach { it.openid = null }
            user.openid = openid
            obj("code" to 200, "msg" to "微信绑定成功")
        }
        post("admin/user/checkValidation") {
            val u = user
            if (body.s("mobilephone") != u.mobile) bad("手机号与当前账号不一致")
            useSms(u.mobile, body.s("validation"))
            val code = hex(8); changeCodes[code] = u.id to ttl(900)
            obj("code" to 200, "msg" to "验证成功", "data" to obj("code" to code))
        }
        post("admin/user/mobileSave") {
            val u = user
            val c = body.s("code")
            if (c == null || changeCodes[c]?.live() != u.id) bad("请先验证原手机号")
            val phone = checkPhone(body.s("mobilephone"))
            if (seed.users.any { it.id != u.id && it.mobile == phone }) bad("该手机号已被其他账号使用")
            useSms(phone, body.s("validation"))
            changeCodes.remove(c); u.mobile = phone
            obj("code" to 200, "msg" to "手机号修改成功")
        }
        post("admin/user/factories") {
            val u = user
            ok(u.bindings.mapNotNull { b -> factoryById(b.factoryId)?.let { f -> b to f } }.map { (b, f) ->
                obj(
                    "id" to f.id, "contact" to f.contact, "name" to f.name, "logo" to f.logo, "mobilephone" to f.mobilephone,
                    "Detailed_address" to f.address, "vip_expirated_date" to f.vipExpiratedDate,
                    "vip_type" to if (vipValid(f)) f.vipType else 0, "bind_id" to b.bindId, "is_limit_factory" to f.isLimitFactory,
                    "is_strength" to f.isStrength, "vip_year" to f.vipYear, "vip_year_text" to f.vipYearText, "boots" to f.boots,
                )
            })
        }
        post("admin/user/terminateAccount") {
            val u = user
            sessions.values.removeAll { it == u.id }
            seed.users.remove(u)
            seed.audits.removeAll { it.userId == u.id && it.auditStatusId == 10021001 }
            obj("code" to 200, "msg" to "账号已注销")
        }

        // ---- sundry ----------------------------------------------------------------------
        post("admin/sundry/ossTmpAuth") {
            val type = body.i("type") ?: bad("type 不能为空")
            if (type !in setOf(0, 1, 2, 3, 5, 7, 8, 9, 10, 11, 12)) bad("不支持的上传类型")
            // In this stub the key ID, secret and token are random hex, kept only in sts and
            // checked only by stsFor. Region and host are this server's own base. A real
            // temporary-credential grant issues keys that the object storage service itself
            // verifies.
            val key = StsKey("STS.${hex(10)}", hex(16), hex(24), ttl(seed.oss.ttlSeconds), user.id)
            sts[key.accessKeyId] = key
            ok(obj(
                "accessKeyId" to key.accessKeyId, "accessKeySecret" to key.secret, "expiration" to key.expiresAt.toString(),
                "stsToken" to key.token, "bucket" to seed.oss.bucket, "region" to base, "host" to "$base/",
            ))
        }
        post("admin/sundry/getAreas", auth = false) { ok(areaJson(seed.areas, 0)) }
        post("admin/sundry/getCategory", auth = false) { ok(seed.categories.map { obj("id" to it.id, "name" to it.name) }) }
        post("admin/sundry/errorLog", auth = false) {
            errorLogs += obj("at" to stamp(), "user" to session?.id, "body" to body)
            obj("code" to 200, "msg" to "success")
        }
        post("admin/sundry/initConfig", auth = false) { ok(seed.initConfig) }
        post("admin/sundry/getAnnualStatus", auth = false) { ok(seed.annualStatus) }

        // ---- notices, scan ---------------------------------------------------------------
        post("admin/notice/setReadByPush") {
            val u = user
            val f = factoryOrNull
            val id = body.s("id")
            val type = body.i("type")
            unread(u, f).filter { (id != null && it.id == id) || (id == null && type != null && it.type == type) }.forEach { it.read = true }
            val left = unread(u, f).size
            ok(obj("notice" to left, "all" to left + imUnread(u)))
        }
        post("admin/im/removeConv") {
            val u = user
            // The app's IM SDK has deleted it on the device already; the server deletes it for the user.
            ImCloud.delete(chatOf(u), "c2c_" + (body.s("chat_id") ?: bad("缺少 chat_id")))
            ok(obj("unReadCount" to imUnread(u)))
        }
        post("admin/Scan/toyId") {
            val number = body.s("toyNumber")?.trim().orEmpty()
            val key = Regex("[?&](?:id|toy_id|number)=([^&]+)").find(number)?.groupValues?.get(1) ?: number
            val toy = seed.toys.firstOrNull { it.status == "show" && it.articleNumber.equals(key, true) }
                ?: seed.toys.firstOrNull { it.status == "show" && it.id.toString() == key }
            if (toy == null) biz(404, "未找到该产品") else obj("code" to 200, "msg" to "success", "data" to obj("toy_id" to toy.id))
        }

        // ---- factories -------------------------------------------------------------------
        post("factory/factory/bindList") {
            ok(user.bindings.mapNotNull { b ->
                factoryById(b.factoryId)?.let { f ->
                    obj("id" to f.id, "name" to f.name, "bind_id" to b.bindId, "bind_time" to b.bindTime, "logo" to f.logo, "is_limit_factory" to f.isLimitFactory)
                }
            })
        }
        post("factory/factory/checkBindCode") {
            val phone = checkPhone(body.s("mobilephone"))
            if (seed.factories.none { it.mobilephone == phone }) bad("该手机号下没有可绑定的工厂")
            useSms(phone, body.s("validation"))
            val code = hex(8); bindCodes[code] = phone to ttl(1800)
            ok(obj("code" to code), "验证成功")
        }
        post("factory/factory/getCanList") {
            val phone = body.s("code")?.let { bindCodes[it]?.live() } ?: bad("绑定码已失效，请重新验证")
            val u = user
            ok(seed.factories.filter { it.mobilephone == phone }.map { f ->
                obj(
                    "factory_id" to f.id, "logo" to f.logo, "contact" to f.contact, "factory_name" to f.name,
                    "created_time" to f.createdTime, "telephone" to f.telephone,
                    "binding_state" to if (u.bindings.any { it.factoryId == f.id }) 1 else 0, "is_limit_factory" to f.isLimitFactory,
                )
            })
        }
        post("factory/factory/bind") {
            val phone = body.s("code")?.let { bindCodes[it]?.live() } ?: bad("绑定码已失效，请重新验证")
            val ids = body.ints("factory_ids").orEmpty().toSet()
            if (ids.isEmpty()) bad("请选择要绑定的工厂")
            val targets = seed.factories.filter { it.id in ids && it.mobilephone == phone }
            if (targets.size != ids.size) bad("所选工厂不可绑定")
            val u = user
            var next = seed.users.flatMap { it.bindings }.maxOfOrNull { it.bindId } ?: 0
            targets.filter { f -> u.bindings.none { it.factoryId == f.id } }
                .forEach { f -> u.bindings += BindingRec(++next, f.id, stamp(), isMain = 1, isAdmin = 1) }
            if (currentFactory(u) == null) u.currentFactoryId = targets.first().id
            obj("code" to 200, "msg" to "绑定成功")
        }
        post("factory/factory/delBind") {
            val u = user
            val b = u.bindings.firstOrNull { it.bindId == body.i("bind_id") } ?: bad("绑定关系不存在")
            u.bindings.remove(b)
            if (u.currentFactoryId == b.factoryId) u.currentFactoryId = u.bindings.firstOrNull()?.factoryId
            obj("code" to 200, "msg" to "解绑成功", "data" to clientInfo(u, token))
        }
        post("factory/factory/switchBingFactory") {
            val u = user
            val id = body.i("factory_id")
            if (u.bindings.none { it.factoryId == id }) bad("未绑定该工厂")
            u.currentFactoryId = id
            ok(clientInfo(u, token), "切换成功")
        }
        post("factory/category/typeSelect") { ok(catTree(factory.categories, 0)) }
        post("factory/source/list") {
            ok(obj("hall" to seed.halls.map { obj("id" to it.id, "name" to it.name) }, "sync_showroom_id" to factory.syncShowroomId))
        }
        post("factory/source/save") {
            val id = body.i("sync_showroom_id") ?: bad("sync_showroom_id 不能为空")
            if (id != 0 && seed.halls.none { it.id == id }) bad("展厅不存在")
            factory.syncShowroomId = id
            obj("code" to 200, "msg" to "保存成功")
        }
        post("factory/factoryCarousel/getList") { ok(factory.carousel) }
        post("factory/factory/createFactory", auth = false) {
            val b = body
            fun req(k: String) = b.s(k)?.trim()?.takeIf { it.isNotEmpty() } ?: bad("请填写完整信息（$k）")
            val name = req("factory_name"); val contact = req("contact"); val address = req("address")
            val phone = checkPhone(b.s("mobilephone"))
            val trail = areaPath(b.i("district_id"))
            if (trail.size != 3 || trail[0].id != b.i("province_id") || trail[1].id != b.i("city_id")) bad("请选择正确的所在地区")
            val cats = b.ints("product_category").orEmpty()
            if (cats.any { c -> seed.categories.none { it.id == c } }) bad("主营产品不存在")
            val caller = session
            val old = b.i("id")?.let { id -> seed.audits.firstOrNull { it.id == id } ?: bad("申请记录不存在") }
            if (old != null && (old.userId != caller?.id || old.auditStatusId != 10021003)) bad("该申请不可修改", 403)
            useSms(phone, b.s("validation"))
            val applicant = caller ?: userByMobile(phone) ?: newUser(phone)
            val rec = old ?: AuditRec(
                id = (seed.audits.maxOfOrNull { it.id } ?: 0) + 1, userId = applicant.id, factoryName = name, contact = contact,
                mobilephone = phone, provinceId = trail[0].id, cityId = trail[1].id, districtId = trail[2].id, address = address, applyTime = stamp(),
            ).also { seed.audits += it }
            rec.factoryName = name; rec.contact = contact; rec.mobilephone = phone; rec.address = address
            rec.provinceId = trail[0].id; rec.cityId = trail[1].id; rec.districtId = trail[2].id
            rec.telephone = b.s("telephone"); rec.qq = b.s("qq"); rec.productCategory = cats
            rec.factoryLogo = b.s("factory_logo"); rec.businessLicense = b.s("business_license")
            rec.auditStatusId = 10021001; rec.applyTime = stamp(); rec.auditTime = null; rec.auditReject = null
            if (caller != null) ok(clientInfo(caller, token), "提交成功，请等待审核") else login(applicant, "提交成功，请等待审核")
        }
        post("factory/factory/auditList") {
            ok(seed.audits.filter { it.userId == user.id }.sortedByDescending { it.id }.map {
                obj(
                    "id" to it.id, "factory_logo" to it.factoryLogo, "factory_name" to it.factoryName, "factory_telephone" to it.telephone,
                    "factory_contact" to it.contact, "audit_status_id" to it.auditStatusId, "apply_time" to it.applyTime,
                )
            })
        }
        post("factory/factory/auditDetail") {
            val a = seed.audits.firstOrNull { it.id == body.i("id") && it.userId == user.id } ?: bad("申请记录不存在", 404)
            val trail = areaPath(a.districtId)
            ok(obj(
                "id" to a.id, "factory_name" to a.factoryName, "factory_telephone" to a.telephone, "factory_mobilephone" to a.mobilephone,
                "factory_contact" to a.contact, "factory_province_id" to a.provinceId, "factory_city_id" to a.cityId,
                "factory_district_id" to a.districtId, "factory_province" to trail.getOrNull(0)?.name, "factory_city" to trail.getOrNull(1)?.name,
                "factory_district" to trail.getOrNull(2)?.name, "factory_address" to a.address, "business_license" to a.businessLicense,
                "factory_qq" to a.qq, "business_ids" to a.productCategory, "audit_status_id" to a.auditStatusId,
                "audit_time" to a.auditTime, "audit_reject" to a.auditReject, "apply_time" to a.applyTime, "factory_logo" to a.factoryLogo,
            ))
        }

        // ---- toys ------------------------------------------------------------------------
        post("toy/toy/list") {
            val f = factory
            val q = body
            val tab = when {
                q.i("is_hide") == 2 || q.i("type") == 2 -> "draft"
                (q.i("is_hide") ?: q.i("status")) == 1 -> "hide"
                else -> "show"
            }
            val content = q.s("content")?.trim()?.takeIf { it.isNotEmpty() }
            val groups = q.ints("group_id")?.takeIf { it.isNotEmpty() }?.let { descendants(f.categories, it.toSet()) }
            val price = q.doubles("exworks_price")
            fun flag(k: String, v: Int) = q.i(k)?.let { it == v } ?: true
            val matching = toysOf(f).filter { t ->
                (content == null || t.name.contains(content, true) || t.articleNumber.contains(content, true)) &&
                    (groups == null || t.groupIds.any { it in groups }) &&
                    (price?.getOrNull(0)?.let { t.price != null && t.price!! >= it } ?: true) &&
                    (price?.getOrNull(1)?.let { t.price != null && t.price!! <= it } ?: true) &&
                    flag("is_stop", t.isStop) && flag("is_recommended", t.recommended) && flag("is_stock", t.stock) &&
                    flag("is_video", t.video) && flag("audit_status_id", t.auditStatusId ?: 0)
            }
            val order = q.o("order")
            val (field, dir) = listOf("updated_time", "created_time", "exworks_price", "article_number")
                .firstNotNullOfOrNull { k -> order?.s(k)?.let { k to it } } ?: ("updated_time" to "desc")
            val cmp: Comparator<ToyRec> = when (field) {
                "created_time" -> compareBy { it.createdTime }
                "exworks_price" -> compareBy { it.price ?: 0.0 }
                "article_number" -> compareBy { it.articleNumber }
                else -> compareBy { it.updatedTime }
            }
            val inTab = matching.filter { it.status == tab }.sortedWith(if (dir.equals("asc", true)) cmp.thenBy { it.id } else cmp.thenBy { it.id }.reversed())
            val offset = (q.i("offset") ?: 0).coerceAtLeast(0)
            ok(obj(
                "list" to inTab.drop(offset).take(seed.pageSize).map(::toyItem),
                "ids" to inTab.map { it.id },
                "count" to obj(
                    "toyCount" to matching.count { it.status == "show" },
                    "toyHideCount" to matching.count { it.status == "hide" },
                    "toyDraftsCount" to matching.count { it.status == "draft" },
                ),
            ))
        }
        post("toy/toy/batchSetHide") {
            val f = factory
            val hide = (body.i("is_hide") ?: bad("is_hide 不能为空")) == 1
            val toys = ownToys(f, body.ints("toy_list")).filter { it.status != "draft" }
            val movable = toys.filter { it.canHideOperate == 1 }
            val shown = toysOf(f).count { it.status == "show" }
            val limit = f.maxShowToy
            if (!hide && limit > 0 && shown + movable.count { it.status == "hide" } > limit) return@post biz(208, "展示中的产品已达上限（${limit}个），请先隐藏部分产品")
            movable.forEach { it.status = if (hide) "hide" else "show"; it.updatedTime = stamp() }
            val skipped = toys.size - movable.size
            obj("code" to 200, "msg" to (if (hide) "已隐藏" else "已展示") + "${movable.size}个产品" + if (skipped > 0) "，${skipped}个产品不可操作" else "")
        }
        post("toy/toy/batchSetRecommend") {
            val f = factory
            val on = body.i("set") == 1
            val toys = ownToys(f, body.ints("toys_id"))
            if (on && toys.any { it.status != "show" }) bad("只能推荐展示中的产品")
            val after = toysOf(f).count { it.recommended == 1 } + if (on) toys.count { it.recommended == 0 } else 0
            if (on && after > f.maxRecommend) bad("推荐产品最多${f.maxRecommend}个")
            toys.forEach { it.recommended = if (on) 1 else 0; it.updatedTime = stamp() }
            obj("code" to 200, "msg" to if (on) "已设为推荐" else "已取消推荐")
        }
        post("toy/toy/stopToy") {
            val f = factory
            val stop = (body.anyInt("is_stop", "isStop") ?: bad("is_stop 不能为空")) == 1
            val toys = ownToys(f, body.anyInts("toy_id", "toy_ids", "toyId", "toys_id", "ids", "id"))
            toys.forEach { it.isStop = if (stop) 1 else 0; it.stopTime = if (stop) stamp() else null; it.updatedTime = stamp() }
            obj("code" to 200, "msg" to if (stop) "已停产${toys.size}个产品" else "已恢复生产${toys.size}个产品")
        }
        post("toy/toy/addToCart") {
            val toys = ownToys(factory, body.ints("toy_ids")).filter { it.status == "show" }
            val u = user
            val added = toys.count { t -> if (t.id in u.cart) false else u.cart.add(t.id) }
            obj("code" to 200, "msg" to "已加入选品车${added}个产品，选品车共${u.cart.size}个")
        }
        post("toy/toy/checkToy") {
            val ids = body.anyInts("id", "ids", "toy_ids").orEmpty()
            val verdict = deleteCheck(this, ids)
            if (verdict?.first != 207) deleteChecks[user.id] = ids.toSet() to ttl(600)
            verdict?.let { biz(it.first, it.second) } ?: obj("code" to 200, "msg" to "可以删除")
        }
        post("toy/toy/remove") {
            // A 206 warning is answered by isForce=1, or by a checkToy of the same ids in the last 10 minutes.
            val ids = body.anyInts("id", "ids").orEmpty()
            val confirmed = body.i("isForce") == 1 || deleteChecks[user.id]?.live() == ids.toSet()
            deleteCheck(this, ids)?.let { if (it.first == 207 || !confirmed) return@post biz(it.first, it.second) }
            val toys = ownToys(factory, ids)
            seed.toys.removeAll(toys.toSet()); seed.users.forEach { it.cart.removeAll(ids) }
            deleteChecks.remove(user.id)
            obj("code" to 200, "msg" to "已删除${toys.size}个产品")
        }
        post("toy/toy/DeleteDraft") {
            val toys = ownToys(factory, body.anyInts("idList", "id"))
            if (toys.any { it.status != "draft" }) bad("只能删除草稿箱中的产品")
            seed.toys.removeAll(toys.toSet())
            obj("code" to 200, "msg" to "已删除${toys.size}个草稿")
        }
        post("toy/toy/getFactoryCanAddToyNum") {
            val left = canAddCount(factory).coerceAtLeast(0)
            val limitText = seed.initConfig.o("text")?.s("limited_new_toy") ?: "产品已达发布上限"
            if (left <= 0) biz(214, limitText, obj("count" to 0)) else ok(obj("count" to left))
        }

        // ---- index / home ----------------------------------------------------------------
        post("index/QuickFunction/detail") { ok(obj("buttons" to user.quickButtons)) }
        post("index/QuickFunction/set") {
            val buttons = body.anyInts("buttons", "quick_function_config") ?: bad("buttons 不能为空")
            user.quickButtons = buttons.distinct()
            obj("code" to 200, "msg" to "保存成功")
        }
        post("index/business/number") {
            val kinds = unread(user, factoryOrNull).mapNotNull { it.business }.toSet()
            ok(obj("business" to BUSINESS_KEYS.associateWith { if (it in kinds) 1 else 0 }))
        }
        post("index/DataReport/statistics") {
            val f = factoryOrNull
            ok(obj(
                "toyCount" to (f?.let { toysOf(it).count { t -> t.status == "show" } } ?: 0),
                "reportTotal" to events(f, "report").size, "reportMonth" to events(f, "report", "month").size,
                "reportYesterday" to events(f, "report", "yesterday").size,
                "visit" to events(f, "visit", "7d").size, "browseYtd" to events(f, "browse", "yesterday").size,
            ))
        }
        post("index/Index/toyHotList") {
            val limit = body.i("limit") ?: 5
            ok(hotToys(factoryOrNull, body.s("time")).take(limit).map { (t, n) ->
                obj("id" to t.id, "name" to t.name, "picture" to t.picture, "article_number" to t.articleNumber, "hot" to n)
            })
        }
        post("index/Index/waitingNumber") { ok(factoryOrNull?.waiting ?: JsonArray(emptyList())) }
        post("index/Index/hotToyList") { ok(seed.hotProducts) }

        // ---- promotion, quotation --------------------------------------------------------
        post("promotion/Index/advertList") {
            ok(seed.adverts.map { obj("id" to it.id, "picture_md" to it.pictureMd, "advertiser_type" to it.advertiserType, "refresh_md" to it.refreshMd) })
        }
        post("promotion/Index/advertClick") { advert(body.i("id")).clicks++; obj("code" to 200, "msg" to "success") }
        post("promotion/Index/advertBrowse") { advert(body.i("id")).browses++; obj("code" to 200, "msg" to "success") }
        post("promotion/Index/activityList") { ok(seed.activities) }
        post("quotation/PartsFind/listByRandom") { ok(seed.parts.shuffled(rnd).take(6)) }

        // ---- reports ---------------------------------------------------------------------
        post("report/ListReport/toy") {
            val page = (body.i("page") ?: 1).coerceAtLeast(1)
            val size = (body.i("size") ?: 10).coerceIn(1, 100)
            val f = factoryOrNull
            var rows = hotToys(f, body.s("time"))
            if (body.s("order") == "new") rows = rows.sortedByDescending { it.first.createdTime }
            ok(rows.drop((page - 1) * size).take(size).map { (t, n) ->
                obj(
                    "id" to t.id, "name" to t.name, "article_number" to t.articleNumber, "exworks_price" to t.price,
                    "time" to body.s("time"), "created_time" to t.createdTime, "updated_time" to t.updatedTime, "picture" to t.picture,
                    "is_stop" to t.isStop, "factory_name" to f?.name, "hot" to n,
                )
            })
        }
        post("report/PlatformReport/countModulesData") {
            val f = factoryOrNull
            val time = body.s("time")
            val graph = body.s("graph") ?: "browse"
            val ds = days(time)
            val byDay = events(f, graph, time).groupingBy { it.at.toLocalDate() }.eachCount()
            ok(obj(
                "total" to listOf("browse", "click", "select", "visit").associateWith { events(f, it, time).size },
                "graph" to obj("X" to ds.map { it.format(md) }, "Y" to ds.map { byDay[it] ?: 0 }),
            ))
        }
        post("report/Index/visitCompanyList") {
            val count = body.i("count") ?: 6
            val visits = events(factoryOrNull, "visit").mapNotNull { it.companyId }.groupingBy { it }.eachCount()
            ok(visits.entries.sortedByDescending { it.value }.take(count).mapNotNull { (id, n) ->
                seed.companies.firstOrNull { it.id == id }?.let { c -> obj("count" to n, "company_id" to c.id, "company_name" to c.name, "company_logo" to c.logo) }
            })
        }
        post("report/Index/getDataBarChart") {
            val time = body.s("time") ?: "7d"
            val ds = days(time)
            val list = events(factoryOrNull, body.s("type") ?: "browse", time)
            ok(obj("X" to ds.map { it.format(md) }, "Y" to ds.map { d ->
                val day = list.filter { it.at.toLocalDate() == d }
                val known = day.count { it.companyId != null }
                obj("Y" to known, "extraY" to day.size - known, "sumY" to day.size)
            }))
        }

        // ---- booths ----------------------------------------------------------------------
        post("supporting/booth/licenceList") {
            val u = user
            if (body.i("type") == 1) {
                ok(u.bindings.mapNotNull { factoryById(it.factoryId) }.flatMap { f ->
                    f.booths.filter { (parseTime(it.expirationTime) ?: LocalDateTime.MIN).isAfter(LocalDateTime.now()) }.map { b ->
                        obj("number" to b.number, "name" to f.name, "booth" to b.booth, "expiration_time" to b.expirationTime,
                            "logo" to f.logo, "showroom" to b.showroom, "uid" to u.id)
                    }
                })
            } else {
                val booths = factoryOrNull?.booths.orEmpty()
                val state = when {
                    booths.isEmpty() -> "not_exist"
                    booths.none { (parseTime(it.expirationTime) ?: LocalDateTime.MIN).isAfter(LocalDateTime.now()) } -> "expired"
                    else -> "normal"
                }
                obj("code" to 200, "msg" to "success", "data" to state)
            }
        }
        post("supporting/booth/licence") {
            val u = user
            val number = body.s("number")
            val booth = u.bindings.mapNotNull { factoryById(it.factoryId) }.flatMap { it.booths }.firstOrNull { it.number == number }
                ?: bad("出入证不存在", 404)
            if ((parseTime(booth.expirationTime) ?: LocalDateTime.MIN).isBefore(LocalDateTime.now())) bad("展位已过期")
            val payload = "BOOTH-PASS|${booth.number}|${u.id}|${Instant.now().epochSecond}"
            obj("code" to 200, "msg" to "success", "data" to payload + "|" + sign(payload).take(16))
        }
        post("supporting/BoothSeats/windowByBooth") {
            factoryOrNull?.boothSeats?.let { ok(it) } ?: ok(obj("button" to 0, "window" to 0, "enter" to 0, "text" to ""))
        }
    }

    private fun advert(id: Int?) = seed.adverts.firstOrNull { it.id == id } ?: bad("广告不存在", 404)

    /** (207, msg) when some ids cannot be deleted at all; (206, msg) when deleting needs confirmation. */
    private fun deleteCheck(c: Call, ids: List<Int>): Pair<Int, String>? {
        if (ids.isEmpty()) return 207 to "请选择要删除的产品"
        val f = c.factory
        if (binding(c.user, f).isEditToy != 1) return 207 to "您没有删除产品的权限"
        val toys = toysOf(f).filter { it.id in ids }
        if (toys.size != ids.toSet().size) return 207 to "部分产品不存在或已被删除"
        val inCart = toys.count { t -> seed.users.any { t.id in it.cart } }
        val recommended = toys.count { it.recommended == 1 }
        if (inCart + recommended == 0) return null
        return 206 to "所选产品中有${recommended}个为推荐产品、${inCart}个已被加入选品车，删除后将无法恢复，是否继续删除？"
    }

    // ---- hooks for the stand-in's own /stub endpoints ------------------------------------

    fun mintWechatCode(phone: String?, openid: String?): JsonObject {
        val id = openid ?: phone?.let { userByMobile(it)?.openid } ?: "o${hex(10)}"
        val code = hex(12); wechatCodes[code] = id to ttl(600)
        return obj("code" to code, "openid" to id)
    }

    fun mintVerifyToken(phone: String?): JsonObject {
        val p = checkPhone(phone)
        val t = hex(20); verifyTokens[t] = p to ttl(600)
        return obj("token" to t, "phone" to p)
    }

    /** Decides a factory registration: 10021002 approves (creates and binds the factory), 10021003 rejects. */
    fun decideAudit(id: Int?, status: Int?, reason: String?): JsonObject {
        val a = seed.audits.firstOrNull { it.id == id } ?: bad("申请记录不存在", 404)
        if (status != 10021002 && status != 10021003) bad("status 只能是 10021002 或 10021003")
        a.auditStatusId = status; a.auditTime = stamp(); a.auditReject = if (status == 10021003) reason ?: "资料不完整" else null
        if (status == 10021002 && a.factoryId == null) {
            val f = FactoryRec(
                id = (seed.factories.maxOfOrNull { it.id } ?: 0) + 1, name = a.factoryName, logo = a.factoryLogo, contact = a.contact,
                mobilephone = a.mobilephone, telephone = a.telephone, address = areaPath(a.districtId).joinToString("") { it.name } + a.address,
                createdTime = stamp(),
            )
            seed.factories += f; a.factoryId = f.id
            userById(a.userId)?.let { u ->
                val bindId = (seed.users.flatMap { it.bindings }.maxOfOrNull { it.bindId } ?: 0) + 1
                u.bindings += BindingRec(bindId, f.id, stamp(), isMain = 1, isAdmin = 1)
                if (currentFactory(u) == null) u.currentFactoryId = f.id
            }
        }
        return obj("id" to a.id, "audit_status_id" to a.auditStatusId, "factory_id" to a.factoryId)
    }

    /** The STS key a PutObject request was signed with, or null when the key is unknown or expired. */
    fun stsFor(securityToken: String?, authorization: String?): StsKey? =
        sts.values.firstOrNull { it.token == securityToken && authorization?.contains(it.accessKeyId) == true && it.expiresAt.isAfter(Instant.now()) }

    companion object {
        val PUSH_KEYS = listOf(
            "is_receive_notice", "is_inquiry_notice", "is_supplement_notice", "is_purchase_notice",
            "is_delivery_notice", "is_im_notice", "is_push_live",
        )
        val BUSINESS_KEYS = listOf("inquiry", "supplement", "purchaseBill", "purchaseDeliveryBill")
    }
}
