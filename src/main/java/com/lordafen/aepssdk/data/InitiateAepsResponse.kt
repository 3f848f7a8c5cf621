package com.lordafen.aepssdk.data

/**
 * Reply of initiateipayaeps. statuscode "FAILED" or "RPI" ends the flow; otherwise the first
 * transaction's agent_id goes into the process request.
 */
data class InitiateAepsResponse(
    val statuscode: String? = null,
    val status: String? = null,
    val transactions: List<Transaction> = emptyList()
) {
    data class Transaction(val agent_id: String? = null)
}
