package com.fenvorio.applib.api

// The cart module of another version (toyCartItems, Toy.del, a third BareResponse), once ToyKt.kt.
// Nothing calls it, and it redeclares BareResponse and ToyCartItemsRequest, so this file stays out
// of the build.

import com.fenvorio.applib.ApiHttpClient.postJson
import com.fenvorio.applib.ClientState

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class BareResponse (val data: JsonObject? = null, val code: Int = 0, val msg: String? = null)


@Serializable
class ToyCartItemsRequest (val data: ToyCartItemsRequestData)

@Serializable
class ToyCartItemsRequestData (val cart: List<Cart>)

/**
 * Every field has a default, so a reply carrying only a code still decodes.
 */
@Serializable
class ToyCartItemsResponse (val data: ToyCartItemsResponseData? = null, val code: Int = 0, val msg: String? = null)

@Serializable
class ToyCartItemsResponseData (val toys: List<Toy>? = null)

suspend fun ClientState.toyCartItems(request: ToyCartItemsRequest): ToyCartItemsResponse?{
  return postJson<ToyCartItemsRequest, ToyCartItemsResponse>(this, "v1_0/api/toy/cart/cartItems", request)
}

suspend fun Toy.del(state: ClientState): ToyListResponse?{
  // The delete endpoint takes a list, so this toy is sent as a one-item list.
  return postJson<ToyListRequest, ToyListResponse>(state, "v1_0/api/toy/del", ToyListRequest(toys=listOf(this)))
}

@Serializable
class ToyCartRequest (val data: ToyCartRequestData)

@Serializable
class ToyCartRequestData (val toyID: String, val quantity: Int)

@Serializable
class ToyCartResponse (val data: ToyCartResponseData? = null, val code: Int = 0, val msg: String? = null)

/**
 * Fields missing from the reply decode as isExceed false and leftover -1, so -1 means no count was
 * sent.
 */
@Serializable
class ToyCartResponseData (val isExceed: Boolean = false, val leftover: Int = -1)
