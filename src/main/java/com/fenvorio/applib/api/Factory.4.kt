/*
 * Declares kotlinx.serialization request and response types for factory-test calls: the can list,
 * hardware counts, committing hardware, machine info looked up by code, main assembly numbers,
 * service queries and download file info. Several responses wrap their payload in a data field
 * next to a FactoryStatus.
 */
package com.fenvorio.applib.api

// Another product's device/hardware factory-test DTOs. factoryGetCanList moved to Factory.kt; nothing
// uses what is left, and its FactoryGetCanListRequest/Response redeclare the standalone files, so
// this file stays out of the build.

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import kotlinx.serialization.Serializable

// GetCanList
@Serializable
data class GetCanListReq(
  val fd: String,
  val partner_id: String,
  val device_sn: String,
)

/**
 * All four fields are strings, so updated_at is read as text here, not as the Long used in
 * QueryService.
 */
@Serializable
data class GetCanListResp(
  val c_path: String,
  val can_list: String,
  val c_version: String,
  val updated_at: String,
)

/**
 * Private, so only code in this file can build it.
 */
@Serializable
private data class FactoryGetCanListRequest(
  val code: String,
)

@Serializable
data class FactoryGetCanListResponse(
  val secret_key: String
)

// getHardwareCount

@Serializable
data class FactoryGetHardwareCountRequest(
  val models: String, // - 机器型号
  val series: String // - 系列名称
)

@Serializable
data class FactoryGetHardwareCountResponse(
  val num: Int
)

// commitHardware
@Serializable
data class FactoryCommitHardwareRequest(
  val code: String,
  val device_sn: String,
  val models: String,
  val series: String,
  val rid: String,
)

// 终端接口【出厂】

// 获取出厂机器信息
@Serializable
data class FactoryGetInstranceInfoWithCodeRequest(
  val code: String
)

/**
 * With no default on data, a reply without that field fails to decode. An empty JSON array gives
 * an empty list.
 */
@Serializable
data class FactoryGetInstranceInfoWithCodeResponse(
  val status: FactoryStatus,
  val data: List<FactoryGetInstranceInfoWithCodeResponseData>
)

/**
 * Each entry pairs an id with the models and series that FactoryGetHardwareCountRequest also
 * takes.
 */
@Serializable
data class FactoryGetInstranceInfoWithCodeResponseData(
  val id: String,
  val models: String,
  val series: String
)

@Serializable
data class FactoryMainAssemblyNumberRequest(
  val id: String,
)

/**
 * Carries a rid, the same field name FactoryCommitHardwareRequest sends.
 */
@Serializable
data class FactoryMainAssemblyNumberResponse(
  val rid: String
)


object FactoryService

/**
 * An object with no properties, so it encodes as an empty JSON object.
 */
@Serializable
private data object Empty

@Serializable
data class QueryService(
  val device: String,
  val partnumber: String,
  val updated_at: Long,
)


/**
 * Private wrapper that pairs the status with one QueryService.
 */
@Serializable
private data class FactoryQueryServiceResponse(
  val status: FactoryStatus,
  val data: QueryService,
)

@Serializable
data class FactoryDownloadFileInfoData(
  val url: String
)

/**
 * Same status-plus-data shape, with a single url as the payload.
 */
@Serializable
data class FactoryDownloadFileInfoResponse(
  val status: FactoryStatus,
  val data: FactoryDownloadFileInfoData
)
