/*
 * Uploads images picked by URI to Alibaba Cloud OSS. The upload wrapper shows the loading pane,
 * fetches temporary STS credentials for a scene type, reads the whole file and guesses its
 * extension from header bytes, then hands these to a per-scene lambda. Each scene lambda builds an
 * object key from typePathMap, puts the bytes with a newly built client and returns host plus key.
 * Failures go to exceptionQueue and the caller gets null.
 */
package com.fenvorio.applib

import android.content.Context
import android.net.Uri
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.fenvorio.applib.api.AdminSundryOSSTmpAuth
import com.fenvorio.applib.api.adminSundryOssTmpAuth
import java.util.Date
import java.util.UUID
import kotlin.math.min
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

object OssKit {

    /**
     * Object key templates by scene type; each {name} is filled by formatPath from the
     * OssPathPlaceholder property of that name. A type missing from this map makes formatPath
     * throw NullPointerException.
     */
    val typePathMap: Map<Int, String> = mapOf(
        0 to "xiaoniao/factory/avater/{filename}",
        1 to "xiaoniao/factory/logo/{newFactoryYearMonthDay}/{filename}",
        2 to "xiaoniao/factory/licence/{licenceYearMonth}/{filename}",
        3 to "xiaoniao/factory/website/banner/{factoryId}/{filename}",
        4 to "",
        5 to "xiaoniao/factory/trend/{factoryId}/{filename}",
        6 to "",
        7 to "im/{imYearMonthDay}/{filename}",
        8 to "xiaoniao/factory/brand/{factoryId}/{filename}",
        9 to "xiaoniao/factory/website/logo/{factoryId}/{filename}",
        10 to "xiaoniao/website/appicon/{filename}",
        11 to "xiaoniao/factory/{factoryId}/certificate/{filename}",
        12 to "xiaoniao/factory/exhibition/{factoryId}/{filename}",
    )

    /**
     * formatPath looks these properties up by name, so renaming one stops it filling the matching
     * slot; a null property leaves its slot unfilled.
     */
    class OssPathPlaceholder(
        val filename: String? = null,
        val factoryId: Int? = null,
        val newFactoryYearMonthDay: String? = null,
        val licenceYearMonth: String? = null,
        val imYearMonthDay: String? = null,
        val toyId: Int? = null,
        val toyPictureTag: String? = null,
        val number: Int? = null,
        val suffix: String? = null
    )

    // 该 oss 根据场景的不同，上传到不同的路径，使用 keyValue pairs 替换一个 key template
    // 替换后仍有未替换的 placeholder 时抛出异常
    fun formatPath(
        type: Int,
        placeholder: OssPathPlaceholder
    ): String {
        // Folds over every declared property, replacing {propertyName} with its toString when
        // non-null; e.g. type 0 with filename "a.jpg" gives xiaoniao/factory/avater/a.jpg.
        return placeholder::class.declaredMemberProperties.let { propertyList ->
            propertyList.fold(typePathMap[type]!!) { acc, property ->
                property.isAccessible = true
                (property.getter.call(placeholder))?.toString()?.let { replacement ->
                    acc.replace("{${property.name}}", replacement)
                } ?: acc
            }
        }.also {
            // Any {word} left means a needed value was null; for type 3 with only filename set,
            // the exception message is {factoryId}.
            val matches = placeholderPattern.findAll(it)
            if (matches.count() > 0) {
                throw IllegalArgumentException(
                    "" + matches.joinToString(",") { match ->
                        match.value
                    }
                )
            }
        }
    }

    val placeholderPattern = Regex("\\{\\w+\\}")

    // 比较两个数组的前 length 个字节是否相同
    fun matchHead(one: ByteArray, two: ByteArray, length: Int): Boolean {
        // Asking for more bytes than either array holds counts as no match, e.g. length 8 against
        // a 3-byte file returns false instead of indexing out of bounds.
        if (length > min(one.size, two.size)) {
            return false
        }
        (0 until length).forEach {
            if (one[it] != two[it]) {
                return false
            }
        }
        return true
    }

