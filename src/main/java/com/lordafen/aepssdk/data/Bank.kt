package com.lordafen.aepssdk.data

/**
 * One entry of the bundled bank.json. bank_iin is the bank's identification number sent with a
 * transaction; the names are shown and searched.
 */
data class Bank(
    val bank_name: String = "",
    val bank_sort_name: String = "",
    val bank_iin: String = ""
)
