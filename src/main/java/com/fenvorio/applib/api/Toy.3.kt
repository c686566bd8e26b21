package com.fenvorio.applib.api

// Project flows of another version (Toy, mProjectList). toyDeleteDraft moved to Toy.kt; nothing
// reads these, so this file stays out of the build.

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable
import java.nio.charset.StandardCharsets

val Toy = MutableStateFlow<ToyRes>(ToyRes(activeProjectId = defaultProjectId))
val mProjectList = MutableStateFlow<List<Project>>(listOf())
private val projectTimeStamp = MutableStateFlow<String>("")
