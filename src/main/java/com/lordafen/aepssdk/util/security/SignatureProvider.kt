/*
 * Captures the host app's signing certificate as Base64 digest text. initialize stores a context
 * and the result of computeSignature in companion state, and instance lazily wraps both.
 * computeSignature reads package info, picks the signing API by Android version, hashes each
 * signer and keeps the encoded text.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

class SignatureProvider(var context: Context, var signature: String?) {
    companion object {
        private lateinit var appContext: Context
        private var signature: String? = null
        fun getContext(): Context {
            return appContext
        }

        fun getSignature(): String? {
            return signature
        }

        fun setContext(context: Context) {
            this.appContext = context
        }

        fun setSignature(signature: String?) {
            this.signature = signature
        }

        @SuppressLint("PackageManagerGetSignatures")
        fun computeSignature(): String {
            var signature = ""
            // Any exception in the lookup or hashing is swallowed, and the literal string "null"
            // is returned rather than a Kotlin null, so callers always receive a non-null value.
            return try {
                // Read package info
                val packageInfo = getContext().packageManager.getPackageInfo(
                    getContext().packageName,
                    0
                )
                val packageName = packageInfo.packageName as String
                var signatures: Array<Signature>
                // From Android P the signing certificates come from
                // signingInfo.apkContentsSigners; earlier versions use the older signatures array.
                signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    getContext().packageManager
                        .getPackageInfo(
                            packageName,
                            PackageManager.GET_SIGNING_CERTIFICATES
                        )
                        .signingInfo.apkContentsSigners
                } else {
                    getContext().packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNATURES
                    )
                        .signatures
                }

                // getInstance throws if no installed provider supports the "SHA" name, and that
                // failure also ends in the catch below.
                val messageDigest = MessageDigest.getInstance("SHA")

                // compute signatures
                for (sig in signatures) {
                    messageDigest.update(sig.toByteArray())
                    // digest() resets the MessageDigest, so each pass hashes only the current
                    // signer, and the variable ends up holding the last signer's hash; with no
                    // signers it stays empty. Base64.DEFAULT wraps lines and ends the text with a
                    // newline, which matters when comparing values.
                    signature = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT)
                    Log.d("MyTag", "Signature = $signature")
                }
                signature
            } catch (e: java.lang.Exception) {
                "null"
            }
        }

        fun initialize(context: Context) {
            setContext(context)
            setSignature(computeSignature())
        }

        private val SignatureProviderInitializer: () -> SignatureProvider = {
            try {
                SignatureProvider(
                    getContext(), getSignature()
                )
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException("SignatureProvider.init must be called before referencing the singleton instance")
            }
        }
        val instance: SignatureProvider by lazy(
            SignatureProviderInitializer
        )
    }
}
