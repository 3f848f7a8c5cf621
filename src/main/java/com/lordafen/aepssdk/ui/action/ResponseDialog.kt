/*
 * Shows a modal message dialog whose text comes from its fragment arguments and which can only be
 * closed through its OK button. newInstance stores the message under the RdServiceConstants
 * message key. onCreateView reads that message back, and the OK handler notifies the listener
 * given to setListener before dismissing.
 */
package com.lordafen.aepssdk.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.util.RdServiceConstants

internal class ResponseDialog : DialogFragment() {

    companion object ResponseDialogFactory {
        fun newInstance(
            message: String
        ): ResponseDialog {

            // The message is kept in the arguments bundle, which the fragment framework keeps when
            // it recreates the fragment.
            val arguments = Bundle().apply {
                putString(RdServiceConstants.IntentExtras.message, message)
            }
            val dialog = ResponseDialog()
            dialog.arguments = arguments
            return dialog
        }
    }

    private lateinit var cachedViews: HashMap<Any, Any>
    private lateinit var listener: OkButtonListener

    private lateinit var rootView: View

    interface OkButtonListener {
        fun onOkButtonClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.aeps_dialog_response_display, container, false)
        // Back press and outside taps are ignored, so the OK button is the only way to close the
        // dialog.
        isCancelable = false

        val message = requireArguments().getString(RdServiceConstants.IntentExtras.message)

        rootView.findViewById<TextView>(R.id.messageTextView).text = message


        rootView.findViewById<Button>(R.id.okButton).setOnClickListener {
            // The listener is lateinit, so setListener must be called before the user taps OK. The
            // listener runs before dismiss.
            listener.onOkButtonClicked()
            dismiss()
        }


        return rootView

    }

    private fun clearCachedViews() {
        if (::cachedViews.isInitialized)
            cachedViews.clear()
    }

    fun setListener(okButtonListener: OkButtonListener) {
        this.listener = okButtonListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

}
