// Test/dev stand-in for the app's backend server (the host behind ClientState.backendUrlStart).
// It is not the real service: it runs on the JDK's built-in HTTP server, bound to 127.0.0.1 only,
// keeps all state in memory (seeded from resources/backend-stub-seed.json) and computes every reply
// from the request, the caller's FACTORY-APP-ID token and that state.
//
//   /v1_0/api/...                the app's API calls (StubApi.kt)
//   /agreement.html, /disclaimer.html, /privacy.html
//   /update.json                 VersionInfo for the update check; its url points at /download/<file>
//   /img/<name>.png              generated placeholder pictures used by the seed
//   PUT /<bucket>/<key>, PUT /<key>  Alibaba OSS PutObject (needs a key from admin/sundry/ossTmpAuth, in the
//                                headers or a presigned URL's query)
//   GET /<key>                   the uploaded bytes (OSS "host + key")
//   GET /stub/sms?phone=         last SMS code sent to a phone (a mail-catcher for SMS)
//   GET /stub/wechat-code?phone=|openid=   a WeChat auth code, as the WeChat SDK would hand to the app
//   GET /stub/verify-token?phone=          a one-click-login token, as the UMeng SDK would hand to the app
//   GET /stub/error-logs         what the app sent to admin/sundry/errorLog
//   POST /stub/audit?id=&status=10021002|10021003&reason=   decide a factory registration
//   POST /stub/im?to=PHONE&from=PHONE|IMUSER&text=&ext=   a chat message to that user, through the IM cloud
//                                stand-in (in-process: it reaches an app running in this JVM)
//   POST /stub/im-revoke?id=     the sender takes that message back
package com.fenvorio.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tencent.imsdk.v2.ImCloud
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import javax.imageio.ImageIO

class BackendStub(private val port: Int = 0, private val seedJson: String? = null) {
    private var server: HttpServer? = null
    private lateinit var api: Api

    /** http://127.0.0.1:PORT, known once [start] has run. */
    var baseUrl: String = ""
        private set

    var verbose: Boolean = false