    /**
     * Header signatures paired with extensions; guessExtension tests them in this order and the
     * first match wins.
     */
    val extensions = listOf(
        byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()) to "jpg",
        byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) to "png",
        byteArrayOf(0x47, 0x49, 0x46, 0x38) to "gif"
    )

    // 根据文件头猜测扩展名
    fun ByteArray.guessExtension(): String? {
        extensions.forEach {
            if (matchHead(this, it.first, it.first.size)) {
                return it.second
            }
        }
        return null
    }

    // OSS endpoint to use instead of the one built from the reply's region (e.g. a local stand-in)
    var endpointOverride: String? = null

    /**
     * Builds a new client on each call from the STS fields of the auth reply, so each upload uses
     * the credentials fetched for it.
     */
    fun AdminSundryOSSTmpAuth.newClient(context: Context): OSSClient {
        val credentialProvider =
            OSSStsTokenCredentialProvider(
                accessKeyId,
                accessKeySecret,
                stsToken
            );

        val conf = ClientConfiguration();
        conf.maxConcurrentRequest = 4; // 最大并发请求数
        conf.socketTimeout = 400 * 1000;
        conf.connectionTimeout = 400 * 1000;
        conf.maxErrorRetry = 4; // 失败后最大重试次数
        val uploadHost = endpointOverride ?: "https://${region}.aliyuncs.com";

        return OSSClient(context, uploadHost, credentialProvider, conf);
    }

    suspend fun <R> ClientState.upload(
        context: Context,
        uri: Uri,
        type: Int,
        toyId: Int? = null,
        isLoading: Boolean = true,
        action: (auth: AdminSundryOSSTmpAuth, file: ByteArray, extension: String?) -> R
    ): R? {
        // Returns null when the auth request yields nothing, the URI cannot be opened, or anything
        // throws; thrown errors, including those from action, are published to exceptionQueue.
        return try {
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(true)
            }
            val response = adminSundryOssTmpAuth(type, toyId) ?: return null
            val oss = response.data ?: throw ApiHttpException("OSS 授权信息为空")
            (context.contentResolver.openInputStream(uri))?.use { input ->
                val bytes = input.readBytes()
                val extension = bytes.guessExtension()
                // The whole file is held in memory; extension is null when no header signature
                // matches.
                action(oss, bytes, extension)
            }
        } catch (ex: Throwable) {
            exceptionQueue.onNext(ex)
            null;
        } finally {
            // Hides the loading pane on every exit, even when isLoading was false and it was never
            // shown.
            isShowLoadingPaneSubject.onNext(false)
        }

    }

    suspend fun ClientState.uploadAvatar(
        context: Context,
        uri: Uri,
        isLoading: Boolean = true
    ): String? {
        // Stores under a random UUID filename in the type 0 template and returns auth.host joined
        // directly to the key.
        return this.upload(context, uri, 0, isLoading = isLoading) { auth, file, extension ->
            val uuid = UUID.randomUUID().toString()
            val avaterPlaceholder = OssPathPlaceholder(filename = "$uuid.$extension")
            val key = formatPath(0, avaterPlaceholder)
            // The put runs before the URL is built, so a failed put throws into upload's catch and
            // the caller gets null.
            auth.newClient(context).putObject(PutObjectRequest(auth.bucket, key, file))
            auth.host + key
        }
    }

    suspend fun ClientState.uploadFactoryLogo(
        context: Context,
        uri: Uri,
        isLoading: Boolean = true
    ): String? {
        return this.upload(context, uri, 1, isLoading = isLoading) { auth, file, extension ->
            val uuid = UUID.randomUUID().toString()
            // Type 1 also needs today's date formatted by DateKit for its date slot.
            val factoryLogoPlaceHolder = OssPathPlaceholder(filename = "$uuid.$extension", newFactoryYearMonthDay = DateKit.yyyyMMddFormat.format(Date()))
            val key = formatPath(1, factoryLogoPlaceHolder).also {
                Log.d("", "" + it)
            }
            auth.newClient(context).putObject(PutObjectRequest(auth.bucket, key, file))
            auth.host + key
        }
    }

    suspend fun ClientState.uploadBusinessLicense(
        context: Context,
        uri: Uri,
        isLoading: Boolean = true
    ): String? {
        return this.upload(context, uri, 2, isLoading = isLoading) { auth, file, extension ->
            val uuid = UUID.randomUUID().toString()
            // Type 2 fills its month slot with the current date formatted by DateKit.
            val businessLicensePlaceHolder = OssPathPlaceholder(filename = "$uuid.$extension", licenceYearMonth = DateKit.yyyyMMFormat.format(Date()))
            val key = formatPath(2, businessLicensePlaceHolder).also {
                Log.d("", "上传 营业执照 $it")
            }
            auth.newClient(context).putObject(PutObjectRequest(auth.bucket, key, file))
            auth.host + key
        }
    }

}
