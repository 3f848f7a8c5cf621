/*
 * Sets up a view model's network access: it takes the shared service from ApiClient, wraps it in
 * an ApiHolder, and creates two empty LiveData holders for the initiate and process responses.
 */
package com.lordafen.aepssdk.ui.action;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsResponse;
import com.lordafen.aepssdk.network.AepsApi;
import com.lordafen.aepssdk.network.ApiClient;

public final class AepsViewModel extends AndroidViewModel {
    public final ApiHolder repository;
    /**
     * Starts with no value, so observers receive nothing until a response is set.
     */
    public MutableLiveData<ProcessAepsResponse> processAepsResult;
    public MutableLiveData<InitiateAepsResponse> initiateAepsResult;

    public AepsViewModel(Application application) {
        super(application);
        AepsApi api = ApiClient.INSTANCE.getApiService();
        repository = new ApiHolder(api);
        processAepsResult = new MutableLiveData<>();
        initiateAepsResult = new MutableLiveData<>();
    }


}
