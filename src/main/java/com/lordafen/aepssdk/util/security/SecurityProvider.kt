/*
 * Entry point for the SDK's startup checks: initialize stores the context, and runAllChecks hands
 * it to each provider in a fixed order.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context

internal class SecurityProvider(val context: Context) {
    companion object {
        private lateinit var appContext: Context
        fun getContext(): Context {
            return appContext
        }

        fun setContext(context: Context) {
            this.appContext = context
        }

        fun initialize(context: Context) {
            setContext(context)
            runAllChecks()
        }

        /**
         * SignatureProvider goes first because InstallerProvider reads SignatureProvider's
         * context. Nothing here catches exceptions, so a failure in one step, such as the
         * reflection in checkEmulator, skips every later step, including
         * SslPinningChecker.initialize.
         */
        fun runAllChecks() {
            SignatureProvider.initialize(getContext())
            CheckSystemProvider.checkEmulator(getContext())
            InstallerProvider.initialize(getContext())
            RootCheckerProvider.checkRoot(getContext())
            CheckDebugProvider.init(getContext())
            SslPinningChecker.initialize(getContext())
        }

        private val SecurityProviderInitializer: () -> SecurityProvider = {
            try {
                SecurityProvider(
                    getContext()
                )
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException("SecurityProvider.init must be called before referencing the singleton instance")
            }
        }
        val instance: SecurityProvider by lazy(
            SecurityProviderInitializer
        )
    }
}
