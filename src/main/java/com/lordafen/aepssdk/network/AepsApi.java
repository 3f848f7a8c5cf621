/*
 * Declares two Retrofit POST calls whose paths resolve against the client's base URL; the trailing
 * Continuation makes each one a suspending call for coroutine callers.
 */
package com.lordafen.aepssdk.network;

import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsRequest;
import com.lordafen.aepssdk.data.ProcessAepsResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AepsApi {
    /**
     * Each map entry is sent as one form-encoded field of the request body.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("initiateipayaeps")
    Object initiateAeps(@FieldMap Map<String, String> data, Continuation<? super InitiateAepsResponse> continuation);

    /**
     * The request object becomes the body through the client's converter, and format=json is sent
     * as a query parameter.
     */
    @Headers("Accept: application/json")
    @POST("processaeps?format=json")
    Object processAeps(@Body ProcessAepsRequest request, Continuation<? super ProcessAepsResponse> continuation);
}
