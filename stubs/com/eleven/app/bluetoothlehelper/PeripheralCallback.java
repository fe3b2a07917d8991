/*
 * Replacement for the BLE helper library com.eleven.app.bluetoothlehelper, which no registry serves:
 * written from what BaseActivity calls, over android.bluetooth. Not the library itself.
 */
package com.eleven.app.bluetoothlehelper;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A peripheral's GATT events. Each method runs on the thread that delivered the event; these do
 * nothing, so a subclass overrides what it needs.
 */
public class PeripheralCallback {

    public void onConnecting(Peripheral peripheral) {
    }

    public void onConnected(Peripheral peripheral) {
    }

    public void onDisconnected(Peripheral peripheral) {
    }

    public void onServicesDiscovered(Peripheral peripheral, int status) {
    }

    public void onCharacteristicChanged(Peripheral peripheral, BluetoothGattCharacteristic characteristic) {
    }

    public void onCharacteristicRead(Peripheral peripheral, BluetoothGattCharacteristic characteristic, int status) {
    }
}
