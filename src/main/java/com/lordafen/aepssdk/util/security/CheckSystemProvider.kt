/*
 * Flags an emulator by reading Android system properties through reflection. checkEmulator stores
 * the context and sets a companion flag from three property tests, and instance lazily wraps the
 * context and the flag. checkEmulator must run before instance is first read.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context
import java.lang.reflect.InvocationTargetException

class CheckSystemProvider(var context: Context, var emulator: Boolean) {
    companion object {
        private lateinit var appContext: Context
        private var emulatorFlag = false
        fun getContext(): Context {
            return appContext
        }

        fun isEmulatorFlag(): Boolean {
            return emulatorFlag
        }

        fun setContext(context: Context) {
            this.appContext = context
        }

        fun setEmulatorFlag(emulator: Boolean) {
            this.emulatorFlag = emulator
        }

        @SuppressLint("PrivateApi")
        @Throws(
            ClassNotFoundException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class,
            IllegalAccessException::class
        )
        /**
         * SystemProperties is a hidden platform class, so it is reached by name. Because get is
         * static, the object passed to invoke is ignored. Reflection failures are not caught here
         * and propagate to the caller.
         */
        fun getSystemProperty(key: String?): String {
            val systemPropertyClazz = Class.forName("android.os.SystemProperties")
            return systemPropertyClazz.getMethod("get", String::class.java)
                .invoke(systemPropertyClazz, key) as String
        }

        fun checkEmulator(context: Context) {
            setContext(context)
            // The tests run in order and stop at the first match: ro.hardware "goldfish" sets true
            // without reading the other two keys. An unset ro.kernel.qemu reads back as empty, so
            // only a present value counts.
            setEmulatorFlag(
                getSystemProperty("ro.hardware").contains("goldfish") ||
                        getSystemProperty("ro.kernel.qemu").isNotEmpty() ||
                        getSystemProperty("ro.product.model") == "sdk"
            )
        }

        private val CheckSystemProviderInitializer: () -> CheckSystemProvider = {
            try {
                CheckSystemProvider(getContext(), isEmulatorFlag())
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException("CheckSystemProvider.init must be called before referencing the singleton instance")
            }
        }
        val instance: CheckSystemProvider by lazy(
            CheckSystemProviderInitializer
        )
    }
}
