package com.privavio.speedtest.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privavio.speedtest.R;

import java.util.List;

/**
 * Lists the devices the scan found, name and address, in list order. The list is kept by
 * reference, so notifyDataSetChanged shows what the scan added. Tapping a row tells the listener
 * its position.
 */
public class DeviceAdapter extends ArrayAdapter<BluetoothDevice> {

    private Listener mListener;

    public DeviceAdapter(Context context, List<BluetoothDevice> deviceList) {
        super(context, R.layout.device_item, deviceList);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.device_item, parent, false);
        }
        BluetoothDevice device = getItem(position);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(device.getName());
        ((TextView) convertView.findViewById(R.id.device_address)).setText(device.getAddress());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelected(position);
                }
            }
        });
        return convertView;
    }

    public interface Listener {
        void onAddContent();

        void onSelected(int index);
    }
}
