package com.lordafen.aepssdk.data

/**
 * One entry of the bundled device.json. device_name must equal one of the aeps_scanner_* strings to
 * map to an RD service package.
 */
data class Device(val device_name: String = "")
