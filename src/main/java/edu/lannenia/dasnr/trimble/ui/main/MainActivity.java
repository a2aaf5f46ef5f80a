/*
 * Runs the main screen that finds a Bluetooth LE sensor by its advertised name, connects to it
 * through a bound BluetoothLeService, and turns each trigger press-and-release from the sensor
 * into one NDVI reading tagged with GPS position. The service broadcasts GATT events to
 * mGattUpdateReceiver, which queues every data packet in mRawPackets. A release packet starts
 * processDataRunnable on a worker thread; it waits, sorts the queued packets into an average,
 * single-sample or error outcome, builds a ReadingItem, and hands list, sound and screen updates
 * back to the UI thread. Readings build up in readingBucket until the save button passes them to
 * SaveDetailActivity. Startup runs in order: onCreate binds the service and asks for location
 * permission, and the permission result leads to the Bluetooth-enabled check and then the
 * GPS-enabled check. onResume and onPause register and remove the receiver and the location
 * updates as a pair.
 */
package edu.lannenia.dasnr.trimble.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import data.db.MainActivityHelper;
import data.model.ReadingItem;
import ui.base.BaseReadingActivity;
import app.report.CancelListener;
import app.report.GpsSettingsListener;
import app.report.LocationHelper;
import app.report.StatsUtil;

import com.google.android.material.snackbar.Snackbar;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;
import edu.lannenia.dasnr.trimble.helper.BluetoothLeService;
import edu.lannenia.dasnr.trimble.ui.info.InfoActivity;
import edu.lannenia.dasnr.trimble.ui.save_detail.SaveDetailActivity;
import edu.lannenia.dasnr.trimble.ui.show_reading.ReadingActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Serves as the click listener for the save and info buttons, dispatched by view id in onClick.
 */
public class MainActivity extends BaseReadingActivity implements View.OnClickListener {

    /**
     * Compared with the third integer of an 'e' packet, where a match raises the sixth flag in
     * processDataRunnable.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Wall-clock time of the first 'd' packet of the current press, used to work out how long the
     * trigger was held.
     */
    public long lastTriggerTime;
    public String logTag = MainActivity.class.getSimpleName();

    public LinearLayout rowContainer;
    /**
     * Starts at 1 and is increased only after a reading with a valid average or single value, so
     * error bursts still store a reading under the current plot number.
     */
    public int plotNumber = 1;

    public TextView plotNo, ndviValue, sampleCollected, longitude, latitude;

    /**
     * Holds every single NDVI value ('s' packet divided by 100) since the last good reading. It
     * feeds the coefficient of variation and the sample count on screen, and it is cleared only on
     * the normal-reading path.
     */
    public final List<Float> ndviSingleBucket = new ArrayList<>();
    /**
     * All readings of this session, in release order, including those from error bursts. It is
     * filled on the UI thread and sent whole to SaveDetailActivity.
     */
    public final ArrayList<ReadingItem> readingBucket = new ArrayList<>();


    /**
     * True from startLeScan until a stop, so onPause knows whether a scan is running.
     */
    public boolean mScanning = false;
    /**
     * Changed only by the connected and disconnected broadcasts, not by the connect or disconnect
     * calls themselves, so it lags the request until the service reports the new state.
     */
    public boolean mConnected = false;
    public Handler mHandler = new Handler();
    public BluetoothDevice mDevice = null;
    public ProgressDialog progressDialog = null;
    public String[] requiredPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothLeService mBluetoothLeService;
    /**
     * Raw packets from the sensor, each a list of integers whose first entry is a letter code. The
     * receiver adds to it on the main thread and the worker reads and clears it, both under the
     * list's own lock.
     */
    public final ArrayList<ArrayList<Integer>> mRawPackets = new ArrayList<>();
    /**
     * Lets only the first 'd' packet of a press set lastTriggerTime. It is reset by the 'u'
     * packet.
     */
    public boolean triggerPressed = false;
    /**
     * Last NDVI average shown and stored. It keeps its old value through error bursts, so those
     * readings carry the previous good value.
     */
    public float averageNDVIValue = 0;

