package com.lordafen.aepssdk.data

/**
 * Body of processaeps: the retailer's token, the transaction and where it comes from.
 */
data class ProcessAepsRequest(
    val apiToken: String?,
    val request: InRequest?,
    val source: String
)
