/*
 * Device-picking screen. It marks the app as screen 1, so the base class starts the service and
 * scans once bound. It shows the scanned devices in a list backed by the shared device list,
 * connects to the one tapped, and opens MainActivity when a connection starts. It also asks for
 * location permission on creation, and for Bluetooth to be turned on when the adapter is off.
 */
package com.privavio.speedtest;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.eleven.app.bluetoothlehelper.Peripheral;
import com.privavio.speedtest.adapters.DeviceAdapter;

public class BluetoothActivity extends BaseActivity  implements DeviceAdapter.Listener {

    ListView mlistview;
    Button mscanbtn;
    ImageButton mbackbtn;
    DeviceAdapter madapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);

        mlistview = (ListView)findViewById(R.id.bluelistview);
        mscanbtn=(Button)findViewById(R.id.blue_tooth_rescan);
        mbackbtn=(ImageButton)findViewById(R.id.blue_back);
        mbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back button opens MainActivity rather than finishing this screen.
                Intent it = new Intent(BluetoothActivity.this, MainActivity.class);
                startActivityForResult(it, 100);
            }
        });
        mscanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan(true);
           }
        });

        // The adapter wraps the same list that scanning fills, so ScanCallback only has to notify
        // it.
        madapter = new DeviceAdapter(this,AppInscan.getmApp().getmDeviceList());
        madapter.setListener(this);
        mlistview.setAdapter(madapter);
        verifyLocationPermissions(this);
    }


    // Location permission variables
    private static final int REQUEST_LOCATION = 1;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Checks only fine location but requests both permissions. Exceptions are printed and the
     * screen carries on.
     */
    public static void verifyLocationPermissions(Activity activity) {
        // Check if we have location permission
        try {
            //检测是否有定位权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限，去申请，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION,REQUEST_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        // Must run before super.onResume, which reads this value to decide whether to start the
        // service and, once bound, to scan.
        AppInscan.getmApp().setmNowactivit(1);
        super.onResume();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

    }


    public  void ScanCallback(){
        super.ScanCallback();
        madapter.notifyDataSetChanged();
    }

    /**
     * Called while connecting and again after discovery; each call starts MainActivity with
     * request code 100.
     */
    public  void ConnectCallback(Peripheral peripheral){

        super.ConnectCallback(peripheral);
        Intent it = new Intent(BluetoothActivity.this, MainActivity.class);
        startActivityForResult(it, 100);
    }


    @Override
    public void onAddContent() {

    }

    @Override
    public void onSelected(int index) {
        connectDevice(index);
    }
}
