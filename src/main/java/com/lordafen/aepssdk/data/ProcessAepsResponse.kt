package com.lordafen.aepssdk.data

/**
 * Reply of processaeps. statuscode "TXN" means success; data then holds the ResponseData fields,
 * status the message otherwise.
 */
data class ProcessAepsResponse(
    val statuscode: String? = null,
    val status: String? = null,
    val data: Any? = null
)