    public MediaPlayer alertPlayer = null;
    public MediaPlayer notifyPlayer = null;

    public ScrollView sv;
    public MenuItem connect;
    public LocationHelper locationHelper = null;


    // Device scan callback.
    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan callback's thread is not assumed here; all work is posted to the UI thread,
            // where the progress dialog and the fields are also used.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only a device advertising exactly this name is taken. Any other device seen
                    // during the scan is ignored.
                    if (Objects.equals(device.getName(), "GreenSeekerH BLE")) {

                        // Stops the scan before connecting, so the same device isn't handled twice
                        // while the connection is being set up.
                        scanForDevices(false);
                        mDevice = device;
                        showToast("Device : " + device.getName() + " has found.");
                        progressDialog.setMessage("Connecting...");

                        // Connect to the GATT server of the found device
                        BluetoothLeService bleService = mBluetoothLeService;
                        String address = mDevice.getAddress();
                        // Picks one of three paths: log and give up when the service has no
                        // adapter or there is no address, reuse the service's existing GATT object
                        // when the address is the same, or open a new GATT connection.
                        if (bleService.mBluetoothAdapter == null || address == null) {
                            Log.w(BluetoothLeService.TAG, "BluetoothAdapter not initialized or unspecified address.");
                        } else if (address.equals(bleService.mBluetoothDeviceAddress) && bleService.mBluetoothGatt != null) {
                            Log.d("codeX | connect", bleService.mBluetoothDeviceAddress);
                            Log.d(BluetoothLeService.TAG, "Trying to use an existing mBluetoothGatt for connection.");
                            if (bleService.mBluetoothGatt.connect()) {
                                bleService.mConnectionState = BluetoothProfile.STATE_CONNECTING;
                            }
                        } else {
                            BluetoothDevice remoteDevice = bleService.mBluetoothAdapter.getRemoteDevice(address);
                            if (remoteDevice == null) {
                                Log.w(BluetoothLeService.TAG, "Device not found.  Unable to connect.");
                            } else {
                                // autoConnect false asks for a direct connection now. GATT events
                                // go to the service's callback, which then sends the broadcasts
                                // handled by mGattUpdateReceiver.
                                bleService.mBluetoothGatt = remoteDevice.connectGatt(bleService, false, bleService.mGattCallback);
                                Log.d(BluetoothLeService.TAG, "Trying to create a new connection.");
                                bleService.mBluetoothDeviceAddress = address;
                                bleService.mConnectionState = BluetoothProfile.STATE_CONNECTING;
                            }
                        }
                    }
                }
            });
        }
    };

    // Code to manage Service lifecycle.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is the service's local binder, so the activity gets a direct reference
            // and reads and writes the service's fields itself.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

            // Initialize the service's Bluetooth manager and adapter
            BluetoothLeService bleService = mBluetoothLeService;
            boolean initialized;
            // The BluetoothManager is created only when the service has none yet. The assignment
            // sits inside the condition, so a null result from getSystemService ends in the
            // failure branch.
            if (bleService.mBluetoothManager == null
                    && (bleService.mBluetoothManager = (BluetoothManager) bleService.getSystemService(BLUETOOTH_SERVICE)) == null) {
                Log.e(BluetoothLeService.TAG, "Unable to initialize BluetoothManager.");
                initialized = false;
            } else if ((bleService.mBluetoothAdapter = bleService.mBluetoothManager.getAdapter()) != null) {
                initialized = true;
            } else {
                Log.e(BluetoothLeService.TAG, "Unable to obtain a BluetoothAdapter.");
                initialized = false;
            }

            // Without a manager and adapter nothing below can connect, so the screen closes.
            if (!initialized) {
                Log.e(logTag, "Unable to initialize Bluetooth");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    // Handles various events fired by the Service.
    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A successful connection ends the "Connecting..." dialog and switches the toolbar
            // icon to connected.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
                Log.d("codeX | connection :" , "connected!");
                progressDialog.dismiss();
                connect.setIcon(R.drawable.ic_bluetooth_connect);

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
                Log.d("codeX | connection :" , "disconnected!");
                connect.setIcon(R.drawable.ic_bluetooth_disconnect);


            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Service discovery is only logged here; the characteristic setup is left to the
                // service.
                BluetoothGatt gatt = mBluetoothLeService.mBluetoothGatt;
                String serviceData = (gatt == null ? null : gatt.getServices()).toString();
                Log.d("codeX | services :" , serviceData);

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // Every data packet is queued first, so the worker thread can read the whole burst
                // after the release.
                ArrayList<Integer> packet = intent.getIntegerArrayListExtra("com.example.bluetooth.le.EXTRA_DATA");

                // The same lock guards the reads and the clear in processDataRunnable on the
                // worker thread.
                synchronized (mRawPackets) {
                    mRawPackets.add(packet);
                }
                // The first integer is read as a character code. 'd' and 'u' mark trigger press
                // and release; the worker reads 'a', 's' and 'e'.
                String bleChar = Character.toString((char) packet.get(0).intValue());

                // Repeated 'd' packets during one press are ignored, so the held time counts from
                // the first one.
                if (bleChar.equals("d") && !triggerPressed) {
                    triggerPressed = true;
                    lastTriggerTime = System.currentTimeMillis();
                    showToast("Trigger is pressed!");
                }
                // Each 'u' starts a new worker thread. Two releases close together each start a
                // thread, and both share mRawPackets under its lock.
                if (bleChar.equals("u")) {
                    triggerPressed = false;
                    showToast("Trigger is released!");
                    new Thread(processDataRunnable).start();
                }
            }
        }
    };


    public final Runnable processDataRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on its own thread after the 'u' (release) packet. The half-second wait
                // gives packets still arriving after the release time to join mRawPackets before
                // it is read. mRawPackets is also filled from the receiver on the main thread,
                // so both hold its lock while they use it.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Six flags, all false at first: 0 = average ('a'), 1 = error 5, 2 = error 6, 3 =
            // single value ('s'), 4 = error 4, 5 = error 120 or third value equal to DEFAULT_FLAG.
            ArrayList<Boolean> flag = new ArrayList<>(Arrays.asList(new Boolean[6]));
            Collections.fill(flag, Boolean.FALSE);
            float NDVIValue = 0;
            int singleCount = 0;


            synchronized (mRawPackets) {
                for (ArrayList<Integer> packet : mRawPackets) {
                    String bleChar = Character.toString((char) packet.get(0).intValue());

                    // The second integer holds the value, scaled by 100 for NDVI: 73 gives 0.73.
                    Integer value = packet.get(1);

                    // An 'a' packet sets the average directly. If several arrive, the last one
                    // wins.
                    if (bleChar.equals("a")) {
                        flag.set(0, true);
                        averageNDVIValue = value / 100f;

                    } else if (bleChar.equals("e") && value == 5) {
                        // when error code is 05 set flag1 as true
                        flag.set(1, true);
                    } else if (bleChar.equals("e") && value == 6) {
                        // when error code is 06 set flag2 as true
                        flag.set(2, true);
                    } else if (bleChar.equals("s")) {
                        // when bleChar == "s" set flag3 as true
                        flag.set(3, true);
                        // Only the last 's' packet stays as NDVIValue. Every one of them goes into
                        // ndviSingleBucket, and singleCount counts them.
                        NDVIValue = value / 100f;

                        ndviSingleBucket.add(NDVIValue);
                        singleCount++;


                    } else if (bleChar.equals("e") && value == 4) {
                        // The last 'e' test runs only when the error code is not 4, 5 or 6.
                        flag.set(4, true);
                    } else if (bleChar.equals("e") && (value == 120 || packet.get(2) == DEFAULT_FLAG)) {
                        flag.set(5, true);
                    }
                }
                // Clearing under the same lock keeps a packet that arrives during the loop from
                // being dropped without being read.
                mRawPackets.clear();
            }

            Log.d("codeX | bool :", flag.toString());
            // flag 0 is for average NDVI
            boolean normalPacket = false;
            String errorMsg = "";

            // The first raised flag decides the outcome, in this order: average, error 5, error 6,
            // single, error 4, last error. For example, packets s 70, s 80, a 75 raise flags 0 and
            // 3; the average 0.75 wins, while singleCount is 2 and the bucket gains 0.70 and 0.80.
            if (flag.get(0)) {
                Log.d("codeX | average ndvi :",averageNDVIValue+"");
                normalPacket = true;
            } else if (flag.get(1)) {
                errorMsg = "E_C";
                Log.d("codeX | error :" , errorMsg);
            } else if (flag.get(2)) {
                errorMsg = "E_F";
                Log.d("codeX | error :" , errorMsg);
            } else if (flag.get(3)) {
                // With no 'a' packet, the last 's' value becomes the shown and stored average. For
                // s 64 then s 66, that is 0.66.
                averageNDVIValue = NDVIValue;
                normalPacket = true;
                Log.d("codeX | single ndvi :",averageNDVIValue+"");

            } else if (flag.get(4)) {
                errorMsg = "E_F";
                Log.d("codeX | error :" , errorMsg);

            } else if (flag.get(5)) {
                errorMsg = "E_C";
                Log.d("codeX | error :" , errorMsg);

            }

            // Filled from the latest fix, or set to zeros and an empty time when there is none, so
            // a reading is still built without a location.
            double readingLatitude;
            double readingLongitude;
            double altitude;
            String timeStamp;

            // Computed over the whole bucket, which on the normal path still holds samples from
            // earlier error bursts, because only that path clears it.
            float cv = StatsUtil.coefficientOfVariation(ndviSingleBucket);
            Location location = locationHelper.getLocation();
            if(location != null) {
                readingLatitude = location.getLatitude();
                readingLongitude = location.getLongitude();
                altitude = location.getAltitude();
                timeStamp = String.valueOf(location.getTime());
            }
            else {
                readingLatitude = 0.0;
                readingLongitude = 0.0;
                altitude = 0.0;
                timeStamp = "";
            }

            // Counts from the first press packet to now, so it includes the 500 ms wait. A press
            // at 1000 ms processed at 3600 ms gives 2600 and is stored as an int.
            long elapsedTime = (System.currentTimeMillis() - lastTriggerTime);
            // A reading is stored for every release, error bursts included. In an error burst the
            // average is whatever averageNDVIValue last held.
            ReadingItem reading = new ReadingItem(1, timeStamp, readingLatitude, readingLongitude, altitude,(int) elapsedTime, plotNumber, singleCount, averageNDVIValue, cv);
            // The reading is added on the UI thread, where the save button reads and sends the list.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readingBucket.add(reading);
                }
            });

            // Sounds and the screen update are for a good reading only. The notify sound is not
            // restarted while it is still playing.
            if (normalPacket) {
                if (!(notifyPlayer.isPlaying())) {
                    notifyPlayer.start();
                }

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs later on the UI thread, so plotNumber and the bucket size shown are
                        // read then, not when the reading was built.
                        plotNo.setText(String.valueOf(plotNumber));
                        // Two decimals in the default locale: 0.734 shows as 0.73.
                        ndviValue.setText(String.format("%.2f", averageNDVIValue));
                        sampleCollected.setText(String.valueOf(ndviSingleBucket.size()));

                        Location location = locationHelper.getLocation();
                        if(location != null) {
                            latitude.setText(String.valueOf(location.getLatitude()));
                            longitude.setText(String.valueOf(location.getLongitude()));
                        }

                        LayoutInflater inflater = getLayoutInflater();
                        View singleRow = inflater.inflate(R.layout.ndvi_single_row, null);
                        TextView rowPlotNo = singleRow.findViewById(R.id.tv_plotNo_collected);
                        rowPlotNo.setText("#" + plotNumber);

                        TextView rowNdviValue = singleRow.findViewById(R.id.tv_ndvi_value_collected);
                        rowNdviValue.setText(String.format("%.2f", averageNDVIValue));

                        TextView rowCv = singleRow.findViewById(R.id.tv_cv);
                        rowCv.setText(String.format("%.2f", StatsUtil.coefficientOfVariation(ndviSingleBucket)));

                        // Index 0 puts the newest reading at the top, and the scroll view is moved
                        // up so it shows.
                        rowContainer.addView(singleRow, 0);
                        sv.fullScroll(View.FOCUS_UP);

                        // Moves to the next plot and empties the sample bucket only after the row
                        // has shown the CV of this plot's samples.
                        plotNumber += 1;
                        ndviSingleBucket.clear();
                    }
                });

            } else {
                // The snackbar comes only when the alert sound was not already playing. When
                // errorMsg is empty, because no known flag was raised, only the sound plays.
                if (!(alertPlayer.isPlaying())) {
                    alertPlayer.start();
                    if (errorMsg.equals("E_C")) {
                        showSnackbar(findViewById(R.id.main_layout_id), "ERROR CODE : " + errorMsg + "\nSensor too close to crop.");
                    } else if (errorMsg.equals("E_F")) {
                        showSnackbar(findViewById(R.id.main_layout_id), "ERROR CODE : " + errorMsg + "\nSensor too far from crop.");
                    }
                }
            }
        }
    };


    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Logs the platform's default charset at startup.
        Log.i(logTag, Charset.defaultCharset().toString());

        findViewById(R.id.btn_saveData).setOnClickListener(this);
        findViewById(R.id.btn_info).setOnClickListener(this);
        sv = findViewById(R.id.svText);
        rowContainer = findViewById(R.id.LinearLayout);
        plotNo = findViewById(R.id.tv_plotNo);
        ndviValue = findViewById(R.id.tv_ndviValue);
        sampleCollected = findViewById(R.id.tv_sampleCollected);
        longitude = findViewById(R.id.tv_longitude);
        longitude.setText("0.00");
        latitude = findViewById(R.id.tv_latitude);
        latitude.setText("0.00");

        plotNo.setText(String.valueOf(plotNumber));
        // Both players are made once per activity and reused with start() for every reading.
        alertPlayer = MediaPlayer.create(MainActivity.this, R.raw.alert);
        notifyPlayer = MediaPlayer.create(MainActivity.this, R.raw.notify);
        new MainActivityHelper(this);
        locationHelper = new LocationHelper(MainActivity.this);

        // Phones without Bluetooth LE get a message and the screen closes.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The dialog can't be dismissed by the user. It is closed by the connected broadcast or
        // the 10-second scan timeout.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setTitle("Bluetooth Connection");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected then sets up its
        // Bluetooth manager and adapter.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        // The return value is not used here. The Bluetooth and GPS checks follow only from the
        // permission result.
        checkPermissions();
    }


    /**
     * Collects the required permissions not yet granted and requests them under code 1240. It
     * returns true only when none are missing, in which case no request or result callback
     * follows.
     */
    public boolean checkPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();

        for (String p : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            String[] permissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
            // Request code 1240 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 1240);
            return false;
        } else {
            return true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu ids: 1 clears data, 2 shows readings, 3 connects, 4 disconnects, and 5 is the
        // status icon, always shown on the toolbar.
        menu.add(0, 3, 0, "Connect Device");
        menu.add(0, 4, 0, "Disconnect Device");
        menu.add(0, 1, 0, "Clear Data");
        menu.add(0, 2, 0, "Show Reading");
        connect = menu.add(0, 5, 0, null);

        connect.setIcon(R.drawable.ic_bluetooth_disconnect);
        connect.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case 1:
                // Clearing data starts a new instance of this screen and closes the current one,
                // so plotNumber, both buckets and the row list start over empty.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return true;

            case 2:
                startActivity(new Intent(this, ReadingActivity.class));
                return true;

            // Starts a scan only if scanForDevices' checks for connection, Bluetooth and GPS pass.
            case 3:
                scanForDevices(true);
                return true;

            case 4:
                // Needs mConnected and a bound service. mConnected itself goes false only when the
                // disconnected broadcast arrives.
                if (mConnected) {
                    showToast("Device disconnected!");
                    // Disconnect device
                    BluetoothLeService bleService = mBluetoothLeService;
                    if (bleService.mBluetoothAdapter != null && bleService.mBluetoothGatt != null) {
                        // Turn off characteristic updates before disconnecting
                        if (bleService.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                            // While connected, indication on the service's characteristic 1 and
                            // notification on characteristic 0 are turned off before the GATT link
                            // is dropped.
                            bleService.setCharacteristicIndication(bleService.mCharacteristics.get(1), false);
                            bleService.setCharacteristicNotification(bleService.mCharacteristics.get(0), false);
                        }
                        bleService.mBluetoothGatt.disconnect();
                    } else {
                        Log.w(BluetoothLeService.TAG, "BluetoothAdapter not initialized");
                    }
                } else {
                    showToast("No device connected!");
                }
                return true;

            case 5:
                // The status icon only shows a toast; the break makes this item return false.
                if (mConnected) {
                    showToast("Device : " + mDevice.getName() + " is connected.");
                } else {
                    showToast("No device connected!");
                }
                break;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getLocation is called first when the helper has no LocationManager yet, since the update
        // request below goes through helper.locationManager.
        LocationHelper helper = locationHelper;
        if (helper.locationManager == null) {
            helper.getLocation();
        }
        if (ContextCompat.checkSelfPermission(helper.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(helper.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Asks for GPS updates at most every 10 ms with no minimum distance, delivered to the
            // helper as listener, and only with a location permission granted.
            helper.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10L, 0.0F, helper);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // Registered not exported, so only broadcasts from this app reach the receiver. onPause
        // removes it.
        ContextCompat.registerReceiver(this, mGattUpdateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();

        LocationHelper helper = locationHelper;
        // Same permission test as onResume, so updates are removed only when they could have been
        // requested.
        if (helper.locationManager != null
                && (ContextCompat.checkSelfPermission(helper.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(helper.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            helper.locationManager.removeUpdates(helper);
        }

        // A running scan is stopped when the screen leaves the foreground.
        if (mScanning) {
            scanForDevices(false);
        }
        // Pairs with the registration in onResume.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 1240:

                // Holds only the denied permissions, keyed by name.
                Map<String, Integer> perms = new HashMap<>();
                int denied = 0;

                // Fill with actual results from user
                for (int i = 0; i < grantResults.length; i++) {
                    // Results line up with permissions by index.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        perms.put(permissions[i], grantResults[i]);
                        denied++;
                    }
                }
                // Check for denied permissions
                if (denied != 0) {
                    // requiredPermissions lists one permission, so this loop runs once at most.
                    for (Map.Entry<String, Integer> entry : perms.entrySet()) {
                        String permName = entry.getKey();
                        // permission is denied (this is the first time, when "never ask again" is not checked
                        // so ask again explaining the usage of permission

                        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permName)) {
                            // Shown when the user denied without "never ask again": the positive
                            // button asks again, the negative button closes the screen.
                            showTwoButtonDialog("Permission Needed", "This app needs Location Permission for using Bluetooth Low Energy feature", "Yes, Grant permission",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            checkPermissions();
                                        }
                                    }, "No, Exit app", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, false);
                        } else {
                            showTwoButtonDialog("Permission Needed", "You have denied some permissions. Allow all permissions at : \n\nSetting > Permissions",
                                    "Go to Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Opens this app's details page in system settings,
                                            // where permissions can be changed, then closes the
                                            // screen.
                                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", getPackageName(), null));
                                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(settingsIntent);
                                            finish();

                                        }
                                    }, "No, Exit app", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, false);
                            // Leaves the loop after the settings dialog is shown.
                            break;
                        }

                    }
                }


                // all permissions were granted, check other stuff needed for the app
                else {

                    // Every requested permission was granted, so the Bluetooth check and then the
                    // GPS check run.
                    checkBluetoothEnabled();


                }
                break;
        }
    }


    public final void checkBluetoothEnabled() {
        // When Bluetooth is off, the system dialog asks to turn it on; otherwise the GPS check
        // runs at once.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is handled in onActivityResult. RESULT_CANCELED there, the user
            // declining, closes the screen.
            startActivityForResult(enableBtIntent, 1);
        } else {
            checkGpsEnabled();
        }
    }

    public final void checkGpsEnabled() {
        // Reads the GPS provider state through the helper's context.
        LocationManager locationManager = (LocationManager) locationHelper.context.getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Ask the user to turn on GPS in the system settings
            LocationHelper helper = locationHelper;
            // The dialog can't be cancelled outside its buttons. Both buttons are handled by
            // listeners that hold the location helper.
            new androidx.appcompat.app.AlertDialog.Builder(helper.context)
                    .setTitle("GPS SETTINGS")
                    .setMessage("GPS is not enabled! Want to go to settings menu?")
                    .setCancelable(false)
                    .setPositiveButton("Settings", new GpsSettingsListener(helper))
                    .setNegativeButton("Cancel", new CancelListener(helper))
                    .show();
        } else {
            // GPS is on, so a location is requested right away.
            locationHelper.getLocation();

        }
    }


    public final void scanForDevices(final boolean enable) {
        // Checks in order: already connected, then Bluetooth off, then GPS off. Each of the first
        // three cases shows a message or starts a check instead of scanning, and only the last
        // branch starts or stops a scan.
        if (mConnected) {
            showToast("Device : " + mDevice.getName() + " already connected!");
        } else if (!mBluetoothAdapter.isEnabled()) {
            checkBluetoothEnabled();
        } else {
            LocationManager locationManager = (LocationManager) locationHelper.context.getSystemService(Context.LOCATION_SERVICE);

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                checkGpsEnabled();
            } else {
                if (enable) {
                    // The posted stop is not cancelled in this class, so it runs 10 s after each
                    // start and closes the dialog, whether or not a device was found.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScanning = false;
                            progressDialog.dismiss();
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        }
                    }, 10000L);
                    // The flag is set before the scan starts, so onPause sees it.
                    mScanning = true;
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    progressDialog.setMessage("Scanning...");
                    progressDialog.show();
                } else {
                    // Stopping is used by the scan callback once the sensor is found, and by
                    // onPause.
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }
        }
    }

    public void showTwoButtonDialog(String title, String message, String positiveButtonText,
                                    DialogInterface.OnClickListener positiveButton, String negativeButtonText, DialogInterface.OnClickListener negativeButton, boolean cancelable) {
        // Builds a two-button dialog; cancelable false leaves only the two buttons to close it.
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveButton)
                .setNegativeButton(negativeButtonText, negativeButton);
        alert.create().show();
    }


    public void showSnackbar(View view, String message) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        // Red background for error snackbars.
        ColorStateList csList = ColorStateList.valueOf(Color.parseColor("#FF0000"));
        snackbar.getView().setBackgroundTintList(csList);
        snackbar.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the Bluetooth-enable request. Any other result, or an accepted enable,
        // goes on to the GPS check.
        if (requestCode == 1) {

            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }
        }
        // Runs for every request code that did not close the screen.
        checkGpsEnabled();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Saving needs at least one reading; otherwise only a toast shows.
        if (v.getId() == R.id.btn_saveData) {
            if (readingBucket.size() == 0) {
                showToast("No readings to save!");
            } else {
                Intent saveIntent = new Intent(MainActivity.this, SaveDetailActivity.class);
                // The whole list goes as one extra under "reading_collected".
                saveIntent.putExtra("reading_collected", readingBucket);
                startActivity(saveIntent);

            }
        }

        // The info button opens InfoActivity and is checked separately from the save button.
        if (v.getId() == R.id.btn_info) {
            startActivity(new Intent(MainActivity.this, InfoActivity.class));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate binds the service only when the phone has a Bluetooth adapter.
        if (mBluetoothAdapter != null) {
            unbindService(mServiceConnection);
        }

        // Drops the reference, so no later callback uses the unbound service.
        mBluetoothLeService = null;
    }

 /**
  * Short toast on this activity's context, used for connection and trigger messages.
  */
 public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

 }
}
