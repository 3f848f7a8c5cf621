/*
 * Runs a wallet top-up through PayU Checkout Pro. onCreate loads the merchant key and salt from
 * SessionManager and reads the amount and contact details from intent extras. Tapping Pay Now
 * posts an order request whose reply comes back to this activity's onStatus. An "ORDERID" reply
 * carrying statuscode SUCCESS stores the order id as transactionId and starts checkout. Checkout
 * results show dialogs, and success or failure also sends a login request through submitOrder;
 * that reply returns to onStatus, which passes the outcome to the two session callbacks.
 */
package com.midadex.payu

import cn.pedant.SweetAlert.SweetAlertDialog
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.midadex.R
import com.midadex.appsession.SessionManager
import com.midadex.config.AppConfig
import com.midadex.config.ComponentRegistry
import com.midadex.listener.OnSessionResultListener
import com.midadex.listener.StatusListener
import com.midadex.requestmanager.ApiManager
import com.midadex.usingupi.ApiRequestHandler
import com.midadex.usingupi.activity.UsingUPIActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener

/**
 * Implements StatusListener itself, so replies from both ApiRequestHandler and ApiManager come
 * back to onStatus on this same instance.
 */
class PayuMActivity : AppCompatActivity(), StatusListener {
    /**
     * Set to this in onCreate and passed to every request, so all network replies come back to
     * onStatus.
     */
    var listener: StatusListener? = null
    /**
     * Filled from AppConfig.listenerThree and listenerFive in onCreate; every branch of onStatus
     * that ends the flow calls both with the same fixed arguments.
     */
    var successCallback: OnSessionResultListener? = null
    var secondaryCallback: OnSessionResultListener? = null
    /**
     * These defaults stay in place unless all five expected intent extras are present, in which
     * case onCreate replaces the amount, name, phone, email and userId together.
     */
    var amount = "0"
    var firstName = "Abc"
    var phone = "1234567890"
    var email = "demo@abc.com"
    var productInfo = "Load Wallet"
    var successUrl = ""
    var failureUrl = ""
    /**
     * Replaced by the orderid from the "ORDERID" reply before startPayment builds the payment
     * params.
     */
    var transactionId = "0"
    var userId = "0"
    var sampleCode = "123"
    var placeholder = ""
    /**
     * Read from the session in onCreate; it is used both in buildPaymentParams hashes and in
     * generateHash during checkout.
     */
    var merchantKey = "0"
    var salt = "0"
    /**
     * elapsedRealtime of the last startPayment call that got through; starting at 0 lets the first
     * call pass the one-second guard.
     */
    var lastClickTime: Long = 0
    lateinit var session: SessionManager
    lateinit var context: Context
    lateinit var toolbar: Toolbar
    lateinit var coordinatorLayout: CoordinatorLayout
    lateinit var progressDialog: ProgressDialog
    lateinit var nameView: TextView
    lateinit var userNameView: TextView
    lateinit var amountView: TextView
    lateinit var payNowButton: Button

