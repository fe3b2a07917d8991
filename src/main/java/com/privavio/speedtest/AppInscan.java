package com.privavio.speedtest;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.privavio.speedtest.models.Logvalue;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: it holds what the screens share, the devices the scan found, the
 * readings of the current mass and diameter, and the code of the screen in front (1 device list,
 * 2 main screen).
 */
public class AppInscan extends Application {
    private static AppInscan mApp;

    private int mNowactivit;
    private final List<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    private List<Logvalue> mLogList = new ArrayList<Logvalue>();

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
    }

    public static AppInscan getmApp() {
        return mApp;
    }

    public int getmNowactivit() {
        return mNowactivit;
    }

    public void setmNowactivit(int nowactivit) {
        this.mNowactivit = nowactivit;
    }

    public List<BluetoothDevice> getmDeviceList() {
        return mDeviceList;
    }

    public List<Logvalue> getmLogList() {
        return mLogList;
    }

    public void setmLogList(List<Logvalue> logList) {
        this.mLogList = logList;
    }
}
