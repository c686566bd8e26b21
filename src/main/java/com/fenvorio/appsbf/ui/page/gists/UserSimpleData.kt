package com.fenvorio.appsbf.ui.page.gists

/**
 * 用户信息
 */
data class UserSimpleData(
  val userId: Int = 0,
  val mobilephone: String? = null,
  val email: String? = null,
  val nickname: String? = null,
  val avatar: String? = null,
  val isWechat: Boolean = false,
)
