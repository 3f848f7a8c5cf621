/*
 * Runs one AEPS transaction screen. The launching action string picks a transaction type and a
 * numeric mode, the user picks a bank and scanner from bottom sheets and types Aadhaar, mobile and
 * amount, and proceed passes everything to ScanFingerPrintActivity. The result is read in
 * onActivityResult from AepsSdkHolder.instance.response rather than from the returned Intent,
 * which is why start() clears that shared field first. A TXN status shows a summary dialog or
 * opens the mini statement, and a cancelled result shows its message and closes the screen.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.AepsSdkHolder
import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.data.Device
import com.lordafen.aepssdk.data.ResponseData
import com.lordafen.aepssdk.ui.scan.ScanFingerPrintActivity
import com.lordafen.aepssdk.ui.statement.DisplayMiniStatementActivity
import com.lordafen.aepssdk.util.RdServiceConstants
import com.lordafen.aepssdk.util.Utils
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

/**
 * Single Activity that hosts all 5 AEPS actions.
 *
 * The screen is fully driven by the tapped menu item handed in through
 * [RdServiceConstants.IntentExtras.action]:
 *  • Withdrawal       → WAP
 *  • Deposit          → DAP
 *  • Balance Enquiry  → BAP
 *  • Mini Statement   → SAP
 *  • To Bank          → CASH_WITHDRAW (default)
 */
