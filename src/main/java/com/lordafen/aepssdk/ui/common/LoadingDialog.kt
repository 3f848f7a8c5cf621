/*
 * Shows a non-cancelable dialog that displays a message passed in when it is created. newInstance
 * stores the text under the "message" key, and onCreateView reads it back into loadingTextView.
 * The user cannot close the dialog, so the code that shows it must dismiss it itself.
 */
package com.lordafen.aepssdk.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R

class LoadingDialog : DialogFragment() {

    companion object LoadingDialogFactory {
        fun newInstance(message: String): LoadingDialog {
            val arguments = Bundle().apply {
                // This key must match the one read back in onCreateView.
                putString("message", message)
            }
            val dialog = LoadingDialog()
            dialog.arguments = arguments
            return dialog
        }
    }

    private lateinit var cachedViews: HashMap<Any, Any>

    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_loading, container, false)
        // Back press and taps outside are ignored, so the dialog stays until the caller dismisses
        // it.
        isCancelable = false

        rootView.findViewById<TextView>(R.id.loadingTextView).text =
            requireArguments().getString("message")

        return rootView
    }

    private fun clearCachedViews() {
        if (::cachedViews.isInitialized) {
            cachedViews.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
