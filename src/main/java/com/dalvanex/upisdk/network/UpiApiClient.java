package com.dalvanex.upisdk.network;

import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;
import com.dalvanex.upisdk.model.TransactionResponse;
import com.dalvanex.upisdk.utils.UpiSdkConstants;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit services of the UPI helper: order creation at the host's domain, and the payment report
 * to the callback URL the order names. Both send JSON and read JSON; answers are delivered on the
 * main thread (the listeners show dialogs).
 */
public class UpiApiClient {

    public interface OrderService {
        @POST(UpiSdkConstants.CREATE_ORDER_PATH)
        Call<OrderUpiResponse> createOrder(@Body HashMap<String, Object> request);
    }

    interface CallbackApi {
        @POST
        Call<TransactionRes> sendTransactionResponse(@Url String url, @Body TransactionResponse response,
                                                     @Query("hash") String hash);
    }

    /**
     * Posts to one callback URL; the hash goes in the query as "hash".
     */
    public static class CallbackService {
        private final CallbackApi api;
        private final String url;

        CallbackService(CallbackApi api, String url) {
            this.api = api;
            this.url = url;
        }

        public Call<TransactionRes> sendTransactionResponse(TransactionResponse response, String hash) {
            return api.sendTransactionResponse(url, response, hash);
        }
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static OrderService getOrderService(String domainName) {
        return retrofit(domainName.endsWith("/") ? domainName : domainName + "/").create(OrderService.class);
    }

    public static CallbackService getCallbackService(String callbackUrl) {
        String origin = HttpUrl.get(callbackUrl).resolve("/").toString();
        return new CallbackService(retrofit(origin).create(CallbackApi.class), callbackUrl);
    }
}
