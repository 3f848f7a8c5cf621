/*
 * Static entry point and shared state for the order-then-pay flow. requestOrder validates the
 * request and fills its defaults, flattens it into a name/value map by reflection and enqueues the
 * create-order call. The OrderUpiCallback for that call stores the reply in orderResponse and
 * calls launchPayment, which builds and starts a UPI intent payment. sendTransactionResult later
 * posts the outcome with a SHA-512 hash to the callback URL held in the stored order. Order and
 * request live in static fields, so requestOrder must precede reportTransaction, and one flow is
 * tracked at a time.
 */
package com.dalvanex.upisdk;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvanex.upisdk.listeners.UpiResultListener;
import com.dalvanex.upisdk.model.OrderUpiRequest;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TRANSACTION_MODE;
import com.dalvanex.upisdk.model.TransactionRes;
import com.dalvanex.upisdk.model.TransactionResponse;
import com.dalvanex.upisdk.network.UpiApiClient;
import com.dalvanex.upisdk.utils.UpiAppSelector;
import com.dalvanex.upisdk.utils.UpiSdkConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpiOrderHelper {

    public static UpiAppSelector appSelector;
    public static OrderUpiResponse orderResponse;
    public static OrderUpiRequest orderRequest;


    public static void requestOrder(AppCompatActivity context, UpiResultListener listener, OrderUpiRequest request,FragmentManager fragmentManager ){
        // Assigned before validation, so even a rejected request replaces the one
        // reportTransaction reads.
        orderRequest = request;
        if(!validateRequest(request)){
            listener.onError("Please check order upi request parameters.");
            return;
        }
        try{
            // Only synchronous errors (client setup, reflection) land in the catch; network errors
            // arrive later in OrderUpiCallback.onFailure.
            UpiApiClient.getOrderService(request.getDomainName())
                    .createOrder(reflectGetters(request))
                    .enqueue(new OrderUpiCallback(request, listener,context,fragmentManager));
        }catch (Exception e){
            e.printStackTrace();
            listener.onError(e.getMessage());
        }
    }

    /**
     * An empty apiToken or amt rejects the request; an empty type becomes "main" and an empty
     * format "json", changing the caller's object in place.
     */
    public static boolean validateRequest(OrderUpiRequest request){
        if(request.getApiToken().equals("")){
            return false;
        }
        if(request.getAmt().equals("")){
            return false;
        }
        if(request.getType().equals("")){
            request.setType("main");
        }
        if(request.getFormat().equals("")){
            request.setFormat("json");
        }
        return true;
    }


    // Maps every getter's value (null as "") to its name without the "get" prefix.
    public static HashMap<String, Object> reflectGetters(Object obj) throws
            IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Every public method, including inherited ones, whose name starts with "get" is invoked
        // with no arguments; "getApiToken" becomes key "ApiToken".
        Method[] objectGetters = obj.getClass().getMethods();
        HashMap<String,Object> dataHashMap = new HashMap<>();
        for(Method g: objectGetters){
            if (g.getName().startsWith("get") && !g.getName().startsWith("getClass")){
                Object rs = g.invoke(obj);
                if(rs!= null){
                    dataHashMap.put(g.getName().substring(3),rs);
                }else{
                    dataHashMap.put(g.getName().substring(3),"");
                }
            }
        }
        return dataHashMap;
    }

    public static String sha512Hex(String input)
    {

        String hashtext = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that setting.
            byte[] messageDigest = md.digest(input.getBytes());

            // Signum 1 reads the digest as non-negative, so toString(16) never yields a minus
            // sign.
            BigInteger no = new BigInteger(1, messageDigest);

            hashtext = no.toString(16);

            // Leading zeros dropped by toString are put back: SHA-512 is 128 hex digits.
            while (hashtext.length() < 128)
            {
                hashtext = "0" + hashtext;
            }

        }
        catch (NoSuchAlgorithmException e)
        {
            // When SHA-512 is unavailable the method returns null, which OrderUpiCallback checks
            // before comparing.
            e.printStackTrace();
        }
        return hashtext;
    }

    public static void launchPayment(AppCompatActivity context, OrderUpiResponse order,OrderUpiRequest request,
                                     UpiResultListener listener, String vpa){
        startPayment(context, order, request, listener, vpa);
    }

    public static void startPayment(AppCompatActivity context,OrderUpiResponse response,OrderUpiRequest request,
                                     UpiResultListener listener,String vpa){
        // Copies the token and allowed-app list onto the response because the builder is given
        // only the context and the response.
        response.setApiToken(request.getApiToken());
        response.setAllowedApiAppList(request.getAllowedApiAppList());
        // The id is the first 10 characters of a random UUID plus "UPI": "3f2a9c1e-47b0-..." gives
        // "3f2a9c1e-4UPI".
        String transectionCode = UUID.randomUUID().toString().substring(0, 10)+"UPI";
        String transactionRefId = UUID.randomUUID().toString().substring(0, 10);

        UpiIntentPayment payment = new UpiIntentPayment.UpiIntentPaymentBuilder(context, response)

                .setPayeeVpa(vpa)
                .setPayeeName(response.getIntentParams().getPn().length()==0?"Example Merchant":response.getIntentParams().getPn())
                .setTransactionId(transectionCode)
                .setTransactionRefId(transactionRefId)
                .setDescription(response.getIntentParams().getTn())

                .setAmount(String.valueOf(Double.parseDouble(request.getAmt())))
                .setTransactionMode(TRANSACTION_MODE.DEFAULT)
                .build();

        // The listener is attached before startPayment so the payment result can reach it.
        payment.setPaymentListener(listener);
        payment.startPayment();

    }

    public static void sendTransactionResult(TransactionResponse response, UpiResultListener listener){
        reportTransaction(response, listener);
    }

    /**
     * Depends on the static orderResponse and orderRequest left by the current flow; format is
     * forced to "json" and generatedUri cleared before sending.
     */
    public static void reportTransaction(final TransactionResponse response, final UpiResultListener listener){
        try{
            response.setOrderId(orderResponse.getOrderId());
            response.setFormat("json");
            response.setAmt(orderRequest.getAmt());
            response.setGeneratedUri(null);

            // Fields are orderId|apiToken|amt|null|status, where the fourth is the literal text
            // "null"; e.g. "42|abc|100|null|SUCCESS".
            String toHash = orderResponse.getOrderId()+"|"+orderRequest.getApiToken()+"|"+orderRequest.getAmt()+"|"+null+"|"+response.getStatus();
            Log.d("MyTag","To generate hash for order = "+orderResponse.getOrderId());
            String generatedHas = sha512Hex(toHash);
            Log.d("MyTag","Generated has = " + URLEncoder.encode(generatedHas));
            Log.d(UpiSdkConstants.TAG,"Transaction Response = " + response.toString());
            // The map is built only for logging; the call below sends the response object itself.
            HashMap<String,Object> payload = reflectGetters(response );
            Log.d(UpiSdkConstants.TAG,"Transaction Response = " + payload.toString());
            // The hash travels alongside the response to the callback URL taken from the stored
            // order.
            UpiApiClient.getCallbackService(orderResponse.getCallback())
                    .sendTransactionResponse(response,generatedHas)
                    .enqueue(new Callback<TransactionRes>() {
                        @Override
                        public void onResponse(Call<TransactionRes> call, Response<TransactionRes> response) {
                            TransactionRes res = response.body();
                            // A missing body, e.g. after a non-2xx reply, becomes a TransactionRes
                            // such as "HTTP 500 Internal Server Error" with the stored order id.
                            if (res == null) {
                                res = new TransactionRes("HTTP " + response.code() + " " + response.message(),
                                        UpiOrderHelper.getOrderResponse().getOrderId());
                            }
                            Log.d("MyTag Success = ", res.toString());
                            listener.onTransactionResult(res);
                        }
                        @Override
                        public void onFailure(Call<TransactionRes> call, Throwable t) {
                            Log.d("MyTag Failure = ", "network exception = "+ t.getMessage());
                            // A network failure is also delivered through onTransactionResult, so
                            // the listener gets one result callback whatever happens.
                            listener.onTransactionResult(new TransactionRes(t.getMessage(),UpiOrderHelper.getOrderResponse().getOrderId()));
                        }
                    });
        }catch (Exception e){
            // Synchronous failures in building or sending the report are likewise turned into a
            // TransactionRes rather than onError.
            Log.d("MyTag", "exception = " + e.getMessage());
            listener.onTransactionResult(new TransactionRes(e.getMessage(),orderResponse.getOrderId()));
        }

    }


    /**
     * The same SHA-512 hex routine verifies the order hash in OrderUpiCallback.
     */
    public static String computeHash(String inputString){
        return sha512Hex(inputString);
    }

    public static OrderUpiResponse getOrderResponse() {
        return orderResponse;
    }

    /**
     * Returns its argument so a caller can use the stored value in the same expression.
     */
    public static OrderUpiResponse setOrderResponse(OrderUpiResponse orderResponse) {
        UpiOrderHelper.orderResponse = orderResponse;
        return orderResponse;
    }

    public static UpiAppSelector getAppSelector() {
        return appSelector;
    }

    /**
     * Returning the selector lets OrderUpiCallback store it and attach its listener in one chained
     * statement.
     */
    public static UpiAppSelector setAppSelector(UpiAppSelector appSelector) {
        UpiOrderHelper.appSelector = appSelector;
        return appSelector;
    }
}
