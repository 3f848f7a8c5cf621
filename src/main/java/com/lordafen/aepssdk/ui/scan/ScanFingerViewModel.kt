/*
 * Runs the scan screen's two AEPS requests and publishes a LOADING/DISMISS state plus each
 * response through LiveData. Each public method sets LOADING on the calling thread, then launches
 * in viewModelScope, collects the repository's single-value flow, and sets DISMISS before posting
 * the result. A failed initiate only dismisses, while a failed process also posts a fallback
 * response that carries a localized error status.
 */
package com.lordafen.aepssdk.ui.scan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.network.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanFingerViewModel(application: Application) : AndroidViewModel(application) {
    private val repository=ScanFingerRepository(ApiClient.apiService)
    val processAepsResult = MutableLiveData<ProcessAepsResponse>()
    val initiateAepsResult = MutableLiveData<InitiateAepsResponse>()

    val state = MutableLiveData<ScanState>()

    fun initiateAepsTransaction(params: Map<String, String>) {
        // Set synchronously before the launch, so observers see LOADING even if the request fails
        // at once.
        state.value = ScanState.LOADING
        viewModelScope.launch {
            try {
                // This is the coroutine's own context, so there is no thread switch, and
                // collection stays on viewModelScope's main dispatcher, where LiveData.value may
                // be set.
                withContext(coroutineContext) {
                    repository.initiateAepsTransaction(params)
                }.collect{
                    // Emit the result to the LiveData
                    state.value = ScanState.DISMISS
                    initiateAepsResult.value = it
                }
            } catch (e: Exception) {
                // Rethrow cancellation so that clearing the ViewModel ends the coroutine instead
                // of posting DISMISS.
                if (e is CancellationException) throw e
                state.value = ScanState.DISMISS
            }
        }
    }

    fun processAeps(request: ProcessAepsRequest) {
        state.value = ScanState.LOADING
        viewModelScope.launch {
            try {
                withContext(coroutineContext) {
                    repository.processAeps(request)
                }.collect{
                    // Emit the result to the LiveData
                    state.value = ScanState.DISMISS
                    processAepsResult.value = it
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                state.value = ScanState.DISMISS
                // A non-TXN reply with a message, so the caller shows the failure.
                processAepsResult.value = ProcessAepsResponse(
                    status = getApplication<Application>().getString(R.string.aeps_something_went_wrong)
                )
            }
        }
    }
}
