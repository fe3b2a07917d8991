package com.privavio.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the shot-speed meter, a Bluetooth LE device that can't be had here: it plays the
 * meter to the app through Robolectric's Bluetooth shadows. It advertises a named device to the
 * running LE scan, accepts the GATT connection with the AppConfig service (a notify characteristic
 * with its 0x2902 descriptor and a write characteristic), records each frame the app writes, and
 * notifies frames that it builds from the values it is given.
 */
public class Meter {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Each frame the app wrote, oldest first. */
    public final List<byte[]> written = new ArrayList<byte[]>();

    private final BluetoothAdapter adapter;
    private final BluetoothGattService service = new BluetoothGattService(
            AppConfig.TRANSFER_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(AppConfig.TRANSFER_NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    private BluetoothGatt gatt;

    public Meter(String name, String address) {
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(AppConfig.TRANSFER_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(value.clone());
                return super.setValue(value);
            }
        };
        notify.addDescriptor(config);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Shows this meter to every LE scan that is running. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    /** The link comes up a moment after the app asks for it, on the main thread. */
    private void accept(BluetoothGatt connection) {
        gatt = connection;
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
    }

    public boolean notifying() {
        return Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /**
     * Notifies a reading: 0xa0, the status byte, then each value as 16 bits big-endian (battery,
     * m/s, ft/s, shots, ft, J, J/cm2, diameter, mass).
     */
    public boolean send(int status, int... values) {
        byte[] frame = new byte[2 + 2 * values.length];
        frame[0] = (byte) 0xa0;
        frame[1] = (byte) status;
        for (int i = 0; i < values.length; i++) {
            frame[2 + 2 * i] = (byte) (values[i] >> 8);
            frame[3 + 2 * i] = (byte) values[i];
        }
        return notify(frame);
    }

    /** Notifies the frame as it is, if the app has turned notifications on. */
    public boolean notify(byte[] frame) {
        if (!notifying()) {
            return false;
        }
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        return true;
    }

    /** Reports that the link is being set up again, as a GATT state change. */
    public void connecting() {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTING);
    }

    /** Drops the link. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }
}
