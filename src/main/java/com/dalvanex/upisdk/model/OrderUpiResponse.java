package com.dalvanex.upisdk.model;

import java.util.List;

/**
 * The create-order reply: statusCode "SUCCESS" with the order id, its hash (SHA-512 of
 * "apiToken|orderId"), the UPI link values (payee VPAs, payee name, note) and the callback URL the
 * payment result is posted to. apiToken and allowedApiAppList are copied in from the request
 * before the payment starts.
 */
public class OrderUpiResponse {
    private String statusCode;
    private String status;
    private String orderId;
    private String hash;
    private IntentParams intentParams;
    private String callback;
    private String apiToken;
    private List<String> allowedApiAppList;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getHash() {
        return hash;
    }

    public IntentParams getIntentParams() {
        return intentParams;
    }

    public String getCallback() {
        return callback;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public List<String> getAllowedApiAppList() {
        return allowedApiAppList;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }

    @Override
    public String toString() {
        return "OrderUpiResponse{statusCode='" + statusCode + "', status='" + status + "', orderId='" + orderId
                + "', intentParams=" + intentParams + ", callback='" + callback + "'}";
    }

    /**
     * Values of the upi://pay link: pa the payee VPAs to choose from, pn the payee name, tn the note.
     */
    public static class IntentParams {
        private List<String> pa;
        private String pn;
        private String tn;

        public List<String> getPa() {
            return pa;
        }

        public String getPn() {
            return pn;
        }

        public String getTn() {
            return tn;
        }

        @Override
        public String toString() {
            return "IntentParams{pa=" + pa + ", pn='" + pn + "', tn='" + tn + "'}";
        }
    }
}