    /**
     * Written by startPayment just before the checkout opens.
     */
    var paymentParams: PayUPaymentParams? = null
    val TAG: String = PayuActivity::class.java.getSimpleName()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_payu)
        context = this@PayuMActivity
        listener = this
        successCallback = AppConfig.listenerThree
        secondaryCallback = AppConfig.listenerFive
        session = SessionManager(getApplicationContext())
        // Loaded before any request can be made, so the hashes built later always use the session
        // values, not the "0" defaults.
        merchantKey = session!!.getPayuMerchantKey()
        salt = session!!.getPayuMerchantSalt()
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        coordinatorLayout = findViewById(R.id.coordinator)
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(getString(R.string.load))
        setSupportActionBar(toolbar)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        nameView = findViewById(R.id.name)
        nameView.setText(session!!.getBusinessName() + " " + session!!.getLastName())
        userNameView = findViewById(R.id.user_name)
        userNameView.setText(session!!.getUserName())
        amountView = findViewById(R.id.amt)
        payNowButton = findViewById(R.id.pay_now_button)

        // An extra of a non-String type makes the cast throw; the catch only prints it, and all
        // fields keep their defaults.
        try {
            val extras = getIntent().getExtras()
            if (extras != null) {
                val amt = extras.get(AppConfig.amtKey) as String?
                val name = extras.get(AppConfig.nameKey) as String?
                val mobile = extras.get(AppConfig.mobileKey) as String?
                val mail = extras.get(AppConfig.EMAIL_KEY) as String?
                val apiToken = extras.get(AppConfig.API_TOKEN_KEY) as String?
                if (amt != null && name != null && mobile != null && mail != null && apiToken != null) {
                    amount = amt
                    firstName = name
                    phone = mobile
                    email = mail
                    // userId takes the API token extra, while requestUpiPayment sends
                    // session.getApiToken() instead.
                    userId = apiToken
                    successUrl = AppConfig.PAYU_SUCCESS_URL
                    failureUrl = AppConfig.PAYU_FAILURE_URL
                    // For an amt of "500" the view shows AppConfig.rupeeSymbol directly followed
                    // by "500".
                    amountView.setText(AppConfig.rupeeSymbol + amt)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The click does not open checkout; it only asks the server for an order of type "main"
        // for the current amount, and checkout starts later from onStatus.
        findViewById<View>(R.id.pay_now_button).setOnClickListener(View.OnClickListener { v: View? -> requestUpiPayment("main", amount) })
    }

    /**
     * The isShowing check keeps repeated calls from showing the dialog twice.
     */
    fun showProgress() {
        if (!progressDialog.isShowing()) progressDialog!!.show()
    }

    /**
     * Safe to call when nothing is showing, which onStatus relies on for every reply.
     */
    fun dismissProgress() {
        if (progressDialog.isShowing()) progressDialog!!.dismiss()
    }

    fun showSnackbar(message: String) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Handles every network reply; message selects the branch and value carries the body or text
     * to show.
     */
    override fun onStatus(message: String, value: String) {
        try {
            var status = ""
            // The progress dialog is dismissed first, so it closes even when parsing below throws.
            dismissProgress()
            // FAILED, ERROR and SUCCESS each notify both callbacks with (session, null, "1", "2")
            // and return; only the two failure cases show value in a toast.
            when (message) {
                "FAILED" -> {
                    Toast.makeText(context, value, Toast.LENGTH_LONG).show()
                    successCallback?.onSessionResult(session, null, "1", "2")
                    secondaryCallback?.onSessionResult(session, null, "1", "2")
                    return
                }
                "ERROR" -> {
                    Toast.makeText(context, value, Toast.LENGTH_LONG).show()
                    successCallback?.onSessionResult(session, null, "1", "2")
                    secondaryCallback?.onSessionResult(session, null, "1", "2")
                    return
                }
                "SUCCESS" -> {
                    successCallback?.onSessionResult(session, null, "1", "2")
                    secondaryCallback?.onSessionResult(session, null, "1", "2")
                    return
                }
                "ORDERID" -> {
                    // Bodies of "null", "" or "[]" are turned away with a toast here, since
                    // JSONObject would throw on them and the error would only be logged.
                    if (value == "null" || value == "" || value == "[]") {
                        Toast.makeText(context, R.string.something_try,
                            Toast.LENGTH_LONG).show()
                        return
                    }
                    // Missing keys leave the fields empty; for
                    // {"orderid":"A1","statuscode":"SUCCESS"} transactionId becomes A1 and
                    // checkout opens, while any other statuscode only toasts status.
                    val jsonObject = org.json.JSONObject(value)
                    var orderId = ""
                    if (jsonObject.has("orderid")) orderId =
                        jsonObject.getString("orderid")
                    var statusCode = ""
                    if (jsonObject.has("statuscode")) statusCode =
                        jsonObject.getString("statuscode")
                    if (jsonObject.has("status")) status = jsonObject.getString("status")
                    // Assigned before statuscode is checked, so a failed order still overwrites
                    // the previous transactionId.
                    transactionId = orderId
                    if (statusCode == "SUCCESS") {

                        startPayment()
                    } else Toast.makeText(context, status, Toast.LENGTH_LONG).show()
                    return
                }
            }
            // Any other message, including replies to submitOrder that are not FAILED, ERROR or
            // SUCCESS, shows value and notifies both callbacks.
            Toast.makeText(context, value, Toast.LENGTH_LONG).show()
            successCallback?.onSessionResult(session, null, "1", "2")
            secondaryCallback?.onSessionResult(session, null, "1", "2")
        } catch (e: Exception) {
            // Parse errors end here; they are sent to Crashlytics and neither callback is called.
            FirebaseCrashlytics.getInstance().log(PayuActivity.TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Posts the order request; the reply reaches onStatus through listener, where an "ORDERID"
     * message drives the next step.
     */
    fun requestUpiPayment(type: String?, amt: String?) {
        try {
            // When offline, only a warning dialog appears and no progress dialog is shown.
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait))
                showProgress()
                // The map keys come from AppConfig, and the JSON format flag asks for a reply that
                // onStatus can parse.
                val params: MutableMap<String?, String?> = HashMap()
                params[AppConfig.API_TOKEN_KEY] = session.getApiToken()
                params[AppConfig.typeKey] = type
                params[AppConfig.amtKey] = amt
                params[AppConfig.formatKey] = AppConfig.jsonKey
                ApiRequestHandler.getInstance(context).sendRequest(listener, AppConfig.generatePayUOrderUrl,
                    params)
            } else {
                SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(UsingUPIActivity.TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * The order here sets how Checkout Pro lists the options: Google Pay under UPI, then PhonePe
     * and PAYTM as wallets.
     */
    fun getPaymentModes(): ArrayList<PaymentMode> {
        val paymentModes = ArrayList<PaymentMode>()
        paymentModes.add(PaymentMode(PaymentType.UPI, "Google Pay"))
        paymentModes.add(PaymentMode(PaymentType.WALLET, "PhonePe"))

        paymentModes.add(PaymentMode(PaymentType.WALLET, "PAYTM"))
        return paymentModes
    }

    /**
     * Returns this activity, which is why the dialog handlers below can cast it to Activity and
     * finish it.
     */
    val appContext: Context
        get() = context

    /**
     * SurePay is set to 0 and both exit confirmations are off, so leaving the checkout or payment
     * screen asks for no confirmation.
     */
    fun buildCheckoutConfig(): PayUCheckoutProConfig {
        val config = PayUCheckoutProConfig()
        config.setPaymentModesOrder(getPaymentModes())
        config.setShowCbToolbar(true)
        config.setAutoSelectOtp(true)
        config.setAutoApprove(true)
        config.setSurePayCount(0)
        config.setShowExitConfirmationOnPaymentScreen(false)
        config.setShowExitConfirmationOnCheckoutScreen(false)
        config.setMerchantName(getString(R.string.app_name))
        config.setMerchantLogo(R.mipmap.ic_launcher)
        config.setWaitingTime(45000)
        config.setMerchantResponseTimeout(15000)
        return config
    }

    /**
     * Any exception from opening the checkout is only printed; no dialog or callback follows.
     */
    fun openCheckout(paymentParams: PayUPaymentParams?) {
        try {
            PayUCheckoutPro.open(this, paymentParams, buildCheckoutConfig(),
                object : PayUCheckoutProListener {
                    // On success the status login request is sent first, then a dialog whose OK
                    // button finishes the activity, plus a snackbar.
                    override fun onPaymentSuccess(o: Any?) {
                        requestStatus(this@PayuMActivity)
                        val alertDialog = SweetAlertDialog(appContext, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(resources.getString(R.string.success))
                            .setContentText("Payment Success")
                            .setConfirmText(appContext.resources.getString(R.string.ok))
                        alertDialog.setConfirmClickListener { sweetAlertDialog ->
                            sweetAlertDialog.dismissWithAnimation()
                            (appContext as Activity).finish()
                        }.show()
                        showMessage(this@PayuMActivity,
                            resources.getString(R.string.success))
                    }

                    // Failure follows the same steps as success, including requestStatus, but uses
                    // the failed title and an error dialog.
                    override fun onPaymentFailure(o: Any?) {
                        requestStatus(this@PayuMActivity)
                        val alertDialog = SweetAlertDialog(appContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(resources.getString(R.string.failed))
                            .setContentText("Payment Failed")
                            .setConfirmText(appContext.resources.getString(R.string.ok))
                        alertDialog.setConfirmClickListener { sweetAlertDialog ->
                            sweetAlertDialog.dismissWithAnimation()
                            (appContext as Activity).finish()
                        }.show()
                        showMessage(this@PayuMActivity,
                            resources.getString(R.string.failed))
                    }

                    // A cancel does not call requestStatus, so no server request follows; the
                    // dialog still finishes the activity on OK.
                    override fun onPaymentCancel(b: Boolean) {
                        val alertDialog = SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(resources.getString(R.string.oops))
                            .setContentText(resources.getString(R.string.transaction_cancelled_by_user))
                            .setConfirmText(appContext.resources.getString(R.string.ok))
                        alertDialog.setConfirmClickListener { sweetAlertDialog ->
                            sweetAlertDialog.dismissWithAnimation()
                            (appContext as Activity).finish()
                        }.show()
                        showMessage(this@PayuMActivity,
                            resources.getString(R.string.transaction_cancelled_by_user))
                    }

                    // No status request is sent here either.
                    override fun onError(errorResponse: ErrorResponse) {
                        val alertDialog = SweetAlertDialog(appContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(resources.getString(R.string.oops))
                            .setContentText("" + errorResponse.getErrorMessage())
                            .setConfirmText(appContext.resources.getString(R.string.ok))
                        alertDialog.setConfirmClickListener { sweetAlertDialog ->
                            sweetAlertDialog.dismissWithAnimation()
                            (appContext as Activity).finish()
                        }.show()
                        // The snackbar text falls back to some_error_occurred when the SDK message
                        // is null or empty.
                        val errorMessage: String
                        errorMessage =
                            if (errorResponse.getErrorMessage() != null && errorResponse.getErrorMessage().length > 0) errorResponse.getErrorMessage() else resources.getString(
                                R.string.some_error_occurred
                            )
                        showMessage(this@PayuMActivity, errorMessage)
                    }

                    // Left empty, so the SDK's WebView settings are used unchanged.
                    override fun setWebViewProperties(webView: WebView?, o: Any?) {
                    }

                    // The SDK supplies hashString and hashName; if either is missing, or the hash
                    // comes back empty, onHashGenerated is never called for that request.
                    override fun generateHash(valueMap: HashMap<String?, String?>?,
                                              hashGenerationListener: PayUHashGenerationListener?) {
                        if (valueMap!!.containsKey("hashString") &&
                            valueMap.containsKey("hashName")
                        ) {
                            val hashData = valueMap.get("hashString")
                            val hashName = valueMap.get("hashName")
                            // A local copy shadows the field, so appending postSalt never changes
                            // the stored salt; salt "S" with postSalt "P" hashes with "SP".
                            var salt = salt
                            if (valueMap.containsKey("postSalt")) {
                                salt += valueMap["postSalt"]
                            }
                            val hash: String?
                            hash =
                                if ("lookup_api_hash".equals(hashName,
                                        ignoreCase = true)
                                ) {
                                // Only lookup_api_hash passes merchantKey as the third argument;
                                // every other hash name passes null.
                                HashHelper.INSTANCE.hashOrHmac(hashData, salt, merchantKey)
                            } else {
                                HashHelper.INSTANCE.hashOrHmac(hashData, salt, null)
                            }
                            if (!TextUtils.isEmpty(hash)) {
                                val dataMap: HashMap<String?, String?> = HashMap()
                                // The result goes back under the same hashName that the SDK asked
                                // for.
                                dataMap[hashName] = hash
                                hashGenerationListener!!.onHashGenerated(dataMap)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With key K and email e, the strings hashed with salt are "K|vas_for_mobile_sdk|default|" and
     * "K|payment_related_details_for_mobile_sdk|K:e|".
     */
    fun buildPaymentParams(): PayUPaymentParams? {
// Generate common hashes
        val vasForMobileSdk =
            HashHelper.INSTANCE.hashOrHmac(merchantKey + "|vas_for_mobile_sdk|default|", salt, null)
        val paymentRelatedDetailsForMobileSdk = HashHelper.INSTANCE.hashOrHmac(
            merchantKey + "|payment_related_details_for_mobile_sdk|" + merchantKey + ":" + email + "|",
            salt, null)

// Additional parameters
        val additionalParams: HashMap<String, Any?> = HashMap()
        // The five udf fields carry their own names as values.
        additionalParams["udf1"] = "udf1"
        additionalParams["udf2"] = "udf2"
        additionalParams["udf3"] = "udf3"
        additionalParams["udf4"] = "udf4"
        additionalParams["udf5"] = "udf5"
        additionalParams["vas_for_mobile_sdk"] = vasForMobileSdk
        additionalParams["payment_related_details_for_mobile_sdk"] =
            paymentRelatedDetailsForMobileSdk

        // Production mode is on, and setUserCredential uses the same key:email pair that the
        // second hash above was built from.
        return PayUPaymentParams.Builder()
            .setAmount(amount)
            .setIsProduction(true)
            .setKey(merchantKey)
            .setProductInfo(productInfo)
            .setPhone(phone)
            .setTransactionId(transactionId)
            .setFirstName(firstName)
            .setEmail(email)
            .setSurl(successUrl)
            .setFurl(failureUrl)
            .setUserCredential(merchantKey + ":" + email)
            .setAdditionalParams(additionalParams)
            .setPayUSIParams(null)
            .build()
    }

    /**
     * Called only from the ORDERID branch of onStatus; a call within 1000 ms of the last accepted
     * one (for example 400 ms later) returns without opening checkout.
     */
    fun startPayment() {
        // prevent multiple calls
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        // Updated only on accepted calls, so ignored calls do not extend the one-second window.
        lastClickTime = SystemClock.elapsedRealtime()
        paymentParams = buildPaymentParams()
        openCheckout(paymentParams)
    }

    /**
     * Sends the stored user name, password and device details to loginUrl through ApiManager; the
     * reply goes to onStatus, which then notifies both session callbacks.
     */
    fun submitOrder() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(context)) {
                val params: MutableMap<String?, String?> = HashMap()
                params[AppConfig.uidKey] = session.getUserName()
                params[AppConfig.passwordKey] = session.getUserPassword()
                params[AppConfig.ipKey] = session.getDeviceId()
                params[AppConfig.regIdKey] = session.getDeviceInfo()
                params[AppConfig.formatKey] = AppConfig.jsonKey
                ApiManager.getInstance(context).sendRequest(listener,
                    session.getUserName(), session.getUserPassword(), true, AppConfig.loginUrl,
                    params)
            } else {
                SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(PayuActivity.TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Static helpers that take the activity as an argument; the checkout listener uses showMessage
     * and requestStatus from inside its anonymous object.
     */
    companion object {
        fun getMerchantKey(payUMoneyFlowActivity: PayuMActivity): String {
            return payUMoneyFlowActivity.merchantKey
        }

        fun getSalt(payUMoneyFlowActivity: PayuMActivity): String {
            return payUMoneyFlowActivity.salt
        }

        /**
         * Routes the text to showSnackbar, which anchors it to coordinatorLayout.
         */
        fun showMessage(payUMoneyFlowActivity: PayuMActivity, errorMessage: String) {
            payUMoneyFlowActivity.showSnackbar(errorMessage)
        }

        /**
         * Runs after checkout success or failure, so the session refresh in submitOrder happens
         * only once a payment outcome is known.
         */
        fun requestStatus(payUMoneyFlowActivity: PayuMActivity) {
            payUMoneyFlowActivity.submitOrder()
        }
    }
}
