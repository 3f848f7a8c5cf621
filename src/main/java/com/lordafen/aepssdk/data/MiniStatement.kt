package com.lordafen.aepssdk.data

/**
 * One mini statement row. txnType "DR" (any case) is a debit.
 */
data class MiniStatement(
    val date: String? = null,
    val narration: String? = null,
    val amount: String? = null,
    val txnType: String = ""
)
