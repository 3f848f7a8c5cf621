/*
 * Records which package installed the host app. initialize stores a context, asks PackageManager
 * for the installer and keeps the answer in companion state, and instance lazily wraps both
 * values. The lookup uses SignatureProvider's context, so SignatureProvider.initialize must have
 * run first.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context

class InstallerProvider(var context: Context, var installer: String?) {
    companion object {
        private lateinit var appContext: Context
        private var installerName: String? = null
        fun getContext(): Context {
            return appContext
        }

        fun getInstallerName(): String? {
            return installerName
        }

        fun setContext(context: Context) {
            this.appContext = context
        }

        fun setInstallerName(installer: String?) {
            this.installerName = installer
        }

        fun readInstallerPackage(): String? {
            // The package name comes from getPackageInfo on SignatureProvider's package, and the
            // installer is then read through this provider's context. getInstallerPackageName
            // yields null when no installer is known, which is why the result is nullable.
            return getContext().packageManager.getInstallerPackageName(
                SignatureProvider.getContext().packageManager.getPackageInfo(
                    SignatureProvider.getContext().packageName,
                    0
                ).packageName as String
            )
        }

        fun initialize(context: Context) {
            setContext(context)
            setInstallerName(readInstallerPackage())
        }

        private val InstallerProviderInitializer: () -> InstallerProvider = {
            try {
                InstallerProvider(
                    getContext(), getInstallerName()
                )
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException("InstallerProvider.init must be called before referencing the singleton instance")
            }
        }
        val instance: InstallerProvider by lazy(
            InstallerProviderInitializer
        )
    }
}
