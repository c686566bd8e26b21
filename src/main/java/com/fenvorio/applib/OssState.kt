/*
 * Holds one OSSClient for callers to share; it adds no behavior.
 */
package com.fenvorio.applib

import com.alibaba.sdk.android.oss.OSSClient

class OssState(
    val client: OSSClient
)
