package com.lordafen.aepssdk.util.security

import android.content.Context
import android.util.Base64
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import java.net.URL
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection

class SslPinningChecker(var context: Context) {
    companion object {
        private lateinit var appContext: Context
        fun getContext(): Context {
            return appContext
        }

        fun setContext(context: Context) {
            this.appContext = context
        }

        /**
         * Must run before get, which builds the checker from this context.
         */
        fun initialize(context: Context) {
            setContext(context)
        }

        private val SslPinningCheckerInitializer: () -> SslPinningChecker = {
            try {
                SslPinningChecker(getContext())
            } catch (e: UninitializedPropertyAccessException) {
                throw IllegalStateException("SslPinningChecker.initialize must be called before referencing the singleton instance")
            }
        }
        private val instance: SslPinningChecker by lazy(
            SslPinningCheckerInitializer
        )

        fun get(): SslPinningChecker {
            return instance
        }
    }

    /**
     * Opens a TLS connection to https://domain/ and answers true only when the SHA-256 hash of the
     * public key of one of the certificates the server presents is one of the configured pins. Any
     * failure (no connection, handshake refused, no pin matching) answers false. The connection
     * runs on its own thread, since the caller may be the main thread, and this call waits for it.
     */
    fun check(configuration: SslPinningConfiguration): Boolean {
        var pinned = false
        val worker = Thread {
            pinned = try {
                val connection = URL("https://${configuration.domain}/").openConnection() as HttpsURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                try {
                    connection.connect()
                    connection.serverCertificates.any { certificate ->
                        val hash = Base64.encodeToString(
                            MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded),
                            Base64.NO_WRAP
                        )
                        configuration.pins.any { pin -> pin.removePrefix("sha256/") == hash }
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                false
            }
        }
        worker.start()
        worker.join()
        return pinned
    }
}
