/*
 * Wraps the two AEPS network calls in cold flows, so each request runs only when a collector
 * starts and emits its single response once, with errors left for the collector.
 */
package com.lordafen.aepssdk.ui.scan

import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.AepsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ScanFingerRepository(private val api: AepsApi) {

    // Initiate Aeps
    suspend fun initiateAepsTransaction(params: Map<String, String>): Flow<InitiateAepsResponse> = flow {
        // The api call runs on each collection, so collecting this flow twice sends two requests.
        emit(api.initiateAeps(params))
    }

    // Process Aeps
    suspend fun processAeps(request: ProcessAepsRequest): Flow<ProcessAepsResponse> = flow {
        emit(api.processAeps(request))
    }
}
