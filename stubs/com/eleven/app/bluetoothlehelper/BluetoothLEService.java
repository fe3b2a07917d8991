/*
 * Replacement for the BLE helper library com.eleven.app.bluetoothlehelper, which no registry serves:
 * written from what BaseActivity calls, over android.bluetooth. Not the library itself.
 */
package com.eleven.app.bluetoothlehelper;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for LE devices and keeps one Peripheral for each address it was asked to connect to.
 * Activities in this process bind to it and get it back through LocalBinder.
 */
public class BluetoothLEService extends Service {

    private final IBinder mBinder = new LocalBinder();
    private final Map<String, Peripheral> mPeripherals = new LinkedHashMap<String, Peripheral>();

    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private BluetoothAdapter getAdapter() {
        return ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void startScan(BluetoothAdapter.LeScanCallback callback) {
        getAdapter().startLeScan(callback);
    }

    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        getAdapter().stopLeScan(callback);
    }

    /**
     * Connects to the device at address, reusing its Peripheral if there is one.
     */
    public Peripheral connect(String address) {
        Peripheral peripheral = mPeripherals.get(address);
        if (peripheral == null) {
            peripheral = new Peripheral(getAdapter().getRemoteDevice(address));
            mPeripherals.put(address, peripheral);
        }
        peripheral.connect(this);
        return peripheral;
    }

    public Peripheral findPeripheralWithAddress(String address) {
        return mPeripherals.get(address);
    }

    public List<Peripheral> getConnectedPeripherals() {
        List<Peripheral> connected = new ArrayList<Peripheral>();
        for (Peripheral peripheral : mPeripherals.values()) {
            if (peripheral.getState() == 0) {
                connected.add(peripheral);
            }
        }
        return connected;
    }
}
