/*
 * Replacement for the BLE helper library com.eleven.app.bluetoothlehelper, which no registry serves:
 * written from what BaseActivity calls, over android.bluetooth. Not the library itself.
 */
package com.eleven.app.bluetoothlehelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * One remote device over GATT. getState() is 0 while the link is up, 1 from connect() until it
 * comes up and 2 once it is down. Once the link is up, service discovery starts; every GATT event
 * is handed to the callback, if one is set.
 */
public class Peripheral extends BluetoothGattCallback {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private PeripheralCallback mCallback;
    private int mState = 2;

    Peripheral(BluetoothDevice device) {
        this.mDevice = device;
    }

    void connect(Context context) {
        mState = 1;
        mGatt = mDevice.connectGatt(context, false, this);
    }

    public int getState() {
        return mState;
    }

    public void setCallback(PeripheralCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Turns notifications of a characteristic on or off, locally and on the device through its
     * 0x2902 descriptor. Returns whether the descriptor write was started.
     */
    public boolean setNotify(UUID service, UUID characteristic, boolean enable) {
        BluetoothGattCharacteristic gattCharacteristic = find(service, characteristic);
        if (gattCharacteristic == null || !mGatt.setCharacteristicNotification(gattCharacteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return mGatt.writeDescriptor(descriptor);
    }

    /**
     * Writes data to a characteristic, without waiting for the device's response when
     * withoutResponse is set. Returns whether the write was started.
     */
    public boolean write(UUID service, UUID characteristic, byte[] data, boolean withoutResponse) {
        BluetoothGattCharacteristic gattCharacteristic = find(service, characteristic);
        if (gattCharacteristic == null) {
            return false;
        }
        gattCharacteristic.setWriteType(withoutResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        gattCharacteristic.setValue(data);
        return mGatt.writeCharacteristic(gattCharacteristic);
    }

    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        BluetoothGattService gattService = mGatt == null ? null : mGatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        mGatt = gatt;
        if (newState == BluetoothProfile.STATE_CONNECTING) {
            if (mCallback != null) {
                mCallback.onConnecting(this);
            }
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            mState = 0;
            if (mCallback != null) {
                mCallback.onConnected(this);
            }
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            mState = 2;
            gatt.close();
            if (mCallback != null) {
                mCallback.onDisconnected(this);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (mCallback != null) {
            mCallback.onServicesDiscovered(this, status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (mCallback != null) {
            mCallback.onCharacteristicChanged(this, characteristic);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (mCallback != null) {
            mCallback.onCharacteristicRead(this, characteristic, status);
        }
    }
}