    /** Binds 127.0.0.1 ([port] 0 picks a free one), loads the seed and returns the base URL. */
    fun start(): String {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        baseUrl = "http://127.0.0.1:${s.address.port}"
        api = Api(JSON.decodeFromString(Seed.serializer(), (seedJson ?: defaultSeedText()).replace("{base}", baseUrl)), baseUrl)
        s.createContext("/") { ex -> synchronized(api) { serve(ex) } }
        s.start()
        server = s
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last SMS code sent to [phone], for tests that run the stand-in in-process. */
    fun lastSmsCode(phone: String): String? = synchronized(api) { api.sms[phone]?.code }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val method = ex.requestMethod.uppercase()
        val reply: Reply = try {
            when {
                path.startsWith("/v1_0/api/") -> apiCall(ex, path.removePrefix("/v1_0/api/"))
                path.startsWith("/stub/") -> stubCall(ex, path.removePrefix("/stub/"), query(ex))
                path == "/update.json" -> json(200, version())
                path.matches(Regex("/[a-z-]+\\.html")) -> page(path.removePrefix("/").removeSuffix(".html"))
                path.startsWith("/img/") && path.endsWith(".png") -> Reply(200, png(path), "image/png")
                path == "/download/" + api.seed.version.file -> Reply(200, api.seed.version.apkContent.toByteArray(), "application/vnd.android.package-archive")
                method == "PUT" -> putObject(ex, path)
                method == "GET" || method == "HEAD" -> getObject(path)
                else -> json(405, obj("code" to 405, "msg" to "method not allowed"))
            }
        } catch (e: ApiError) {
            json(e.status, obj("code" to e.code, "msg" to e.message))
        } catch (e: Exception) {
            json(500, obj("code" to 500, "msg" to "stand-in error: ${e.javaClass.simpleName}: ${e.message}"))
        }
        if (verbose) println("${ex.requestMethod} ${ex.requestURI} -> ${reply.status}")
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", reply.type)
        val body = if (method == "HEAD") ByteArray(0) else reply.body
        ex.sendResponseHeaders(reply.status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }

    private class Reply(val status: Int, val body: ByteArray, val type: String, val headers: Map<String, String> = emptyMap())

    private fun json(status: Int, body: JsonObject) = Reply(status, body.toString().toByteArray(), "application/json; charset=utf-8")

    private fun apiCall(ex: HttpExchange, path: String): Reply {
        val text = ex.requestBody.readBytes().decodeToString().trim()
        val body = if (text.isEmpty()) JsonObject(emptyMap()) else
            runCatching { JSON.parseToJsonElement(text) as JsonObject }.getOrElse { throw ApiError(400, 400, "请求体不是 JSON 对象") }
        return json(200, api.handle(path, body, ex.requestHeaders.getFirst("FACTORY-APP-ID")))
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun stubCall(ex: HttpExchange, name: String, q: Map<String, String>): Reply = when (name) {
        "sms" -> api.sms[q["phone"]]?.let { json(200, obj("phone" to it.phone, "code" to it.code, "type" to it.type, "sentAt" to it.sentAt, "used" to it.used)) }
            ?: json(404, obj("code" to 404, "msg" to "no SMS sent to ${q["phone"]}"))
        "wechat-code" -> json(200, api.mintWechatCode(q["phone"], q["openid"]))
        "verify-token" -> json(200, api.mintVerifyToken(q["phone"]))
        "error-logs" -> Reply(200, JsonArray(api.errorLogs).toString().toByteArray(), "application/json; charset=utf-8")
        "audit" -> if (ex.requestMethod.uppercase() != "POST") json(405, obj("code" to 405, "msg" to "use POST"))
            else json(200, api.decideAudit(q["id"]?.toIntOrNull(), q["status"]?.toIntOrNull(), q["reason"]))
        "im" -> json(200, api.imSend(q["from"], q["to"], q["text"], q["ext"]))
        "im-revoke" -> json(200, obj("revoked" to ImCloud.revoke(q["id"].orEmpty())))
        else -> json(404, obj("code" to 404, "msg" to "unknown stub endpoint"))
    }

    private fun version(): JsonObject {
        val v = api.seed.version
        val apk = v.apkContent.toByteArray()
        val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
        return obj(
            "version" to v.version, "mandatory" to v.mandatory, "msg" to v.msg, "url" to "$baseUrl/download/${v.file}",
            "md5" to md5, "size" to apk.size, "minVersion" to v.minVersion,
        )
    }

    private fun page(name: String): Reply {
        val p = api.seed.pages[name] ?: return Reply(404, "not found".toByteArray(), "text/plain; charset=utf-8")
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>${esc(p.title)}</title></head><body><h1>${esc(p.title)}</h1>" +
            p.paragraphs.joinToString("") { "<p>${esc(it)}</p>" } + "</body></html>"
        return Reply(200, html.toByteArray(), "text/html; charset=utf-8")
    }

    /** A 120x120 picture in a colour derived from its name, so each seed picture looks different. */
    private fun png(path: String): ByteArray {
        val img = BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB)
        val rgb = path.hashCode() and 0x7f7f7f or 0x404040
        for (x in 0 until 120) for (y in 0 until 120) img.setRGB(x, y, if ((x / 20 + y / 20) % 2 == 0) rgb else rgb or 0x202020)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** Path-style (IP endpoint: /bucket/key) or bare (/key) object path to the object key. */
    private fun objectKey(path: String): String {
        val key = path.removePrefix("/").split("/").joinToString("/") { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        return key.removePrefix(api.seed.oss.bucket + "/")
    }

    private fun ossError(status: Int, code: String, message: String): Reply {
        val xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>$code</Code><Message>$message</Message>" +
            "<RequestId>${api.hex(12)}</RequestId><HostId>${baseUrl.removePrefix("http://")}</HostId></Error>"
        return Reply(status, xml.toByteArray(), "application/xml", mapOf("x-oss-request-id" to api.hex(12)))
    }

    private fun putObject(ex: HttpExchange, path: String): Reply {
        val key = objectKey(path)
        if (key.isEmpty() || key.endsWith("/")) return ossError(400, "InvalidObjectName", "The object key is not valid.")
        // Header credentials (the OSS SDK), or a presigned URL's query (a web page's upload) that has not expired
        val q = query(ex)
        (if ("OSSAccessKeyId" in q) api.stsFor(q["security-token"], q["OSSAccessKeyId"])
            ?.takeIf { (q["Expires"]?.toLongOrNull() ?: 0) > Instant.now().epochSecond }
        else api.stsFor(ex.requestHeaders.getFirst("x-oss-security-token"), ex.requestHeaders.getFirst("Authorization")))
            ?: return ossError(403, "InvalidAccessKeyId", "The OSS access key or security token is unknown or expired.")
        val bytes = ex.requestBody.readBytes()
        val md5 = MessageDigest.getInstance("MD5").digest(bytes)
        ex.requestHeaders.getFirst("Content-MD5")?.let {
            if (it != java.util.Base64.getEncoder().encodeToString(md5)) return ossError(400, "InvalidDigest", "The Content-MD5 you specified was invalid.")
        }
        api.objects[key] = StoredObject(bytes, ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream")
        val etag = md5.joinToString("") { "%02X".format(it) }
        // (the JDK server sends these as "Etag"/"X-oss-request-id"; the OSS SDK's PutObjectResult reads
        // them case-sensitively, so its eTag/requestId stay null, which the app does not read)
        return Reply(200, ByteArray(0), "application/octet-stream", mapOf("ETag" to "\"$etag\"", "x-oss-request-id" to api.hex(12)))
    }

    private fun getObject(path: String): Reply {
        val o = api.objects[objectKey(path)] ?: return ossError(404, "NoSuchKey", "The specified key does not exist.")
        return Reply(200, o.bytes, o.contentType)
    }

    companion object {
        const val SEED_RESOURCE = "backend-stub-seed.json"

        /** -DbackendStub.seed=<file>, else the class-path resource, else stubs/backend/resources/ under the working dir. */
        fun defaultSeedText(): String {
            System.getProperty("backendStub.seed")?.let { return File(it).readText() }
            BackendStub::class.java.classLoader.getResource(SEED_RESOURCE)?.let { return it.readText() }
            val f = File("stubs/backend/resources/$SEED_RESOURCE")
            check(f.exists()) { "seed not found: put $SEED_RESOURCE on the class path or set -DbackendStub.seed" }
            return f.readText()
        }
    }
}

/** Runs the stand-in alone: `BackendStubKt [port]` (default: a free port). Prints the base URL. */
fun main(args: Array<String>) {
    System.setProperty("java.awt.headless", "true")
    val stub = BackendStub(args.firstOrNull()?.toIntOrNull() ?: 0).apply { verbose = true }
    val url = stub.start()
    println("backend stand-in listening on $url  (backendUrlStart = $url)")
    Runtime.getRuntime().addShutdownHook(Thread { stub.stop() })
    Thread.currentThread().join()
}
