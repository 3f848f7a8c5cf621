package com.lordafen.aepssdk.app

import android.content.Context
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.util.config.AepsConfiguration
import com.lordafen.aepssdk.util.security.SecurityProvider

/**
 * The SDK's one shared state: the configuration SplashActivity.start stores, and the last process
 * response, which ScanFingerPrintActivity stores and ActionActivity reads after an OK result.
 */
class AepsSdkHolder private constructor() {
    internal var config: AepsConfiguration? = null
    var response: ProcessAepsResponse? = null

    companion object {
        val instance: AepsSdkHolder by lazy { AepsSdkHolder() }

        /**
         * Called once from the host Application's onCreate: runs the SDK's security checks with
         * the application. The checks only record what they find (see SecurityProvider).
         */
        @JvmStatic
        fun init(context: Context) {
            SecurityProvider.initialize(context)
        }
    }
}
