// Stand-in for the handheld NDVI sensor (a device): plays the sensor's side of Bluetooth LE over
// Robolectric's shadows. It answers scans under its name, takes the app's connection, offers one
// service with a notifying and an indicating characteristic, and sends what its caller gives it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import edu.lannenia.dasnr.trimble.helper.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

public final class Sensor {

  public static final String NAME = "GreenSeekerH BLE";

  public final BluetoothAdapter adapter;
  public final BluetoothDevice device;
  public final BluetoothGattService service =
      new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
  public final BluetoothGattCharacteristic notifying =
      characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY);
  public final BluetoothGattCharacteristic indicating =
      characteristic(BluetoothGattCharacteristic.PROPERTY_INDICATE);
  public BluetoothGatt gatt;

  public Sensor(BluetoothAdapter adapter, String address) {
    this.adapter = adapter;
    device = ShadowBluetoothDevice.newInstance(address);
    shadowOf(device).setName(NAME);
  }

  private BluetoothGattCharacteristic characteristic(int property) {
    BluetoothGattCharacteristic characteristic =
        new BluetoothGattCharacteristic(UUID.randomUUID(), property, 0);
    characteristic.addDescriptor(new BluetoothGattDescriptor(
        BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG,
        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
    service.addCharacteristic(characteristic);
    return characteristic;
  }

  /** Answers every scan that is running with this sensor's advertisement. */
  public void advertise() {
    for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
      scan.onLeScan(device, -60, new byte[0]);
    }
  }

  /** Takes the connection the app opened to this sensor's address and offers its service. */
  public void acceptConnection() {
    BluetoothDevice connected = adapter.getRemoteDevice(device.getAddress());
    List<BluetoothGatt> gatts = shadowOf(connected).getBluetoothGatts();
    gatt = gatts.get(gatts.size() - 1);
    shadowOf(gatt).addDiscoverableService(service);
    shadowOf(gatt).allowCharacteristicNotification(notifying);
    shadowOf(gatt).allowCharacteristicNotification(indicating);
    shadowOf(gatt).notifyConnection(device.getAddress());
  }

  /** Sends one packet, each element one byte, as a change of the notifying characteristic. */
  public void send(int... packet) {
    byte[] value = new byte[packet.length];
    for (int i = 0; i < packet.length; i++) {
      value[i] = (byte) packet[i];
    }
    notifying.setValue(value);
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifying, value);
  }
}
