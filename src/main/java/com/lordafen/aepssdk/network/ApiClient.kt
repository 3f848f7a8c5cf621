/*
 * Builds the one Retrofit AepsApi that the SDK uses. Its OkHttp client logs only request lines,
 * pins certificates for the configured domain and uses a Gson converter, and all of this is
 * created the first time the object is accessed.
 */
package com.lordafen.aepssdk.network

import com.lordafen.aepssdk.app.AepsSdkHolder
import com.google.gson.Gson
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit builder for the AEPS network layer.
 */
object ApiClient {

    /**
     * Evaluated once, when ApiClient is first accessed, so AepsSdkHolder's config and its
     * sslPinningConfiguration must already be set, or the !! throws. The base URL is that pinned
     * domain followed by /ws/mobile/v5/, and strict is passed so pinning is switched on.
     */
    val apiService: AepsApi = buildRetrofitForUrl(
        url = "https://${AepsSdkHolder.instance.config?.sslPinningConfiguration!!.domain}/ws/mobile/v5/",
        strict = true
    ).create(AepsApi::class.java)

    private fun createHttpClient(logging: Boolean, strict: Boolean): OkHttpClient {
        val http = OkHttpClient.Builder()
        val log = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
        if (logging) {
            // Request and response bodies carry Aadhaar and biometric data, so only the request line is logged
            log.level = HttpLoggingInterceptor.Level.BASIC
            http.addInterceptor(log)
        }
        if (strict) {
            val pinning = AepsSdkHolder.instance.config?.sslPinningConfiguration!!
            // Registers every configured pin for that single host, so OkHttp rejects a connection
            // to it when the certificate chain matches none of the pins.
            http.certificatePinner(CertificatePinner.Builder().add(pinning.domain, *pinning.pins.toTypedArray()).build())
        }

        return http.build()
    }

    private fun buildRetrofit(url: String, client: OkHttpClient): Retrofit =
        Retrofit.Builder().baseUrl(url).client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson())).build()

    private fun buildRetrofitForUrl(
        url: String,
        logging: Boolean = true,
        strict: Boolean = false
    ): Retrofit = buildRetrofit(url, createHttpClient(logging, strict))
}
