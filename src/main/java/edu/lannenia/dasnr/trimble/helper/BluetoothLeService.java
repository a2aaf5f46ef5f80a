/*
 * Runs as a bound service that keeps one GATT connection and turns its callbacks into broadcasts
 * sent only to this app's package. A connect event updates mConnectionState, sends a broadcast and
 * starts service discovery. A successful discovery collects the characteristics that can notify or
 * indicate, switches updates on for entries 0 and 1 through their client configuration
 * descriptors, and then broadcasts that services are ready. Each later value change is passed on
 * as a list of unsigned byte values. Nothing here assigns mBluetoothGatt or the adapter fields; a
 * client sets them on the instance LocalBinder returns, and writeClientConfig needs mBluetoothGatt
 * set before discovery completes.
 */
package edu.lannenia.dasnr.trimble.helper;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the GATT connection to the sensor. MainActivity connects and disconnects through the
 * public fields; this service reports the connection and every packet as a broadcast to the app.
 */
public class BluetoothLeService extends Service {

    public static final String TAG = BluetoothLeService.class.getSimpleName();
    // The client characteristic configuration descriptor turns a characteristic's updates on or off.
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BluetoothManager mBluetoothManager;
    public BluetoothAdapter mBluetoothAdapter;
    public String mBluetoothDeviceAddress;
    public BluetoothGatt mBluetoothGatt;
    /**
     * Changed only by onConnectionStateChange, and only for the connected and disconnected states;
     * any other state leaves the last value in place.
     */
    public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    // The sensor's characteristics that send updates: 0 is the notified one, 1 the indicated one.
    public final List<BluetoothGattCharacteristic> mCharacteristics = new ArrayList<>();

    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is not checked; newState alone picks the branch.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                broadcastUpdate(new Intent("com.example.bluetooth.le.ACTION_GATT_CONNECTED"));
                // Discovery runs asynchronously and its result arrives in onServicesDiscovered;
                // the logged boolean only tells whether the request was started.
                Log.i(TAG, "Starting service discovery: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                broadcastUpdate(new Intent("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure the list keeps whatever an earlier discovery found, and nothing is
            // enabled or broadcast.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "onServicesDiscovered received: " + status);
                return;
            }
            // Cleared first so that a repeated discovery does not append the same characteristics
            // a second time.
            mCharacteristics.clear();
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // The mask keeps a characteristic that has either property, and one with both
                    // is still added once. The order follows getServices and then each service's
                    // characteristic order, which decides which entry becomes 0 and which becomes
                    // 1.
                    if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                            | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        mCharacteristics.add(characteristic);
                    }
                }
            }
            // Requires at least two collected entries; with fewer, get throws
            // IndexOutOfBoundsException inside this callback.
            setCharacteristicNotification(mCharacteristics.get(0), true);
            setCharacteristicIndication(mCharacteristics.get(1), true);
            // Sent only after both descriptor writes have been issued.
            broadcastUpdate(new Intent("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each byte of the value is one unsigned element of the packet.
            ArrayList<Integer> packet = new ArrayList<>();
            for (byte b : characteristic.getValue()) {
                // Masking undoes Java's sign extension, so byte -56 becomes 200 instead of -56 and
                // every element lies in 0..255.
                packet.add(b & 0xFF);
            }
            Intent intent = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
            // A receiver reads the packet back with getIntegerArrayListExtra under this same key.
            intent.putIntegerArrayListExtra("com.example.bluetooth.le.EXTRA_DATA", packet);
            broadcastUpdate(intent);
        }
    };

    // MainActivity's receiver is not exported, so the broadcast names this package.
    public void broadcastUpdate(Intent intent) {
        // setPackage returns the same Intent, so the package is set and the intent is sent in one
        // expression.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        writeClientConfig(characteristic, enabled, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public void setCharacteristicIndication(BluetoothGattCharacteristic characteristic, boolean enabled) {
        writeClientConfig(characteristic, enabled, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    /**
     * Both public setters go through here. setCharacteristicNotification on the GATT enables local
     * delivery of updates, and the descriptor write asks the remote device to start or stop
     * sending them. Disabling writes the same value whether the characteristic notified or
     * indicated.
     */
    public void writeClientConfig(BluetoothGattCharacteristic characteristic, boolean enabled, byte[] enableValue) {
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        descriptor.setValue(enabled ? enableValue : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Gives a client in the same process the service object itself, so it can use the public
     * fields and methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * One binder is created per service instance and returned for every bind.
     */
    public final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
