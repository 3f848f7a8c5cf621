/*
 * Shows a fixed list of Device items in a RecyclerView, one inflated row per device showing its
 * name, and passes a tapped row's device to the listener given at construction. The list field is
 * final and has no setter, so rows update only after someone outside calls a notify method.
 */
package com.lordafen.aepssdk.ui.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.Device;

import java.util.List;

public final class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    public final List<Device> devices;
    public final OnDeviceSelectedListener listener;
    public final Context context;

    public DeviceAdapter(Context context, List<Device> devices, OnDeviceSelectedListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    /**
     * Static accessor that each row's click handler uses to reach the listener.
     */
    public static final OnDeviceSelectedListener getListener(DeviceAdapter adapter) {
        return adapter.listener;
    }

    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;

        public DeviceViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.deviceImageView);
            nameView = (TextView) view.findViewById(R.id.deviceNameTextView);
        }

        public final TextView getNameView() {
            return nameView;
        }
    }

    @Override
    public int getItemCount() {
        // devices must be non-null, or the first layout pass fails here.
        return devices.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_selection, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        Device device = devices.get(position);
        holder.getNameView().setText(device.getDevice_name());
        // Each bind replaces the click listener, so a recycled row reports the device now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeviceAdapter.getListener(DeviceAdapter.this).onDeviceSelected(device);
            }
        });
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(Device device);
    }
}
