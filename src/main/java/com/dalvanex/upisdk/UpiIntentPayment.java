package com.dalvanex.upisdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvanex.upisdk.listeners.UpiResultListener;
import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TRANSACTION_MODE;
import com.dalvanex.upisdk.model.TransactionResponse;
import com.dalvanex.upisdk.utils.UpiSdkConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays an order with a UPI app: opens a upi://pay link (offered to the order's allowed UPI apps
 * when it names any) and reports the app's answer through UpiOrderHelper.sendTransactionResult.
 */
public class UpiIntentPayment {

    /**
     * Supplies the activity result registry the chooser is launched through and answered on.
     */
    private final AppCompatActivity activity;
    private final OrderUpiResponse order;
    private String payeeVpa;
    private String payeeName;
    private String transactionId;
    private String transactionRefId;
    private String description;
    private String amount;
    /**
     * Read when the answer arrives rather than when startPayment runs, so the value current at
     * that moment is used.
     */
    private UpiResultListener listener;
    /**
     * Kept as a field so the result callback can unregister its own registration.
     */
    private ActivityResultLauncher<Intent> launcher;

    private UpiIntentPayment(UpiIntentPaymentBuilder builder) {
        activity = builder.activity;
        order = builder.order;
        payeeVpa = builder.payeeVpa;
        payeeName = builder.payeeName;
        transactionId = builder.transactionId;
        transactionRefId = builder.transactionRefId;
        description = builder.description;
        amount = builder.amount;
    }

    public void setPaymentListener(UpiResultListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the chooser of UPI apps for the link. The answer arrives in the activity's result
     * registry, is parsed from the app's "response" extra (txnId=..&responseCode=..&Status=..&
     * txnRef=..) and is reported; no answer counts as Status FAILURE.
     */
    public void startPayment() {
        // Each parameter is one key of the link: pa payee VPA, pn payee name, tid and tr the two
        // ids, tn the note, am the amount, cu fixed to INR; Uri.Builder percent-encodes every
        // value.
        Uri.Builder link = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", payeeVpa)
                .appendQueryParameter("pn", payeeName)
                .appendQueryParameter("tid", transactionId)
                .appendQueryParameter("tr", transactionRefId)
                .appendQueryParameter("tn", description)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR");
        final Uri uri = link.build();
        // ACTION_VIEW on a upi link is answered by any installed app that handles the upi scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        List<Intent> appIntents = new ArrayList<>();
        if (order.getAllowedApiAppList() != null) {
            for (String packageName : order.getAllowedApiAppList()) {
                appIntents.add(new Intent(intent).setPackage(packageName));
            }
        }
        // With allowed apps [A, B, C], the chooser's target is A's intent and B and C follow as
        // initial intents; with a null or empty list, the unbound intent is offered to every
        // matching app.
        Intent chooser = Intent.createChooser(appIntents.isEmpty() ? intent : appIntents.remove(0), "Pay with");
        if (!appIntents.isEmpty()) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, appIntents.toArray(new Parcelable[0]));
        }

        // The callback reads launcher, which is assigned here before launch, so it is set by the
        // time any answer arrives.
        launcher = activity.getActivityResultRegistry().register(UpiSdkConstants.UPI_PAYMENT_RESULT_KEY,
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Drops this one-time registration once its answer has come, before the result
                    // is reported.
                    launcher.unregister();
                    UpiOrderHelper.sendTransactionResult(readAnswer(result, uri.toString()), listener);
                });
        launcher.launch(chooser);
    }

    /**
     * Called from the host's onCreate, so that an answer arriving after the host was recreated
     * while the UPI app was in front is still read and reported to the new host. An order lost
     * with the process is not reported.
     */
    public static void registerForResult(AppCompatActivity activity, UpiResultListener listener) {
        // Registering with the activity as lifecycle owner must happen before it is started, hence
        // onCreate; the registry removes the registration when the activity is destroyed.
        activity.getActivityResultRegistry().register(UpiSdkConstants.UPI_PAYMENT_RESULT_KEY, activity,
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // When no order is held, for instance after the process was restarted, the
                    // answer is dropped.
                    if (UpiOrderHelper.getOrderResponse() != null) {
                        // generatedUri is null because the link was built by the earlier instance.
                        UpiOrderHelper.sendTransactionResult(readAnswer(result, null), listener);
                    }
                });
    }

    /**
     * Parses the response extra into a TransactionResponse:
     * "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1" gives txnId T1, responseCode 00, status
     * SUCCESS, txnRef R1 and approvalRefNo null.
     */
    private static TransactionResponse readAnswer(ActivityResult result, String generatedUri) {
        // status starts as FAILURE, so a missing extra, no data or an answer without a Status key
        // is reported as failed.
        String txnId = null, responseCode = null, approvalRefNo = null, status = "FAILURE", txnRef = null;
        String answer = result.getData() != null ? result.getData().getStringExtra("response") : null;
        if (answer != null) {
            for (String pair : answer.split("&")) {
                // The limit of 2 keeps any further '=' in the value, so "txnRef=a=b" yields "a=b";
                // a pair with no '=' has length 1 and is skipped.
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length < 2) continue;
                // Keys are trimmed and lower-cased so that Status, status and STATUS all match;
                // values are kept exactly as sent.
                String key = keyValue[0].trim().toLowerCase();
                if (key.equals("txnid")) txnId = keyValue[1];
                else if (key.equals("responsecode")) responseCode = keyValue[1];
                else if (key.equals("approvalrefno")) approvalRefNo = keyValue[1];
                else if (key.equals("status")) status = keyValue[1];
                else if (key.equals("txnref")) txnRef = keyValue[1];
            }
        }
        return new TransactionResponse(txnId, responseCode, approvalRefNo, status, txnRef, generatedUri);
    }

    /**
     * The constructor requires the activity and the order; every other value defaults to null.
     */
    public static class UpiIntentPaymentBuilder {
        private final AppCompatActivity activity;
        private final OrderUpiResponse order;
        private String payeeVpa;
        private String payeeName;
        private String transactionId;
        private String transactionRefId;
        private String description;
        private String amount;
        private TRANSACTION_MODE transactionMode = TRANSACTION_MODE.DEFAULT;

        public UpiIntentPaymentBuilder(AppCompatActivity activity, OrderUpiResponse order) {
            this.activity = activity;
            this.order = order;
        }

        public UpiIntentPaymentBuilder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public UpiIntentPaymentBuilder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public UpiIntentPaymentBuilder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public UpiIntentPaymentBuilder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public UpiIntentPaymentBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public UpiIntentPaymentBuilder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public UpiIntentPaymentBuilder setTransactionMode(TRANSACTION_MODE transactionMode) {
            this.transactionMode = transactionMode;
            return this;
        }

        public UpiIntentPayment build() {
            return new UpiIntentPayment(this);
        }
    }
}
