/*
 * Shows a full-height bottom sheet listing devices read from the device.json asset, with no
 * search. onViewCreated builds a DeviceAdapter over the parsed list, wires the close button and
 * expands the sheet to the screen height. A tap reported by the adapter reaches onDeviceSelected,
 * which dismisses the sheet and forwards the device to the listener supplied through setListener.
 */
package com.lordafen.aepssdk.ui.action

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.Device
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException

internal class DeviceSelectionSheet : BottomSheetDialogFragment(), DeviceAdapter.OnDeviceSelectedListener {

    companion object DeviceSelectionSheetFactory {
        fun newInstance(): DeviceSelectionSheet {
            return DeviceSelectionSheet()
        }
    }

    /**
     * Host callback. setListener must be called before a device can be chosen, because the
     * lateinit listener throws if it is read while unset.
     */
    interface DeviceSelectedListener {
        fun onDeviceSelected(device: Device)
    }

    /**
     * Subclass that carries the List<Device> type to Gson so elements are built as Device objects.
     */
    private class DeviceListTypeToken : TypeToken<List<Device>>()

    private lateinit var cachedViews: HashMap<Any, Any>

    private lateinit var adapter: DeviceAdapter
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var rootView: View

    private lateinit var listener: DeviceSelectedListener


    /**
     * The sheet is dismissed first and the host is notified afterwards.
     */
    override fun onDeviceSelected(device: Device) {
        dismiss()
        listener.onDeviceSelected(device)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {

        return inflater.inflate(R.layout.aeps_fragment_device_selection_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        setupRecyclerView()

        rootView.findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }

        // The view ids here are the bank layout's names, so the device layout must declare
        // bankSelectionBottomSheet and bankRecyclerView. The peek height is the full screen height
        // and the state is expanded, so the sheet opens fully.
        bottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById<LinearLayout>(R.id.bankSelectionBottomSheet)).apply {
            peekHeight = getScreenHeight()
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setupRecyclerView() {

        // The list is passed straight to the adapter and not kept in a field, since nothing here
        // filters it later.
        val items = loadDevices()

        val layoutManager = LinearLayoutManager(context)

        adapter = DeviceAdapter(requireContext(), items, this)

        rootView.findViewById<RecyclerView>(R.id.bankRecyclerView).apply {
            this.layoutManager = layoutManager
            adapter = this@DeviceSelectionSheet.adapter
        }
    }


    /**
     * Reads device.json whole, sized by available(), decodes it as UTF-8 and parses it with Gson
     * into a list of Device objects.
     */
    private fun loadDevices(): List<Device> {
        return try {
            val inputStream = requireActivity().assets.open("device.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charsets.UTF_8)
            val listType = DeviceListTypeToken().type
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
        // System display height in pixels, used so the sheet covers the whole screen.
        return Resources.getSystem().displayMetrics.heightPixels
    }

    fun setListener(b: DeviceSelectedListener) {
        this.listener = b
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
