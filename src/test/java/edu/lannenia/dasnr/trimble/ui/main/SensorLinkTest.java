/*
 * Robolectric tests that pair MainActivity with a Sensor on the Phone's Bluetooth adapter and then
 * feed it packets. connect() opens menu item 3, lets the sensor advertise and accept, and idles
 * the main looper so the connection callbacks and broadcasts are handled. Each packet is a pair
 * whose first element is a letter code; a burst that runs from 'd' to 'u' is expected to yield
 * either one reading row or an error snackbar. Results posted from a background thread are waited
 * for with Phone.await.
 */
package edu.lannenia.dasnr.trimble.ui.main;

import static android.bluetooth.BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
import static android.bluetooth.BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
import static android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
import static edu.lannenia.dasnr.trimble.helper.BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;

import host.Phone;
import host.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SensorLinkTest {

  private final Phone phone = new Phone();
  /**
   * The sensor is registered on the same adapter the activity scans with.
   */
  private final Sensor sensor = new Sensor(phone.adapter, "00:11:22:33:AA:BB");

  private MainActivity connect() {
    MainActivity activity = phone.launch();
    shadowOf(activity).clickMenuItem(3);
    sensor.advertise();
    sensor.acceptConnection();
    Phone.idle(0);
    return activity;
  }

  /**
   * Sends packets in the order given, one call per packet.
   */
  private void burst(int[]... packets) {
    for (int[] packet : packets) {
      sensor.send(packet);
    }
  }

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /**
   * Returns "" when no snackbar view exists yet, so the awaited contains check is false instead of
   * throwing.
   */
  private static String snackbar(MainActivity activity) {
    View view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
    return view == null ? "" : ((TextView) view).getText().toString();
  }

  @Test
  public void connectDeviceFindsTheSensorAndTurnsTheIconToConnected() {
    MainActivity activity = phone.launch();
    shadowOf(activity).clickMenuItem(3);
    assertTrue(activity.progressDialog.isShowing());

    sensor.advertise();
    // The scan is expected to stop as soon as the advertising sensor is found, before any
    // connection is accepted.
    assertFalse(activity.mScanning);
    sensor.acceptConnection();
    Phone.idle(0);

    assertTrue(activity.mConnected);
    assertFalse(activity.progressDialog.isShowing());
    // The icon is identified by the drawable resource it was created from.
    assertEquals(R.drawable.ic_bluetooth_connect, shadowOf(activity.connect.getIcon()).getCreatedFromResId());
    // Enable values on both descriptors show that the notified and indicated characteristics were
    // the entries switched on after discovery.
    assertArrayEquals(ENABLE_NOTIFICATION_VALUE, sensor.notifying.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG).getValue());
    assertArrayEquals(ENABLE_INDICATION_VALUE, sensor.indicating.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG).getValue());
  }

  @Test
  public void aScanThatFindsNothingStopsByItselfAfterTenSeconds() {
    MainActivity activity = phone.launch();
    shadowOf(activity).clickMenuItem(3);
    // Nothing advertises, so only the ten-second timeout can end the scan; afterwards no LE scan
    // callback remains registered on the adapter.
    Phone.idle(10_000);

    assertFalse(activity.mScanning);
    assertTrue(shadowOf(phone.adapter).getLeScanCallbacks().isEmpty());
    assertFalse(activity.progressDialog.isShowing());
  }

  @Test
  public void aTriggerReleaseBecomesOneReadingOnTopWithItsFix() throws Exception {
    MainActivity activity = connect();
    // The expected row works out as follows: 'a' 72 gives NDVI 0.72, the two 's' packets give
    // count 2, and 0.04 is what the sample coefficient of variation of 0.70 and 0.74 rounds to
    // (mean 0.72, deviation 0.0283, ratio 0.039).
    burst(new int[]{'d', 0}, new int[]{'s', 70}, new int[]{'s', 74}, new int[]{'a', 72}, new int[]{'u', 0});
    // Polls at most 250 times, 20 ms apart, running main-looper work before each check.
    assertTrue(Phone.await(() -> activity.rowContainer.getChildCount() == 1));

    View row = activity.rowContainer.getChildAt(0);
    assertEquals("#1", text(row, R.id.tv_plotNo_collected));
    assertEquals("0.72", text(row, R.id.tv_ndvi_value_collected));
    assertEquals("0.04", text(row, R.id.tv_cv));
    assertEquals("2", activity.sampleCollected.getText().toString());
    assertEquals("36.1156", activity.latitude.getText().toString());
    assertEquals("-97.0584", activity.longitude.getText().toString());
    // A completed reading moves the plot number on from 1 to 2.
    assertEquals(2, activity.plotNumber);
    assertEquals(2, activity.readingBucket.get(0).count);
    assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.notifyPlayer).getState());
  }

  @Test
  public void withNoAverageTheLastSingleIsTheReading() throws Exception {
    MainActivity activity = connect();
    // With no 'a' packet, the last 's' value, 64, is expected to become NDVI 0.64.
    burst(new int[]{'d', 0}, new int[]{'s', 60}, new int[]{'s', 64}, new int[]{'u', 0});
    assertTrue(Phone.await(() -> activity.rowContainer.getChildCount() == 1));
    assertEquals("0.64", text(activity.rowContainer.getChildAt(0), R.id.tv_ndvi_value_collected));
  }

  @Test
  public void errorBurstsShowTheRedSnackbarAndKeepThePlotNumber() throws Exception {
    MainActivity activity = connect();
    burst(new int[]{'d', 0}, new int[]{'e', 5}, new int[]{'u', 0});
    assertTrue(Phone.await(() -> snackbar(activity).contains("Sensor too close to crop")));
    // An error burst leaves the plot number at 1 and adds no row.
    assertEquals(1, activity.plotNumber);
    assertEquals(0, activity.rowContainer.getChildCount());

    // 1000 ms is well past the 300 ms duration Phone gives every sound.
    Phone.idle(1000);  // the alert sound has ended
    burst(new int[]{'d', 0}, new int[]{'e', 6}, new int[]{'u', 0});
    assertTrue(Phone.await(() -> snackbar(activity).contains("Sensor too far from crop")));
    assertEquals(1, activity.plotNumber);
  }

  @Test
  public void disconnectDeviceTurnsOffTheUpdatesAndDisconnects() {
    MainActivity activity = connect();
    // Menu item 5 reports the connection state in a toast.
    shadowOf(activity).clickMenuItem(5);
    assertEquals("Device : " + Sensor.NAME + " is connected.", ShadowToast.getTextOfLatestToast());

    shadowOf(activity).clickMenuItem(4);
    Phone.idle(0);
    // The same disable value is written to both descriptors, whether the characteristic notified
    // or indicated.
    assertArrayEquals(DISABLE_NOTIFICATION_VALUE, sensor.notifying.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG).getValue());
    assertArrayEquals(DISABLE_NOTIFICATION_VALUE, sensor.indicating.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG).getValue());
    assertFalse(activity.mConnected);
    assertEquals(R.drawable.ic_bluetooth_disconnect, shadowOf(activity.connect.getIcon()).getCreatedFromResId());

    // A second disconnect with nothing connected only shows a toast.
    shadowOf(activity).clickMenuItem(4);
    assertEquals("No device connected!", ShadowToast.getTextOfLatestToast());
  }
}
