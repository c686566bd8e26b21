package com.fenvorio.applib.api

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

@Serializable
data class GetCanListResp(
  val c_path: String,
  val can_list: String,
  val c_version: String,
  val updated_at: String,
)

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

@Serializable
data class FactoryGetInstranceInfoWithCodeResponse(
  val status: FactoryStatus,
  val data: List<FactoryGetInstranceInfoWithCodeResponseData>
)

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

@Serializable
data class FactoryMainAssemblyNumberResponse(
  val rid: String
)


object FactoryService

@Serializable
private data object Empty

@Serializable
data class QueryService(
  val device: String,
  val partnumber: String,
  val updated_at: Long,
)


/**
 * Returns null on any failure or cancellation.
 */
suspend fun ClientState.factoryGetCanList(code: String): FactoryGetCanListResponse? {
  val path = "v1_0/api/factory/factory/getCanList"
  try {
    Log.d("appsbf-info", "postJson: $path ; isLoading=false")
    val response = ApiHttpClient.client.post("$backendUrlStart/$path") {
      contentType(ContentType.Application.Json)
      with(ApiHttpClient) { setDefaultHeaders(token) }
      Log.d("appsbf", "urlString: $path => setDefaultHeaders")
      setBody(FactoryGetCanListRequest(code))
    }
    // Only a ByteArrayContent body can be logged as text; other bodies log their content type and
    // length.
    val content = response.request.content
    val requestText = if (content is OutgoingContent.ByteArrayContent) {
      content.bytes().decodeToString()
    } else {
      "${content.contentType} length: ${content.contentLength}"
    }
    Log.d("appsbf-info", "postJson: request: $requestText")
    var errorText: String? = null
    // errorText is set only when a 2xx body fails to parse; for other statuses it stays null.
    if (response.status.value in 200..299) {
      try {
        return response.body<FactoryGetCanListResponse?>()
      } catch (e: JsonConvertException) {
        // keep the raw body text for the error report
        response.content.read { buffer ->
          errorText = StandardCharsets.UTF_8.decode(buffer).toString()
        }
      }
    }
    // A non-2xx status, or a 2xx body that fails to parse, ends here. The body is read as
    // BareResponse and its msg and code go into ApiHttpException, which the Throwable handler
    // below catches.
    val bare = response.body<BareResponse>()
    throw ApiHttpException(bare.msg, bare.code, response.request, errorText, token)
  } catch (e: CancellationException) {
    Log.d("appsbf", "postJson cancel: $path")
    return null
  } catch (e: Throwable) {
    exceptionQueue.onNext(e)
    return null
  }
}

@Serializable
private data class FactoryQueryServiceResponse(
  val status: FactoryStatus,
  val data: QueryService,
)

@Serializable
data class FactoryDownloadFileInfoData(
  val url: String
)

@Serializable
data class FactoryDownloadFileInfoResponse(
  val status: FactoryStatus,
  val data: FactoryDownloadFileInfoData
)
