package com.lordafen.aepssdk.data

/**
 * The retailer the SDK acts for. apiToken is sent with every AEPS call.
 */
data class RetailerDetail(val apiToken: String)