class ActionActivity : AppCompatActivity(), BankSelectionSheet.BankSelectedListener,
    DeviceSelectionSheet.DeviceSelectedListener {

    private val viewModel: AepsViewModel by viewModels()

    private var selectedBank: Bank? = null
    private var selectedDevice: Device? = null
    /**
     * Sent under the selectedMode extra. It keeps CASH_WITHDRAW with mode 1 for To Bank or for any
     * action string that matches no menu entry.
     */
    private var transactionType = "CASH_WITHDRAW"
    /**
     * Numeric mode from 1 to 5. It is sent under the transactionType key, makes the amount
     * required only when it is 2, picks the result text for 2 and 4, and opens the mini statement
     * for 5.
     */
    private var transactionMode = 1
    /**
     * Written only by checkDeviceDriverInstalled and read straight afterwards as the final answer
     * of validateInputs.
     */
    private var isDriverInstalled = false

    companion object {
        /**
         * Clearing the shared response before launching means a result left over from an earlier
         * action cannot be shown as this one's outcome.
         */
        fun start(context: Context, action: String) {
            // Reset cached state so the next action starts from a clean slate
            AepsSdkHolder.instance.response = null
            val intent = Intent(context, ActionActivity::class.java)
            intent.putExtra(RdServiceConstants.IntentExtras.action, action)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_action)

        applyMenuSelection()
        setupClickListeners()
        loadConfiguration()

        // Always prompt for the bank first
        showBankSelectionDialog()
    }

    @SuppressLint("SetTextI18n")
    private fun applyMenuSelection() {
        val selectedAction = intent.getStringExtra(RdServiceConstants.IntentExtras.action)

        // Matches the extra against localized menu string resources, so the caller must pass
        // exactly that resource text. Any other value keeps the defaults.
        when (selectedAction) {
            getString(R.string.aeps_menu_withdrawal) -> {
                transactionMode = 2
                transactionType = "WAP"
            }
            getString(R.string.aeps_menu_deposit) -> {
                transactionMode = 3
                transactionType = "DAP"
            }
            getString(R.string.aeps_menu_enquiry) -> {
                transactionMode = 4
                transactionType = "BAP"
                // Balance enquiry takes no amount from the user. The field is hidden and
                // pre-filled with 10, so the amount extra is still non-empty.
                findViewById<TextInputLayout>(R.id.amountTextField).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.amountTextField).editText?.setText("10")
            }
            getString(R.string.aeps_menu_mini_statement) -> {
                transactionMode = 5
                transactionType = "SAP"
                // Mini statement follows the same pattern: the amount is hidden and fixed at 10.
                findViewById<TextInputLayout>(R.id.amountTextField).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.amountTextField).editText?.setText("10")
            }
            getString(R.string.aeps_menu_to_bank) -> {
                // Keeps the default mode and transaction type.
            }
        }

        findViewById<TextView>(R.id.titleTextView).text = selectedAction
    }

    private fun loadConfiguration() {
        // Reads the SDK configuration; the value is not used here.
        AepsSdkHolder.instance.config
    }

    private fun setSelectedBank(bank: Bank) {
        selectedBank = bank
        findViewById<TextView>(R.id.bankNameTextView).text = bank.bank_name
    }

    private fun setSelectedDevice(device: Device) {
        selectedDevice = device
        findViewById<TextView>(R.id.deviceNameTextView).text = device.device_name
    }

    private fun setupClickListeners() {
        findViewById<LinearLayout>(R.id.bankSelectionLinearLayout).setOnClickListener {
            showBankSelectionDialog()
        }

        findViewById<LinearLayout>(R.id.deviceSelectionLinearLayout).setOnClickListener {
            showDeviceSelectionDialog()
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.proceedButton).setOnClickListener {
            // validateInputs may also open the store page for a missing driver before it returns
            // false.
            if (!validateInputs()) return@setOnClickListener

            val intent = Intent(this, ScanFingerPrintActivity::class.java).apply {
                // The !! holds because validateInputs has already refused a null device. The bank
                // is passed as a JSON string.
                putExtra(RdServiceConstants.IntentExtras.deviceName, selectedDevice!!.device_name)
                putExtra(RdServiceConstants.IntentExtras.selectedBank, Gson().toJson(selectedBank))
                // The keys cross over: the string type goes under selectedMode and the numeric
                // mode under transactionType, so the receiving screen must read them that way
                // round.
                putExtra(RdServiceConstants.IntentExtras.selectedMode, transactionType)
                putExtra(RdServiceConstants.IntentExtras.transactionType, transactionMode)
                putExtra(RdServiceConstants.IntentExtras.customerMobile,
                    findViewById<TextInputLayout>(R.id.mobileTextField).editText?.text.toString())
                putExtra(RdServiceConstants.IntentExtras.customerAadhar,
                    findViewById<TextInputLayout>(R.id.aadharTextField).editText?.text.toString())
                putExtra(RdServiceConstants.IntentExtras.enteredAmount,
                    findViewById<TextInputLayout>(R.id.amountTextField).editText?.text.toString())
            }
            // infoErrorCode serves as the request code that onActivityResult checks for the
            // success path.
            startActivityForResult(intent, RdServiceConstants.infoErrorCode)
        }
    }

    private fun showBankSelectionDialog() {
        BankSelectionSheet.newInstance().apply {
            setListener(this@ActionActivity)
        }.show(supportFragmentManager, "select_bank")
    }

    override fun onBankSelected(bank: Bank) {
        setSelectedBank(bank)
    }

    private fun showDeviceSelectionDialog() {
        val sheet = DeviceSelectionSheet.newInstance()
        sheet.setListener(this)
        sheet.show(supportFragmentManager, "select_device")
    }

    override fun onDeviceSelected(device: Device) {
        setSelectedDevice(device)
    }

    /**
     * Checks run in a fixed order: bank, then a 12-character Aadhaar, then a non-empty mobile,
     * then an amount in mode 2 only, then device. The first failure shows a toast and returns
     * false.
     */
    private fun validateInputs(): Boolean {
        if (selectedBank == null) {
            Toast.makeText(this, R.string.aeps_error_select_bank, Toast.LENGTH_LONG)
                .show()
            return false
        }

        if (TextUtils.isEmpty(
                findViewById<TextInputLayout>(R.id.aadharTextField).editText?.text
            ) || findViewById<TextInputLayout>(R.id.aadharTextField).editText?.text?.length != 12
        ) {
            Toast.makeText(this, R.string.aeps_error_enter_aadhar, Toast.LENGTH_LONG)
                .show()
            return false
        }

        if (TextUtils.isEmpty(
                findViewById<TextInputLayout>(R.id.mobileTextField).editText?.text
            )
        ) {
            Toast.makeText(this, R.string.aeps_error_enter_number, Toast.LENGTH_LONG)
                .show()
            return false
        }

        if (transactionMode == 2 && TextUtils.isEmpty(
                findViewById<TextInputLayout>(R.id.amountTextField).editText?.text
            )
        ) {
            Toast.makeText(this, R.string.aeps_error_enter_amount, Toast.LENGTH_LONG)
                .show()
            return false
        }

        if (selectedDevice == null) {
            Toast.makeText(this, R.string.aeps_error_select_device, Toast.LENGTH_LONG)
                .show()
            return false
        }

        // The result depends on a side effect, since this call sets isDriverInstalled just before
        // it is returned.
        checkDeviceDriverInstalled()

        return isDriverInstalled
    }

    private fun checkDeviceDriverInstalled() {
        // Maps the chosen scanner's display name, compared against string resources, to the
        // package of its RD service app.
        val packageName = when (selectedDevice?.device_name) {
            getString(R.string.aeps_scanner_mantra) -> "com.mantra.rdservice"
            getString(R.string.aeps_scanner_morpho) -> "com.scl.rdservice"
            getString(R.string.aeps_scanner_evolute) -> "com.evolute.rdservice"
            getString(R.string.aeps_scanner_precision) -> "com.precision.pb510.rdservice"
            getString(R.string.aeps_scanner_secugen) -> "com.secugen.rdservice"
            getString(R.string.aeps_scanner_startek) -> "com.acpl.registersdk"
            else -> ""
        }
        val isInstalled = Utils.isPackageInstalled(this, packageName)
        isDriverInstalled = isInstalled
        if (!isInstalled) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The success path runs only when the scan screen returned OK for this request code. The
        // data itself comes from the shared holder, not from the Intent.
        if (resultCode == Activity.RESULT_OK && requestCode == RdServiceConstants.infoErrorCode) {
            val response = AepsSdkHolder.instance.response
            if (response != null) {
                val message: String
                // On TXN the customer inputs are cleared for the next transaction, while the
                // chosen bank and device stay selected.
                val dialog = if (response.statuscode == "TXN") {
                    findViewById<TextInputLayout>(R.id.amountTextField).editText?.setText("")

                    findViewById<TextInputLayout>(R.id.mobileTextField).editText?.setText("")
                    findViewById<TextInputLayout>(R.id.aadharTextField).editText?.setText("")

                    // Serialises response.data back to JSON and parses it as ResponseData to get
                    // typed amount, balance and wallet_txn_id.
                    val responseData = Gson()
                        .fromJson(Gson().toJson(response.data), ResponseData::class.java)
                    // Only modes 2 and 4 get text. For example, mode 4 with a balance of 500
                    // yields "Bank Balance", then "₹ 500", then the transaction ID. Deposit and To
                    // Bank get an empty message.
                    message = when (transactionMode) {
                        2 -> "Cash Withdrawal\n\n ₹" + responseData.amount + " \n" + "\nBank Balance ₹ " + responseData.balance + " \n " + "\n\nTransaction ID : " + responseData.wallet_txn_id + " \n\n Please handover ₹" + responseData.amount + "  in CASH to the customer"
                        4 -> "Bank Balance\n\n₹ " + responseData.balance + " \n\nTransaction ID : " + responseData.wallet_txn_id + "\n"
                        else -> {
                            ""
                        }
                    }
                    ResponseDialog.newInstance(message)
                } else {
                    // Any status code other than TXN shows the server's status text, which the !!
                    // requires to be non-null.
                    ResponseDialog.newInstance(response.status!!)
                }
                // A successful mini statement skips the dialog built above and hands the whole
                // response, as JSON, to DisplayMiniStatementActivity.
                if (transactionMode == 5 && response.statuscode == "TXN") {
                    DisplayMiniStatementActivity.start(this, Gson().toJson(response))
                } else {
                    dialog.setListener(object : ResponseDialog.OkButtonListener {
                        // OK only dismisses the dialog, so the screen stays open for another
                        // transaction.
                        override fun onOkButtonClicked() {}
                    })
                    dialog.show(
                        supportFragmentManager,
                        "displayMessageDialog"
                    )
                }
            } else {
                // The scan screen reported OK but left no response in the holder, so the screen
                // shows a generic error and closes.
                Toast.makeText(
                    this,
                    getString(R.string.aeps_something_went_wrong),
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }
        }
        // Handled for any request code. A missing or blank cancel message falls back to the
        // generic error text, and pressing OK closes this screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            val message = data?.getStringExtra(RdServiceConstants.IntentExtras.processCancelMessage)
            val toShow: String = message.takeUnless { msg -> msg.isNullOrBlank() } ?: getString(
                R.string.aeps_something_went_wrong
            )
            val dialog = ResponseDialog.newInstance(toShow)
            dialog.setListener(object : ResponseDialog.OkButtonListener {
                override fun onOkButtonClicked() {
                    finish()
                }
            })

            dialog.show(supportFragmentManager,"resultCancelDialog")
        }
    }
}
