/*
 * Declares request and response shapes for factory tag binding, core-parameter lookup, tag
 * filtering and spare-part replacement, plus one suspend extension on ApplibApi per endpoint. Each
 * extension picks a relative endpoint path, either takes a caller-built request or assembles one
 * from fields of the shared ClientState, and hands both to postJson together with the same state.
 * Results come back typed and nullable, so every caller must handle null. The state-driven calls
 * read the current scan, device and spare-part selection at call time, so that selection must be
 * set first.
 */
package com.fenvorio.applib.api

// Another product's tag/valve binding module (ApplibApi.factoryBind, factoryCoreParams, factoryFilterTag,
// factorySpReplace). factoryDelBind moved to Factory.kt; nothing calls what is left, and its
// FactoryBindRequest and FactoryDelBindRequest/Response redeclare the standalone files, so this file
// stays out of the build.

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import java.util.concurrent.CancellationException
import kotlinx.serialization.Serializable

/**
 * tagType defaults to 1 when a caller leaves it out.
 */
class FactoryTagResultDetail(
    val tagNo: String,
    val tagStatus: Int,
    val contractNo: String,
    val orderNo: String,
    val tagType: Int = 1,
)

class FactoryBindRequest(
    val tagNo: String,
    val tagType: Int,
    val tagCount: Int,
    val materialNo: String,
    val contractNo: String,
    val orderNo: String,
    val tags: ArrayList<ProduceBatchBindInfo>,
    val doorNo: String,
    val factoryNo: String?,
    val batchNo: String,
    val specialsArrayList: ArrayList<SpecialItem>?,
    val needCheck: Boolean,
    val stageNo: String?,
    val areaNo: String?,
)

/**
 * tagType is a String here, although FactoryBindRequest sends it as an Int. bindId is the same Int
 * that FactoryDelBindRequest carries.
 */
class FactoryBindResponse(
    val materialName: String,
    val materialUnit: String,
    val conversion: Double,
    val materialInfo: String,
    val materialNo: String,
    val contractName: String,
    val contractNo: String,
    val tagNo: String,
    val tagType: String,
    val tags: ArrayList<ProduceBatchBindInfo>,
    val valveType: String,
    val valveNum: Int,
    val batchNo: String,
    val batchInfos: TagBatchInfo,
    val deviceNo: String,
    val devicePo: String,
    val factoryNo: String,
    val bindId: Int,
    val bindStatus: Int,
)

@Serializable
class FactoryDelBindRequest(
    val bindId: Int,
)

@Serializable
class FactoryDelBindResponse(
    val materialName: String,
    val materialUnit: String,
    val conversion: Double,
    val tagNo: String,
    val tagType: String,
)

class FactoryTag(
    val qrCode: String,
    val snCode: String,
    val tagNo: String,
    val tagStatus: Int,
)

@Serializable
class FactoryCoreParamRequest(
    val deviceNo: String,
    val coreNum: Int,
)

@Serializable
class FactoryCoreParamResponse(
    val coreParams: ArrayList<Long>,
    val coreRatios: ArrayList<Int>,
    val coreRatioMax: Int,
)

class FactoryFilterRequest(
    val tagNo: String,
)

class FactoryFilterResponse(
    val tagList: ArrayList<FactoryTag>,
)

/**
 * 机身码绑定
 * @param state ClientState
 * @return Response
 */
@Throws(ApiHttpException::class, CancellationException::class)
suspend fun ApplibApi.factoryBind(state: ClientState, request: FactoryBindRequest): FactoryBindResponse? {
    // The path is relative, with no leading slash, like every endpoint path in this file.
    val urlString = "v1_0/api/factory/factory/bind"
    // The caller-built request is passed through unchanged, so the caller fills every binding
    // field, including the nullable factoryNo, stageNo and areaNo.
    return postJson(state, urlString, request = request)
}


class FactoryCoreParamsResponse(
    val list: ArrayList<FactoryCoreParamResponse>,
    val name: String,
)

class FactoryCoreParamsRequest(
    val tagNo: String,
)

/**
 * 当前标签获取芯体参数
 * @param state ClientState
 * @param request FactoryCoreParamsRequest
 * @return FactoryCoreParamsResponse
 */
@Throws(ApiHttpException::class, CancellationException::class)
suspend fun ApplibApi.factoryCoreParams(state: ClientState): FactoryCoreParamsResponse? {
    val urlString = "v1_0/api/factory/factory/coreParams"
    /**
     * Only the currently scanned tag number is sent, so a tag must have been scanned before this
     * is called.
     */
    val params = FactoryCoreParamsRequest(state.nowScanTagNo)
    return postJson(state, urlString, request = params)
}

/**
 * 批次信息
 * @param state ClientState
 * @param request FactoryFilterRequest
 * @return FactoryFilterResponse
 */
@Throws(ApiHttpException::class, CancellationException::class)
suspend fun ApplibApi.factoryFilterTag(state: ClientState): FactoryFilterResponse? {
    val urlString = "v1_0/api/factory/factory/filterTag"
    // Filters on the same scanned tag number that factoryCoreParams uses.
    val params = FactoryFilterRequest(state.nowScanTagNo)
    return postJson(state, urlString, request = params)
}

@Serializable
class FactorySpReplaceRequest(
    val deviceNo: String,
    val spareNo: String,
    val tagNo: String,
)

/**
 * Has no properties, so a non-null result carries nothing beyond the fact that it was returned.
 */
@Serializable
class FactorySpReplaceResponse()
suspend fun ApplibApi.factorySpReplace(state: ClientState): FactorySpReplaceResponse? {
    val urlString = "v1_0/api/factory/factory/sprep"
    val params = FactorySpReplaceRequest(
        deviceNo = state.nowDeviceInfo?.deviceNo ?: "",
        spareNo = state.nowSparePartNo,
        tagNo = state.nowSparePartInfo?.tag?.tagNo ?: ""
    )
    return postJson(state, urlString, request = params)
}
