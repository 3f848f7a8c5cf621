/*
 * Keeps an application context in companion state. checkRoot stores it, and instance lazily wraps
 * it in a RootCheckerProvider. Reading instance before checkRoot makes the lazy initializer throw
 * IllegalStateException.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context

class RootCheckerProvider(var context: Context) {
    companion object {
        private lateinit var appContext: Context
        fun getContext(): Context {
            return appContext
        }

        fun setContext(context: Context) {
            this.appContext = context
        }

        fun checkRoot(context: Context) {
            setContext(context)
        }

        private val RootCheckerProviderInitializer: () -> RootCheckerProvider = {
            try {
                RootCheckerProvider(
                    getContext()
                )
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException("RootCheckerProvider.init must be called before referencing the singleton instance")
            }
        }
        /**
         * The wrapper is created once, so a later checkRoot changes the companion context but not
         * an instance already built.
         */
        val instance: RootCheckerProvider by lazy(
            RootCheckerProviderInitializer
        )
    }
}
