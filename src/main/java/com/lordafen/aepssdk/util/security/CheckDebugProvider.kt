/*
 * Records whether the host app is built debuggable. init stores a context and reads the debuggable
 * flag from its ApplicationInfo into companion state, and instance lazily wraps both values. init
 * must run before instance is first read.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import android.content.pm.ApplicationInfo

class CheckDebugProvider(var context: Context, var debuggable: Boolean) {
    companion object {

        private lateinit var appContext: Context
        private var debugFlag = false
        fun getContext(): Context {
            return appContext
        }

        fun isDebugFlag(): Boolean {
            return debugFlag
        }

        fun setContext(context: Context) {
            this.appContext = context
        }

        fun setDebugFlag(debuggable: Boolean) {
            this.debugFlag = debuggable
        }

        fun init(context: Context) {
            setContext(context)
            setDebugFlag(isAppDebuggable())
        }

        fun isAppDebuggable(): Boolean {
            // The flag is tested with a bitwise and, so other bits in flags do not affect the
            // result.
            return (getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }

        private val CheckDebugProviderInitializer: () -> CheckDebugProvider = {
            try {
                CheckDebugProvider(getContext(), isDebugFlag())
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException("CheckDebugProvider.init must be called before referencing the singleton instance")
            }
        }
        /**
         * Built once on first access, the instance keeps the values current at that moment; a
         * later init does not update it.
         */
        val instance: CheckDebugProvider by lazy(
            CheckDebugProviderInitializer
        )
    }
}
