/*
 * Handles the reply to the create-order request made by UpiOrderHelper.requestOrder. The response
 * is stored in UpiOrderHelper's static state, then checked for a "SUCCESS" status code and for a
 * hash that must equal the SHA-512 of "apiToken|orderId". Only after both checks pass is the
 * listener told the order was created and payment launched. With more than one payee VPA, a
 * selector dialog is shown and payment starts from its selection callback; with one, payment
 * starts at once. Network failures go straight to listener.onError.
 */
package com.dalvanex.upisdk;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvanex.upisdk.listeners.UpiResultListener;
import com.dalvanex.upisdk.model.OrderUpiRequest;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.utils.UpiAppSelector;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderUpiCallback implements Callback<OrderUpiResponse> {

    private final OrderUpiRequest request;
    private final UpiResultListener listener;
    private final AppCompatActivity activity;
    private final FragmentManager fragmentManager;

    OrderUpiCallback(OrderUpiRequest request, UpiResultListener listener, AppCompatActivity activity, FragmentManager fragmentManager) {
        this.request = request;
        this.listener = listener;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onResponse(Call<OrderUpiResponse> call, Response<OrderUpiResponse> response) {
        // Stored before any check, so a null or failed reply still replaces the shared
        // orderResponse that reportTransaction later reads.
        UpiOrderHelper.setOrderResponse(response.body());
        if(UpiOrderHelper.getOrderResponse() != null){
            // Only the exact code "SUCCESS" continues; any other code reports getStatus(), not the
            // status code, to the listener.
            if(UpiOrderHelper.getOrderResponse().getStatusCode().equals("SUCCESS")){
                //do nothing
            }else{
                Log.d("MyTag", UpiOrderHelper.getOrderResponse().toString());
                listener.onError(UpiOrderHelper.getOrderResponse().getStatus());
                return;
            }
            // Example: token "abc" and order id "42" give the string "abc|42", hashed to 128
            // lowercase hex digits.
            String hashString = request.getApiToken()+"|"+ UpiOrderHelper.getOrderResponse().getOrderId();
            String has = UpiOrderHelper.computeHash(hashString);
            Log.d("MyTag", UpiOrderHelper.getOrderResponse().getOrderId() +" = "+has);
            String receivedHash = UpiOrderHelper.getOrderResponse().getHash();
            // The comparison is byte-exact, so the server's hash must use the same lowercase hex
            // form; has is null only when SHA-512 is unavailable.
            if(has != null && MessageDigest.isEqual(receivedHash.getBytes(StandardCharsets.UTF_8), has.getBytes(StandardCharsets.UTF_8))){
                Log.d("MyTag", UpiOrderHelper.getOrderResponse().toString());
                // onOrderCreated fires before payment launches, on both the dialog path and the
                // direct path.
                listener.onOrderCreated(UpiOrderHelper.getOrderResponse());
                List<String> vpaList =  UpiOrderHelper.getOrderResponse().getIntentParams().getPa();
                // Two or more VPAs lead to the selector; a list of exactly one launches payment
                // directly with that entry.
                if(vpaList.size()>1){
                    //show upi apps and then initiate payment
                    Gson gson = new Gson();
                    // The VPA list reaches the selector as a JSON string, and the dialog instance
                    // is kept in UpiOrderHelper's static field.
                    UpiOrderHelper.setAppSelector(UpiAppSelector.newInstance(gson.toJson(vpaList))).setAppSelectionListener(new AppSelectionListener());
                    UpiOrderHelper.getAppSelector().show(fragmentManager,"upiSelectionDialog");
                }else{
                    //initiate payment
                    UpiOrderHelper.launchPayment(activity,UpiOrderHelper.getOrderResponse(),request,listener,vpaList.get(0));
                }
            }else{
                listener.onError("Something went wrong. Request hash done not match. Please try again!");
                return;
            }
        }else{
            listener.onError("Something went wrong. Order response is null. Please try again!");
        }
    }

    @Override
    public void onFailure(Call<OrderUpiResponse> call, Throwable t) {
        t.printStackTrace();
        listener.onError(t.getMessage());
    }

    /**
     * Reads the order from UpiOrderHelper when the user picks, not the response this callback
     * received, so the shared field decides which order is paid.
     */
    private class AppSelectionListener implements UpiAppSelector.AppSelectionInterface{
        @Override
        public void onAppSelected(String vpa) {
            UpiOrderHelper.launchPayment(activity,UpiOrderHelper.getOrderResponse(),request,listener,vpa);
        }
    }
}
