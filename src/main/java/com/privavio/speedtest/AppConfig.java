package com.privavio.speedtest;

import java.util.UUID;

/**
 * The meter's GATT service: it notifies readings on TRANSFER_NOTIFY_UUID and takes requests on
 * TRANSFER_CHARACTERISTIC_UUID.
 */
public class AppConfig {
    public static final UUID TRANSFER_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID TRANSFER_NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID TRANSFER_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
}
