/*
 * Runs one biometric transaction from start to finish. It reads the customer, bank and amount from
 * the launching intent, makes sure GPS and fine-location permission are available, then asks an RD
 * service app for device info and a fingerprint capture through startActivityForResult. Replies
 * come back through onActivityResult, keyed by request code, and move in turn from device info to
 * PID options to capture. The capture is then merged with the stored device details and packed
 * with the current coordinates into a request. Submission has two stages through the ViewModel: an
 * initiate call whose reply supplies the agent id, then a process call on the request held in
 * pendingRequest. The outcome goes back to the caller through setResult, as a message extra
 * alongside requestMode.
 */
package com.lordafen.aepssdk.ui.scan

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsSdkHolder
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.CaptureResponse
import com.lordafen.aepssdk.data.DeviceInfo
import com.lordafen.aepssdk.data.InRequest
import com.lordafen.aepssdk.data.InitiateAepsResponse
import com.lordafen.aepssdk.data.ProcessAepsRequest
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.ui.common.LoadingDialog
import com.lordafen.aepssdk.util.LocationHelper
import com.lordafen.aepssdk.util.RdServiceConstants
import com.lordafen.aepssdk.util.Utils
import com.lordafen.aepssdk.util.xml.DeviceXmlParser
import com.lordafen.aepssdk.util.xml.PidOptionsBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ScanFingerPrintActivity : AppCompatActivity() {

    private val viewModel: ScanFingerViewModel by viewModels()

    /**
     * Built in submitProcessRequest before the initiate call and read in onInitiateResponse, so it
     * must be assigned before any initiate result arrives; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pendingRequest: ProcessAepsRequest

    /**
     * Device details parsed from the RD service's DEVICE_INFO extra. A capture is only submitted
     * while this is non-null, and its non-blank fields overwrite those of the capture response.
     */
    private var deviceInfo: DeviceInfo? = null


    /**
     * Gate for startLocationUpdates. It stays false until the GPS check callback, or a RESULT_OK
     * under the pidTimeout request code, sets it, and while it is false no device scan is
     * launched.
     */
    private var locationEnabled = false

    /**
     * Assigned only in startLocationUpdates, which is why onDestroy checks isInitialized before
     * removing updates.
     */
    private lateinit var locationManager: LocationManager


    private var loadingDialog: LoadingDialog? = null
    private var amount: String? = null
    private var mobileNumber: String? = null
    private var referenceNumber: String? = null
    private var deviceName: String? = null
    private var bank: Bank? = null

    /**
     * Fallback coordinates, sent when neither the listener nor the last known GPS fix has supplied
     * a value.
     */
    private var latitude: String = "18.5204"
    private var longitude: String = "73.8567"

    /**
     * Overwritten from the selectedMode extra, then sent both as txn_type in the request and as
     * sp_key in the initiate call.
     */
    private var transactionType: String = "CASH_WITHDRAW"

    /**
     * Read from the transactionType extra (default 5), sent as the request's fType and echoed back
     * in every result intent.
     */
    private var requestMode = 1

    /**
     * Keeps latitude and longitude current between fixes; submitProcessRequest still prefers the
     * last known GPS location when one exists.
     */
    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {

            Log.d("Sample", location.toString())

            latitude = location.latitude.toString()
            longitude = location.longitude.toString()

        }
    }


    /**
     * Start of the whole chain, called from onCreate, the retry button and the pidTimeout result.
     * Without fine-location permission it asks for coarse and fine together, using
     * RdServiceConstants.pidVersion as the request code that onRequestPermissionsResult matches
     * on. With permission already granted it goes straight to startLocationUpdates.
     */
    fun requestLocationPermission() {

        val permission = Manifest.permission.ACCESS_FINE_LOCATION

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                RdServiceConstants.pidVersion
            )
        } else {
            startLocationUpdates()

        }
    }


    /**
     * Permission is checked by the callers before this runs. The manager is fetched before the
     * locationEnabled check, so it is initialized even when GPS is off. The device scan is
     * launched before GPS updates are requested, at most every 10 ms and 10 metres.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        if (!locationEnabled) return
        launchDeviceScan()
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 10, 10f, locationListener
        )
    }

    /**
     * Returns RESULT_CANCELED with the message under processCancelMessage and requestMode under
     * processTransactionType, then closes the activity.
     */
    private fun cancelWithMessage(message: String) {
        val resultIntent = Intent()
        resultIntent.putExtra(RdServiceConstants.IntentExtras.processCancelMessage, message)
        resultIntent.putExtra(RdServiceConstants.IntentExtras.processTransactionType, requestMode)
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    /**
     * Mirror of cancelWithMessage for RESULT_OK, using the processSuccessMessage key.
     */
    private fun finishWithSuccess(message: String) {
        val resultIntent = Intent()
        resultIntent.putExtra(RdServiceConstants.IntentExtras.processSuccessMessage, message)
        resultIntent.putExtra(RdServiceConstants.IntentExtras.processTransactionType, requestMode)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun readIntentExtras() {
        // The TypeToken gives Gson the target type for the JSON held in the selectedBank extra. A
        // missing extra leaves bank null, and submitProcessRequest later requires it to be
        // non-null.
        val bankType = object : TypeToken<Bank>() {}.type

        bank = Gson().fromJson(intent.getStringExtra(RdServiceConstants.IntentExtras.selectedBank), bankType)
        deviceName = intent.getStringExtra(RdServiceConstants.IntentExtras.deviceName)
        mobileNumber = intent.getStringExtra(RdServiceConstants.IntentExtras.customerMobile)
        referenceNumber = intent.getStringExtra(RdServiceConstants.IntentExtras.customerAadhar)
        amount = intent.getStringExtra(RdServiceConstants.IntentExtras.enteredAmount)
        // Calling toString on a missing extra yields the text "null" rather than keeping the
        // default value.
        transactionType = intent.getStringExtra(RdServiceConstants.IntentExtras.selectedMode).toString()
        requestMode = intent.getIntExtra(
            RdServiceConstants.IntentExtras.transactionType,
            5
        )

        val deviceTextView = findViewById<TextView>(R.id.deviceNameTextView)

        deviceTextView.text = "Selected device - $deviceName"
    }

    /**
     * Called only after a capture whose session key, hmac and PID data are all present. The amount
     * extra must parse as a number, a bank must have been selected, and the SDK config must carry
     * a retailer apiToken; otherwise the conversion or the !! checks throw.
     */
    @SuppressLint("MissingPermission")
    private fun submitProcessRequest(captureResponse: CaptureResponse) {
        // A last known GPS fix, when present, replaces whatever the listener or the defaults
        // supplied.
        val lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (lastKnownLocation != null) {
            latitude = lastKnownLocation.latitude.toString()
            longitude = lastKnownLocation.longitude.toString()
        }

        val retailerDetail = AepsSdkHolder.instance.config

        // Normalises the amount to a Double string, e.g. "500" becomes "500.0". This form is used
        // both in the request and as the amt entry of the initiate map.
        val amount = amount.toString().toDouble().toString()
        val referenceNumber = referenceNumber.toString()
        val bankId = bank!!.bank_iin
        val externalRef = mobileNumber.toString()

        val aepsRequest = InRequest(
            ac_no = "",
            amount,
            aadhar = referenceNumber,
            bank_iin = bankId,
            latitude = latitude,
            longitude = longitude,
            mobile_no = externalRef,
            proc_id = "",
            txn_type = transactionType,
            pid_Data_Type = captureResponse.pidDatatype,
            pid_Data = captureResponse.piddata,
            ci = captureResponse.ci,
            dc = captureResponse.dc,
            dpID = captureResponse.dpID,
            errCode = captureResponse.errCode,
            errInfo = captureResponse.errInfo,
            fCount = captureResponse.fCount,
            fType = requestMode.toString(),
            hmac = captureResponse.hmac,
            iCount = captureResponse.iCount,
            mc = captureResponse.mc,
            mi = captureResponse.mi,
            nmPoints = captureResponse.nmPoints,
            pCount = captureResponse.pCount,
            pType = captureResponse.pType,
            qScore = captureResponse.qScore,
            rdsID = captureResponse.rdsID,
            rdsVer = captureResponse.rdsVer,
            sessionKey = captureResponse.sessionKey,
            srno = captureResponse.srno
        )

        val apiToken = retailerDetail?.retailerDetail?.apiToken

        // Stored for onInitiateResponse, which adds the agent id and sends it on; the initiate
        // call below must therefore come after this assignment.
        pendingRequest = ProcessAepsRequest(
            apiToken,
            aepsRequest,
            source = "Android Client"
        )

        // Parameters for the first stage only; the capture itself travels later inside
        // pendingRequest.
        val initMap = mapOf(
            "apiToken" to apiToken!!,
            "format" to "json",
            "amt" to amount,
            "sp_key" to transactionType
        )
        viewModel.initiateAepsTransaction(initMap)
    }

    /**
     * Second step of submission. A statuscode of FAILED or RPI cancels with the status text. Any
     * other code takes agent_id from the first transaction, which must exist, and forwards
     * pendingRequest to processAeps.
     */
    private fun onInitiateResponse(response: InitiateAepsResponse) {
        Log.d("onInitiateAepsResponse:", Gson().toJson(response))

        if (response.statuscode == "FAILED" || response.statuscode == "RPI") {
            val msg = response.status
            cancelWithMessage(msg.toString())
        } else {
            val inRequest = pendingRequest.request
            if (inRequest != null) {
                inRequest.agent_id = response.transactions[0].agent_id
            }

            viewModel.processAeps(pendingRequest)
        }
    }

    /**
     * Final step. The response is stored on the shared AepsSdkHolder instance for the caller to
     * read, while the result intent carries only a fixed success message.
     */
    private fun onProcessResponse(response: ProcessAepsResponse) {

        AepsSdkHolder.instance.response = response
        Log.d("onProcessAepsResponse: ", Gson().toJson(response))
        finishWithSuccess("Successfully fetched")
    }

    /**
     * Each LOADING creates and shows a fresh dialog and replaces the stored reference, so DISMISS
     * only closes the latest one; other states are ignored.
     */
    private fun onLoadingState(loadingState: ScanState) {
        when (loadingState) {
            ScanState.LOADING -> {
                loadingDialog = LoadingDialog.newInstance(getString(R.string.aeps_net_req_message))
                loadingDialog?.show(supportFragmentManager, "loadingDialog")
            }
            ScanState.DISMISS -> {
                loadingDialog?.dismiss()
            }
            else -> {}
        }
    }

    /**
     * Retry restarts the whole chain from the permission check; close cancels with the standard
     * message.
     */
    private fun setupClickListeners() {
        val retryButton = findViewById<Button>(R.id.retryButton)
        retryButton.setOnClickListener {
            requestLocationPermission()
        }

        val close = findViewById<ImageView>(R.id.close)

        close.setOnClickListener {
            cancelWithMessage(getString(R.string.aeps_transaction_cancelled))
        }

    }

    /**
     * Observed on the activity's lifecycle: an initiate result leads on to processAeps, and a
     * process result finishes the activity.
     */
    private fun observeViewModel() {
        viewModel.processAepsResult.observe(this, Observer<ProcessAepsResponse> {
            onProcessResponse(it)
        })

        viewModel.initiateAepsResult.observe(this, Observer<InitiateAepsResponse> {
            onInitiateResponse(it)
        })

        viewModel.state.observe(this, Observer<ScanState> {
            onLoadingState(it)
        })
    }


    /**
     * First RD service call. The info action returns the device status under captureErrorCode,
     * which onActivityResult handles.
     */
    private fun launchDeviceScan() {
        val intent = Intent()
        intent.action = RdServiceConstants.infoAction
        startActivityForResult(intent, RdServiceConstants.captureErrorCode)
    }

    /**
     * Dispatches on the request code: pidTimeout, device info under captureErrorCode, then capture
     * under captureFailCode. RESULT_CANCELED from any of them only shows a toast and leaves the
     * screen open.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            // Marks GPS as available and restarts the permission and scan chain.
            if (requestCode == RdServiceConstants.pidTimeout) {
                locationEnabled =true
                requestLocationPermission()
            }

            if (requestCode == RdServiceConstants.captureErrorCode) {
                val deviceNotConnected = data?.getStringExtra("DNC")
                val deviceNotRegistered = data?.getStringExtra("DNR")
                val deviceInfoStr = data?.getStringExtra("DEVICE_INFO")
                val rdServiceInfo = data?.getStringExtra("RD_SERVICE_INFO")

                val deviceStatusTextView = findViewById<TextView>(R.id.deviceStatusTextView)

                // Checks run in order, so a DNC extra wins over DNR, and either one wins over RD
                // service info. With none of the three, the info is reported as empty.
                when {
                    deviceNotConnected != null ->
                        deviceStatusTextView.text = getString(R.string.aeps_device_not_connected)

                    deviceNotRegistered != null ->
                        deviceStatusTextView.text = getString(R.string.aeps_device_not_registered)

                    rdServiceInfo != null -> {
                        if (rdServiceInfo.isNotEmpty()) {
                            val serviceInfo = DeviceXmlParser().parseRdServiceInfo(rdServiceInfo)
                            if (serviceInfo != null) {
                                // Capture only starts when the RD service info parses and
                                // DEVICE_INFO is present. The parsed device info is kept for
                                // merging into the later capture.
                                if (Utils.isNotBlank(deviceInfoStr)) {
                                    val deviceInfos = DeviceXmlParser().parseDeviceInfo(deviceInfoStr)
                                    deviceInfo = deviceInfos
                                    // Default options, used as built for the precision scanner and
                                    // for any device name not matched below.
                                    val options = PidOptionsBuilder().apply {
                                        fCount = "1"
                                        fType = "0"
                                        iCount = "0"
                                        posh = "1"
                                        timeout = "15000"
                                        wadh = ""
                                        env = "P"
                                    }

                                    var pidOptions = options.build()

                                    // Device names are compared with string resources, so the
                                    // selected device must match one of those strings exactly.
                                    // Each match replaces the built options with a fixed
                                    // PidOptions XML for that scanner.
                                    when (deviceName) {
                                        getString(R.string.aeps_scanner_mantra) -> {
                                            pidOptions = """<PidOptions ver="1.0"><Opts env="P" fCount="1" fType="0" iCount="0" format="0" pidVer="2.0" timeout="15000" posh="UNKNOWN"  /></PidOptions>"""
                                        }

                                        getString(R.string.aeps_scanner_morpho) -> {
                                            pidOptions = """<PidOptions ver="1.0"><Opts env="P" fCount="1" fType="0" iCount="0" iType="" pCount="0" pType="" format="0" pidVer="2.0" timeout="200" wadh="" posh="UNKNOWN" /><Demo></Demo><CustOpts><Param name="" value="" /></CustOpts></PidOptions>"""
                                            options.posh = "UNKNOWN"
                                        }

                                        getString(R.string.aeps_scanner_evolute) -> {
                                            pidOptions = """<?xml version="1.0" encoding="UTF-8" standalone="yes"?><PidOptions ver ="1.0"><Opts env="P" fCount="1" fType="0" iCount="1" iType="0" pCount="1" pType="0" format="0" pidVer="2.0" timeout="10000" otp="" wadh="" posh="UNKNOWN"/><Demo></Demo><CustOpts><Param name="" value=""/> <Param name="Connection" value="Y"/></CustOpts></PidOptions>"""
                                        }

                                        getString(R.string.aeps_scanner_precision) -> {
                                            // Use current pidOptions (already built)
                                        }

                                        getString(R.string.aeps_scanner_secugen) -> {
                                            pidOptions = """<PidOptions ver="1.0"><Opts fCount="1" fType="0" format="0" timeout="10000" pidVer="2.0" posh="LEFT_THUMB"  /></PidOptions>"""
                                        }

                                        getString(R.string.aeps_scanner_startek) -> {
                                            pidOptions = """<?xml version="1.0" encoding="UTF-8" standalone="yes"?><PidOptions><Opts fCount="1" fType="0" iCount="0" iType="" pCount="0" pType="" format="0" pidVer="2.0" timeout="20000" otp="" env="P" wadh="" posh="UNKNOWN"/><Demo/><CustOpts><Param name="" value=""/></CustOpts></PidOptions>"""
                                        }
                                    }


                                    // Capture is started only when there is a non-empty options
                                    // string to send as PID_OPTIONS.
                                    if (pidOptions.isNotEmpty()) {
                                        val captureIntent = Intent().apply {
                                            action = RdServiceConstants.captureAction
                                            putExtra("PID_OPTIONS", pidOptions)
                                        }
                                        // The capture reply comes back under captureFailCode.
                                        this.startActivityForResult(captureIntent, RdServiceConstants.captureFailCode)
                                    }
                                } else {
                                    deviceStatusTextView.text = getString(R.string.aeps_no_device_info)
                                }
                            } else {
                                deviceStatusTextView.text = getString(R.string.aeps_device_retry)
                                Toast.makeText(applicationContext, getString(R.string.aeps_connect_device), Toast.LENGTH_LONG).show()
                            }
                        } else {
                            deviceStatusTextView.text = getString(R.string.aeps_rd_info_empty)
                        }
                    }

                    else ->
                        deviceStatusTextView.text = getString(R.string.aeps_rd_info_empty)
                }
            }

            // The PID_DATA XML is parsed into a CaptureResponse; a null parse result shows a toast
            // asking the user to reinitialise.
            if (requestCode == RdServiceConstants.captureFailCode) {
                val piddata = data?.getStringExtra("PID_DATA")

                Utils.isNotBlank(piddata)
                val captureResponse = DeviceXmlParser().parseCaptureResponse(piddata)

                if (captureResponse != null) {
                    val sessionKey = captureResponse.sessionKey
                    val hmac = captureResponse.hmac
                    val pidData = captureResponse.piddata

                    // Only a capture with session key, hmac and PID data all present goes on;
                    // otherwise the device's errInfo is shown in the status text.
                    if (Utils.isNotBlank(sessionKey) && Utils.isNotBlank(hmac) && Utils.isNotBlank(pidData)) {

                        val deviceInfo = deviceInfo
                        // When no device info was stored, the capture is dropped without any
                        // message. Otherwise non-blank device fields take precedence over the
                        // capture's own.
                        if (deviceInfo != null) {

                            if (Utils.isNotBlank(deviceInfo.dpId)) captureResponse.dpID =deviceInfo.dpId
                            if (Utils.isNotBlank(deviceInfo.rdsId)) captureResponse.rdsID = deviceInfo.rdsId
                            if (Utils.isNotBlank(deviceInfo.rdsVer)) captureResponse.rdsVer = deviceInfo.rdsVer
                            if (Utils.isNotBlank(deviceInfo.dc)) captureResponse.dc = deviceInfo.dc
                            if (Utils.isNotBlank(deviceInfo.mi)) captureResponse.mi = deviceInfo.mi
                            if (Utils.isNotBlank(deviceInfo.mc)) captureResponse.mc = deviceInfo.mc
                            if (Utils.isNotBlank(deviceInfo.dpId)) captureResponse.dpID = deviceInfo.dpId
                            if (Utils.isNotBlank(deviceInfo.pidDatatype)) captureResponse.pidDatatype = deviceInfo.pidDatatype

                            submitProcessRequest(captureResponse)
                        }
                    } else {
                        val deviceStatusTextView = findViewById<TextView>(R.id.deviceStatusTextView)
                        deviceStatusTextView.text = captureResponse.errInfo
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.aeps_reinit), Toast.LENGTH_LONG).show()
                }
            }

        }

        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "User cancelled", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * cancelWithMessage already sets the result and calls finish before the default back handling
     * runs.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        cancelWithMessage(getString(R.string.aeps_transaction_cancelled))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_scan_finger_print)
        // The GPS check runs before requestLocationPermission because startLocationUpdates,
        // reached from there, returns early unless locationEnabled is already true. The extras and
        // observers are also in place before any scan can start.
        initSecurityCheck()
        readIntentExtras()
        observeViewModel()
        setupClickListeners()
        requestLocationPermission()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RdServiceConstants.pidVersion) {
            // Fine location is required for the GPS provider. On denial the activity finishes
            // without setResult, so the caller gets RESULT_CANCELED with no cancel message extra.
            if (grantResults.isNotEmpty() && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates()
            } else {
                Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * The listener's callback stores the GPS status. If it reports false, the scan does not start
     * until a RESULT_OK under pidTimeout sets the flag.
     */
    private fun initSecurityCheck() {

        LocationHelper(this).checkGpsEnabled(object : LocationHelper.OnGpsListener {
            override fun onGpsStatus(isGPSEnable: Boolean) {
                locationEnabled = isGPSEnable
            }
        })


    }

    /**
     * Up navigation cancels the same way as back and the close button.
     */
    override fun onSupportNavigateUp(): Boolean {
        cancelWithMessage(getString(R.string.aeps_transaction_cancelled))
        return true
    }

    /**
     * Updates are only removed when startLocationUpdates has created the manager; otherwise
     * touching the lateinit would throw.
     */
    override fun onDestroy() {
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(locationListener)
        }
        super.onDestroy()
    }
}
