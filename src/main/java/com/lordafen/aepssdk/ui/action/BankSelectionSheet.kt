/*
 * Shows a full-height bottom sheet that lists banks read from the bank.json asset, with a search
 * field that narrows the list as the user types. onViewCreated loads the list into a BankAdapter,
 * wires the close button and the search field, then stretches the sheet to the screen height and
 * expands it. The adapter reports a tap through onBankSelected, which closes the sheet and passes
 * the bank to the listener given to setListener.
 */
package com.lordafen.aepssdk.ui.action

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Bank
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.util.Locale

internal class BankSelectionSheet : BottomSheetDialogFragment(), BankAdapter.OnBankSelectedListener {

    companion object BankSelectionSheetFactory {
        fun newInstance(): BankSelectionSheet {
            return BankSelectionSheet()
        }
    }

    /**
     * Callback to the host; setListener must be called before the user can pick a bank, because
     * the listener is lateinit and reading it unset throws.
     */
    interface BankSelectedListener {
        fun onBankSelected(bank: Bank)
    }

    /**
     * Named subclass so Gson can read the generic element type List<Bank> at runtime.
     */
    private class BankListTypeToken : TypeToken<List<Bank>>()

    private lateinit var cachedViews: HashMap<Any, Any>

    private lateinit var adapter: BankAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var rootView: View
    /**
     * Full unfiltered list, kept so that every search filters from the complete set and not from
     * an earlier result.
     */
    private lateinit var banks: List<Bank>

    private lateinit var listener: BankSelectedListener


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Asks for the soft keyboard to be shown when the dialog window gets focus, so the search
        // field can be typed into at once.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return dialog
    }

    /**
     * The sheet is dismissed before the host is notified, so the host sees it already closing when
     * it reacts to the chosen bank.
     */
    override fun onBankSelected(bank: Bank) {
        dismiss()
        listener.onBankSelected(bank)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aeps_fragment_bank_selection_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        // Must run before setupSearchField, since filterBanks reads banks and adapter, which are
        // set only here.
        setupRecyclerView()

        rootView.findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
        setupSearchField()

        val id = R.id.bankSelectionBottomSheet

        // The sheet's height and its peek height are both set to the full display height, so the
        // sheet opens expanded over the whole screen rather than stopping partway.
        val layoutParams = rootView.findViewById<LinearLayout>(id).layoutParams
        layoutParams.height = getScreenHeight()
        rootView.findViewById<LinearLayout>(id).layoutParams = layoutParams
        bottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById<LinearLayout>(id)).apply {
            peekHeight = getScreenHeight()
            state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    private fun setupRecyclerView() {

        // If the asset cannot be read, this is an empty list and the sheet shows no rows.
        banks = loadBanks()

        val layoutManager = LinearLayoutManager(context)

        adapter = BankAdapter(requireContext(), banks, this)

        rootView.findViewById<RecyclerView>(R.id.bankRecyclerView).apply {
            this.layoutManager = layoutManager
            adapter = this@BankSelectionSheet.adapter
        }
    }

    private fun setupSearchField() {
        rootView.findViewById<TextInputLayout>(R.id.bankNameSearchTextField)
            .editText
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // The filter runs on every edit, including deletions, so clearing the field brings
                // back the full list.
                override fun afterTextChanged(s: Editable?) {
                    filterBanks(s.toString())
                }
            })
    }

    /**
     * A bank is kept if the query is a case-insensitive substring of either its full name or its
     * short name. For example, the query "sbi" keeps a bank whose short name is "SBI" even if its
     * full name does not contain "sbi". An empty query matches every bank, because every string
     * contains the empty string.
     */
    @SuppressLint("DefaultLocale")
    private fun filterBanks(query: String) {

        val filteredBanks = ArrayList<Bank>()
        for (bank in banks) {
            if (bank.bank_name
                    .lowercase(Locale.getDefault())
                    .contains(query.lowercase(Locale.getDefault()))
            ) {
                filteredBanks.add(bank)
            } else if (bank.bank_sort_name
                    .lowercase(Locale.getDefault())
                    .contains(query.lowercase(Locale.getDefault()))
            ) {
                filteredBanks.add(bank)
            }
        }

        // Replaces the adapter's rows with the filtered list. The banks field is left unchanged.
        adapter.setBanks(filteredBanks)
    }

    private fun loadBanks(): List<Bank> {
        return try {
            // Reads the whole asset into one buffer sized from available(), decodes it as UTF-8
            // and lets Gson map the JSON array to Bank objects.
            val inputStream = requireActivity().assets.open("bank.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charsets.UTF_8)
            val listType = BankListTypeToken().type
            Gson().fromJson(json, listType)
        } catch (e: IOException) {
            e.printStackTrace()
            emptyList()
        }
    }

    private fun clearCachedViews() {
        if (::cachedViews.isInitialized) {
            cachedViews.clear()
        }
    }

    private fun getScreenHeight(): Int {
        // Uses the system display metrics, giving the physical screen height in pixels.
        return Resources.getSystem().displayMetrics.heightPixels
    }

    fun setListener(b: BankSelectedListener) {
        this.listener = b
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

}
