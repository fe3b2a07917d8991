/*
 * Base class for the app's Bluetooth LE screens. On resume it binds BluetoothLEService and,
 * depending on the app-wide screen number in AppInscan, starts a scan (1) or sends a data request
 * 300 ms after binding (2). Scan results go into the shared device list in AppInscan. Connection
 * events come through one PeripheralCallback attached to each connected peripheral, and both reach
 * subclasses through empty hooks run on the UI thread. Incoming 0xa0 frames are decoded into
 * static fields that the practice hooks read. Outgoing commands are 7-byte frames written to the
 * transfer characteristic of the first connected peripheral.
 */
package com.privavio.speedtest;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eleven.app.bluetoothlehelper.BluetoothLEService;
import com.eleven.app.bluetoothlehelper.Peripheral;
import com.eleven.app.bluetoothlehelper.PeripheralCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for accessing Bluetooth functions.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set in every onResume. mBluetoothAdapter stays null on devices without Bluetooth, and only a
     * toast reports that.
     */
    public BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Null until onServiceConnected; scanning, connecting and getPeripheral all depend on it. It
     * is not cleared when onPause unbinds.
     */
    public BluetoothLEService mBluetoothLEService;
    /**
     * mloaddiag is built once by showProgressDialog and then reused; onServicesDiscovered
     * dismisses it.
     */
    public MaterialDialog mloaddiag,mprodiag;
    Sensor mOrientation;
    private SensorManager mSensorManager;



    // 句柄
    public Handler mHandler = new Handler();
    /**
     * Both handlers are created with the activity on the main thread, so their runnables run
     * there. onPause clears only mHandler, which carries toasts, scan results, send failures and
     * the scan stop. mhandler carries the delayed Sendget and the notification setup.
     */
    Handler mhandler = new Handler();
    /**
     * Set by subclasses. sendFail calls its onFailed on the main thread, and a null listener is
     * skipped.
     */
    private OnSendDataListener mOnSendDataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // Is Bluetooth supported on this device?
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "make suer you Buletooth more than v4.0!", Toast.LENGTH_LONG).show();
        }

        // Only screen 1 starts the service. A started service stays alive after onPause unbinds,
        // which a bound-only service would not.
        Intent intent = new Intent(this, BluetoothLEService.class);
        //启动蓝牙service
        if(AppInscan.getmApp().getmNowactivit()==1){
            startService(intent);
        }

        // Binding runs on every resume. onServiceConnected then does the per-screen work, so
        // scanning or the first request begins there.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing mHandler below drops the 5000 ms scan stop, so the scan stops here; a resume
        // that scans starts it again once bound.
        if (mBluetoothLEService != null) {
            stopscan();
        }
        unbindService(mServiceConnection);
        // Clearing mHandler drops queued toasts. The 300 ms Sendget and the 200 ms notification
        // setup posted on mhandler are not affected.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the first connected peripheral. It returns null when the service is not bound (with
     * a toast), when the list is null, or when the list is empty. Each send method writes through
     * this one.
     */
    public Peripheral getPeripheral() {
        if (mBluetoothLEService == null) {
            showToast("plese check your loction power");
            return null;
        }
        List<Peripheral> peripherals = mBluetoothLEService
                .getConnectedPeripherals();
        if (peripherals == null) {
            return null;
        }
        if (peripherals.size() > 0) {
            return peripherals.get(0);
        }
        return null;
    }

    /**
     * Queues the listener's onFailed on the main thread.
     */
    private void sendFail() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSendDataListener != null) {
                    mOnSendDataListener.onFailed();
                }
            }
        });
    }

    public OnSendDataListener getOnSendDataListener() {
        return mOnSendDataListener;
    }

    public void setOnSendDataListener(OnSendDataListener onSendDataListener) {
        this.mOnSendDataListener = onSendDataListener;
    }

    /**
     * Posting through mHandler lets any thread call this, and onPause drops toasts that are still
     * queued.
     */
    public void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*检测上传连接*/
    public  boolean checkConnection(){
        // Returns true as soon as any connected peripheral reports state 0. It returns false when
        // the service is unbound or no peripheral does. Each send method returns early on false,
        // before it builds its frame.
        if (mBluetoothLEService != null) {
            List<Peripheral> peripherals = mBluetoothLEService.getConnectedPeripherals();
            // 遍历已连接的设备
            for (int i = 0; i < peripherals.size(); i++) {
                Peripheral peripheral = peripherals.get(i);
                // 状态 0 表示已连接
                if(peripheral != null && peripheral.getState() == 0){
                    return true;
                }
            }
        }
        return  false;
    }

    /**
     * Exposes the shared callback, so other code can attach it to a peripheral and route that
     * peripheral's events here.
     */
    public PeripheralCallback getPeripheralCallback(){
        return  mPeripheralCallback;
    }



   /* BLE  */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs on the main thread after bindService in onResume. Each peripheral that is already
        // connected gets this activity's callback, so events from a connection made on another
        // screen reach this screen's hooks.
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            Log.d(TAG, "进入connection函数");
            mBluetoothLEService = ((BluetoothLEService.LocalBinder) rawBinder).getService();
            List<Peripheral> peripherals = mBluetoothLEService.getConnectedPeripherals();

            for (Peripheral peripheral : peripherals) {
                        peripheral.setCallback(mPeripheralCallback);
            }
        //启动扫描
            if (AppInscan.getmApp().getmNowactivit() == 1) {
                // Screen 1 starts a fresh scan each time it binds.
                startScan(true);
            }

            if (AppInscan.getmApp().getmNowactivit() == 2) {
                // Screen 2 sends the request frame 300 ms after binding, on mhandler, so onPause
                // does not cancel it.
                mhandler.postDelayed(new Runnable() {
                    public void run() {
                        Sendget();
                    }
                }, 300);

            }

        }
        // Left empty, so mBluetoothLEService keeps its old reference after an unexpected
        // disconnect.
        public void onServiceDisconnected(ComponentName classname) {
        }
    };

   /* 蓝牙 **/
    //连接回调
    private PeripheralCallback mPeripheralCallback = new PeripheralCallback() {
        // Shadows the activity's TAG, so this callback's logs use the PeripheralCallback class
        // name.
        private String TAG = PeripheralCallback.class.getSimpleName();

        @Override
        public void onConnected(final Peripheral peripheral) {
            super.onConnected(peripheral);
        }

        @Override
        public void onDisconnected(final Peripheral peripheral) {
            // Runs the hook and the toast on the UI thread, then detaches the callback. Until it
            // is attached again, this peripheral's events no longer reach this activity.
            super.onDisconnected(peripheral);
            Log.e(TAG, "onDisconnected");
            // runOnUiThread里的Runnable执行在UI线程，
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisConnectCallback();
                    showToast("连接断开");
                    peripheral.setCallback(null);
                }
            });
        }

        @Override
        public void onConnecting(final Peripheral peripheral) {
            // ConnectCallback runs here while connecting and again after service discovery, so a
            // subclass hook can be called twice for one connection.
            super.onConnecting(peripheral);
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectCallback(peripheral);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final Peripheral peripheral, int status) {
            super.onServicesDiscovered(peripheral, status);
            // Notifications are enabled 200 ms after discovery, through mhandler, which onPause
            // never clears.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        // Enables notifications on the transfer notify characteristic. This is
                        // what lets onCharacteristicChanged receive the device's frames.
                        peripheral.setNotify(AppConfig.TRANSFER_SERVICE_UUID, AppConfig.TRANSFER_NOTIFY_UUID, true);
                        BaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConnectCallback(peripheral);
                                // A screen that reattached the callback never opened the dialog.
                                if (mloaddiag != null) {
                                    mloaddiag.dismiss();
                                }
                            }
                        });
                }
            }, 200);
        }

        @Override
        public void onCharacteristicChanged(Peripheral peripheral, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(peripheral, characteristic);
            Log.d(TAG, "onCharacteristicChanged current time: " + System.currentTimeMillis());
            byte[] buffer = characteristic.getValue();
            // Frames shorter than 20 bytes, or not starting with 0xa0, are dropped. A frame holds
            // a status byte at index 1 and nine big-endian unsigned 16-bit values in bytes 2 to
            // 19.
            if (buffer == null || buffer.length < 20) {
                return;
            }
            if ((buffer[0] & 0xff)==0xa0){
                byte status = buffer[1];
                // Each field is built high byte first, so its range is 0..65535. For example,
                // bytes 0x01 and 0x2C give mpower = 0x012C = 300. The fields are static, so any
                // screen's hooks read the latest frame.
                mpower = buffer[2] & 0xFF;
                mpower = mpower << 8;
                mpower |= buffer[3] & 0xFF;

                mspeedms = buffer[4] & 0xFF;
                mspeedms = mspeedms << 8;
                mspeedms |= buffer[5] & 0xFF;

                mspeedfs = buffer[6] & 0xFF;
                mspeedfs = mspeedfs << 8;
                mspeedfs |= buffer[7] & 0xFF;
                mspeednum = buffer[8] & 0xFF;
                mspeednum = mspeednum << 8;
                mspeednum |= buffer[9] & 0xFF;
                mspeedvalue = buffer[10] & 0xFF;
                mspeedvalue = mspeedvalue << 8;
                mspeedvalue |= buffer[11] & 0xFF;
                mspeedj = buffer[12] & 0xFF;
                mspeedj = mspeedj << 8;
                mspeedj |= buffer[13] & 0xFF;

                mspeedjcm = buffer[14] & 0xFF;
                mspeedjcm = mspeedjcm << 8;
                mspeedjcm |= buffer[15] & 0xFF;

                mdiameter = buffer[16] & 0xFF;
                mdiameter = mdiameter << 8;
                mdiameter |= buffer[17] & 0xFF;
                mmass = buffer[18] & 0xFF;
                mmass = mmass << 8;
                mmass |= buffer[19] & 0xFF;
                // Status 1 selects GetPracticeCallback, and any other status selects
                // GetPracticeCallback2. The fields are written on the callback's thread before the
                // hook is queued on the UI thread.
                if (status == 1 ){
                    BaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetPracticeCallback();

                        }
                    });
                }else{
                    BaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GetPracticeCallback2();
                        }
                    });


                }
            }



        }

        @Override
        public void onCharacteristicRead(Peripheral peripheral, BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicRead(peripheral, characteristic, status);
        }
    };

    /**
     * Writes the checksum into SourceData[Length - 1] before encoding, so the caller's array
     * changes. Length must be at least 2 and fit both arrays. Traced with Length 3 and bytes 0x01,
     * 0x02: the sum 0x03 plus the XOR 0x03 gives checksum 0x06. Bytes 1 and 2 are copied as 0x02
     * and 0x06. Byte 0 becomes ((0x01^0x02)+0x02)^0x17 = 0x12, plus 0x27 = 0x39.
     */
    void  encrypt(final byte[] SourceData,int Length,byte[] DestinationData) {
    /*
	01. 计算最后一个字节
	    最后一个字节 = 其余全部字节的和 + 其余全部字节的异或
	*/
        byte MajorSum = SourceData[0];
        byte MinorSum = SourceData[0];
        for (int I = 1; I < Length - 1; I++) {
            MajorSum += SourceData[I];
            MinorSum ^= SourceData[I];
        }
        SourceData[Length - 1] = (byte)(MajorSum + MinorSum);

		 /*
	02. 最后两个字节原样复制
         */
        DestinationData[Length - 1] = SourceData[Length - 1];
        DestinationData[Length - 2] = SourceData[Length - 2];
         /*
	03. 从后往前对其余字节进行编码
        Data[I] = (((Data[I]^Data[I+1]) + Data[I+1])^0x17) + 0x27;
		 */
        for (int I = Length - 3; I >= 0; I--) {
            // Each byte is encoded with its already-encoded right neighbour, so encoding must run
            // from the end toward index 0.
            DestinationData[I] = (byte)(((SourceData[I] ^ DestinationData[I + 1]) + DestinationData[I + 1] ^ 0x17) + 0x27);
        }
    }

    void decrypt(final byte[] SourceData,int Length,byte[] DestinationData) {
    /*
	01. 最后两个字节原样复制
     */

        DestinationData[Length - 1] = SourceData[Length - 1];
        DestinationData[Length - 2] = SourceData[Length - 2];
     /*
	 02. 从后往前对其余字节进行解码
        Data[I] = (((Data[I] - 0x27)^0x17) - Data[I+1])^Data[I+1];
     */
        for (int I = Length - 3; I >= 0; I--) {
            // Uses the encoded neighbour from SourceData, so each byte decodes on its own.
            // Decoding 0x39 next to 0x02: (0x39-0x27)^0x17 = 0x05, minus 0x02 = 0x03, XOR 0x02 =
            // 0x01.
            DestinationData[I] = (byte) ((SourceData[I] - 0x27 ^ 0x17) - SourceData[I + 1] ^ SourceData[I + 1]);
        }
        /*
	03. 计算和值与异或值（结果未用于校验）
     */
        byte MajorSum = DestinationData[0];
        byte MinorSum = DestinationData[0];
        for (int I = 1; I < Length - 1; I++) {
            MajorSum += DestinationData[I];
            MinorSum ^= DestinationData[I];
        }
    }



    /**
     * Empty hooks for subclasses, run on the UI thread after a 0xa0 frame: GetPracticeCallback for
     * status 1, GetPracticeCallback2 for any other status.
     */
    protected void GetPracticeCallback(){
    }
    protected void GetPracticeCallback2(){
    }
    /**
     * Listener for send results.
     */
    public interface OnSendDataListener {
        void onFinish();

        void onFailed();
    }




    /* 基础 **/
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice finalDevice, int rssi,
                                     byte[] scanRecord) {
                    // Scan results may arrive off the main thread. Posting to mHandler moves the
                    // filter and the list update onto it, and onPause drops results still queued.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Devices with a null or empty name are skipped. contains relies on
                            // BluetoothDevice equality, which compares addresses, so each address
                            // is listed once per scan.
                            if (finalDevice.getName() != null
                                    && !finalDevice.getName().equals("")
                                    && !AppInscan.getmApp().getmDeviceList().contains(finalDevice)) {
                                AppInscan.getmApp().getmDeviceList().add(finalDevice);
                        //更新
                                BaseActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ScanCallback();
                                    }
                                });
                            }
                        }
                    });
                }
            };

    /**
     * Empty hooks for subclasses, called on the UI thread. ScanCallback runs after a new device is
     * added, ConnectCallback while connecting and after discovery, and DisConnectCallback on
     * disconnect.
     */
    public  void ScanCallback(){

    }
    public  void ConnectCallback(Peripheral peripheral){

    }
    public  void DisConnectCallback(){

    }

    /**
     * Needs a bound mBluetoothLEService. Starting clears the device list and stops any running
     * scan first. The scan stops itself after 5000 ms, or when the activity pauses before that.
     */
    public void startScan(boolean enable) {
        final boolean mScanning = enable;
        if (mScanning) {
            Log.d("BaseActivity","开始扫描");
            // Clearing first means the ScanCallback hooks see only devices found by this scan.
            AppInscan.getmApp().getmDeviceList().clear();
               mBluetoothLEService.stopScan(mLeScanCallback);
               mBluetoothLEService.startScan(mLeScanCallback);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothLEService.stopScan(mLeScanCallback);
                }
            }, 5000);

        } else {
            // With false the scan only stops; the device list and any pending 5000 ms stop are
            // left as they are.
            mBluetoothLEService.stopScan(mLeScanCallback);
        }
    }
    /**
     * Needs a bound service, like startScan; onPause checks for one before calling.
     */
    public void stopscan() {
        mBluetoothLEService.stopScan(mLeScanCallback);
    }

    int listcrc;
    int listlengs;
    int lisindex=0;
    List<Byte> mMusiclistdata = new ArrayList<Byte>();
    /**
     * Written only by onCharacteristicChanged. They are static, so they keep the last decoded
     * frame across screens.
     */
    public static int mspeednum;
    public static int mspeedvalue;
    public static int mspeedj;
    public static int mspeedms;
    public static int mspeedfs;
    public static int mspeedjcm;
    public static int mpower;
    public static  int mmass;
    public static  int mdiameter;




    /* 发送BLE  */
    public void Sendconnect(int mass, int diameter) {

        // Returns quietly when no peripheral is connected. mass and diameter keep only their low
        // 16 bits through intToBytes2.
        if(!checkConnection()){ return;}

        byte[] sendmsg ;
        sendmsg = new byte[7];
        byte[] diameterBytes =intToBytes2(diameter);
        byte[] massBytes =intToBytes2(mass);
        // The frame is 0xa0, 0x07, two bytes of diameter, two bytes of mass, then a checksum.
        sendmsg[0]=(byte) 0xa0;
        sendmsg[1]=0x07;
        sendmsg[2]=diameterBytes[0];
        sendmsg[3]=diameterBytes[1];
        sendmsg[4]=massBytes[0];
        sendmsg[5]=massBytes[1];
        // 0xa7 is 0xa0 + 0x07. Signed bytes change the int sum but not its low 8 bits. For
        // diameter=170 and mass=30: 0xa7+0xAA+0x1E = 0x16F, stored as 0x6F.
        int crcmsg =0xa7+diameterBytes[0]+diameterBytes[1]+massBytes[0]+massBytes[1];
        sendmsg[6]=(byte)crcmsg;
        // 获取活动连接
        Peripheral peripheral = getPeripheral();
        // 有活动连接才发送
        if (peripheral != null) {
            // 向通道写入数据

            if ( peripheral.write(AppConfig.TRANSFER_SERVICE_UUID,AppConfig.TRANSFER_CHARACTERISTIC_UUID, sendmsg, false)) {
                Log.d("sendvalue1", "发送成功");
            }else{
                Log.d("sendvalue1", "发送失败");
            }
        }
    }


    int serverlengs;
    int servercrc;
    int serverindex=0;
    List<Byte> mServerlistdata = new ArrayList<Byte>();


    public void   Sendget(){

        if(!checkConnection()){ return;}
        byte[] sendmsg;
        sendmsg = new byte[7];
        // A request frame of seven 0xb0 bytes, with no checksum. BaseActivity sends it itself 300
        // ms after binding on screen 2.
        sendmsg[0]=(byte) 0xb0;
        sendmsg[1]=(byte) 0xb0;
        sendmsg[2]=(byte) 0xb0;
        sendmsg[3]=(byte) 0xb0;
        sendmsg[4]=(byte) 0xb0;
        sendmsg[5]=(byte) 0xb0;
        sendmsg[6]=(byte) 0xb0;

        // 获取活动连接
        Peripheral peripheral = getPeripheral();
        // 有活动连接才发送
        if (peripheral != null) {

            // 向通道写入数据
            if ( peripheral.write(AppConfig.TRANSFER_SERVICE_UUID,AppConfig.TRANSFER_CHARACTERISTIC_UUID, sendmsg, false)) {
                // The write's success or failure is only logged.
                Log.d("sendvalue1", "发送成功");
            }else{
                Log.d("sendvalue1", "发送失败");
            }
        }

    }


    public void   SendClear(){

        if(!checkConnection()){ return;}
        byte[] sendmsg;
        sendmsg = new byte[7];
        // Seven 0xC0 bytes with no checksum; like the other frames, it goes only to the first
        // connected peripheral.
        sendmsg[0]=(byte) 0xC0;
        sendmsg[1]=(byte) 0xC0;
        sendmsg[2]=(byte) 0xC0;
        sendmsg[3]=(byte) 0xC0;
        sendmsg[4]=(byte) 0xC0;
        sendmsg[5]=(byte) 0xC0;
        sendmsg[6]=(byte) 0xC0;

        // 获取活动连接
        Peripheral peripheral = getPeripheral();
        // 有活动连接才发送
        if (peripheral != null) {

            // 向通道写入数据
            if ( peripheral.write(AppConfig.TRANSFER_SERVICE_UUID,AppConfig.TRANSFER_CHARACTERISTIC_UUID, sendmsg, false)) {
                Log.d("sendvalue1", "发送成功");
            }else{
                Log.d("sendvalue1", "发送失败");
            }
        }

    }

    /**
     * Returns the low 16 bits of n, high byte first. 300 gives 0x01, 0x2C; 70000 (0x11170) gives
     * 0x11, 0x70; -1 gives 0xFF, 0xFF.
     */
    public static byte[] intToBytes2(int n) {
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            b[1 - i] = (byte) (n >> (i * 8));
        }
        return b;
    }



    /*  链接设备  **/
    //显示连接进度
    public void connectDevice(int i){
        // i indexes the shared device list filled by scanning, so it must be in range. An empty
        // list makes the call do nothing.
        if (AppInscan.getmApp().getmDeviceList().size() > 0) {
            // onServicesDiscovered dismisses this dialog once the device is ready.
            showProgressDialog( getResources().getString(R.string.connection));
            BluetoothDevice device = AppInscan.getmApp().getmDeviceList().get(i);
            Peripheral peripheral = mBluetoothLEService.findPeripheralWithAddress(device.getAddress());
            //如果连接断开
            if(peripheral == null || peripheral.getState()!=0){
                 mBluetoothLEService.connect(device.getAddress()).setCallback(mPeripheralCallback);}
        }
    }


    private void showProgressDialog(String title) {
        // The dialog is built once and reused, so the title only takes effect on the first call.
        // With cancelable(false), back and outside touches do not close it; only its cancel button
        // does.
        if (mloaddiag==null) {
            mloaddiag = new MaterialDialog.Builder(this)
                    .content(title)
                    .cancelable(false)
                    .progress(true, 100).contentColor(getResources().getColor(R.color.mainbg))
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    }).show();
        }else{ mloaddiag.show();}
    }

}
