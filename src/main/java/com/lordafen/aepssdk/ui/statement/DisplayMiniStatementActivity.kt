/*
 * Shows a mini statement passed in as a JSON string. start puts the text into an intent extra, and
 * onCreate parses it into ProcessAepsResponse and converts its data into ResponseData. That data
 * fills a balance label and a RecyclerView driven by StatementAdapter, and the close icon finishes
 * the activity.
 */
package com.lordafen.aepssdk.ui.statement

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.ProcessAepsResponse
import com.lordafen.aepssdk.data.ResponseData
import com.lordafen.aepssdk.util.RdServiceConstants
import com.google.gson.Gson

class DisplayMiniStatementActivity : AppCompatActivity() {

    private lateinit var processResponse: ProcessAepsResponse
    private lateinit var statementAdapter: StatementAdapter

    companion object {
        /**
         * response must be JSON matching ProcessAepsResponse; it travels under the
         * miniStatementData key that parseResponse reads back.
         */
        fun start(context: Context, response: String) {
            val intent = Intent(context, DisplayMiniStatementActivity::class.java)
            intent.putExtra(RdServiceConstants.IntentExtras.miniStatementData, response)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aeps_activity_mini_statement)
        // parseResponse must run before showStatement, which reads the lateinit processResponse
        // and would otherwise throw UninitializedPropertyAccessException.
        parseResponse()
        setupViews()
        showStatement()
        setupCloseButton()
    }

    private fun parseResponse() {
        val responseJson = intent.getStringExtra(RdServiceConstants.IntentExtras.miniStatementData)
        processResponse = Gson().fromJson(responseJson, ProcessAepsResponse::class.java)
        Log.d("Sample", processResponse.toString())
    }

    private fun setupViews() {
    }

    @SuppressLint("SetTextI18n")
    private fun showStatement() {
        val layoutManager = LinearLayoutManager(this)
        // Serializing data and parsing it again turns whatever object Gson produced for that field
        // into a typed ResponseData.
        val responseData =
            Gson().fromJson(Gson().toJson(processResponse.data), ResponseData::class.java)
        // The balance is shown exactly as received with a rupee sign in front, so a balance of
        // 1520.50 reads ₹1520.50; no number formatting is applied.
        findViewById<TextView>(R.id.closingAmountTextView).text = "₹${responseData.balance}"
        statementAdapter = StatementAdapter(this, responseData.mini_statement)
        findViewById<RecyclerView>(R.id.statementRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.statementRecyclerView).adapter = statementAdapter

    }
    private fun setupCloseButton() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish() // Close current activity
        }
    }


}
