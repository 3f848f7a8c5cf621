package com.lordafen.aepssdk.data

/**
 * The data part of a successful ProcessAepsResponse.
 */
data class ResponseData(
    val amount: String? = null,
    val balance: String? = null,
    val wallet_txn_id: String? = null,
    val mini_statement: List<MiniStatement> = emptyList()
)
