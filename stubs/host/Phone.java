// Stand-in for the phone (a device): sets Robolectric's shadows as a phone in the field has them
// and launches the app's screens on it. Used by the start harness and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import edu.lannenia.dasnr.trimble.helper.BluetoothLeService;
import edu.lannenia.dasnr.trimble.ui.main.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Phone {

  public final Application app = RuntimeEnvironment.getApplication();
  public final BluetoothAdapter adapter =
      ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
  public final LocationManager locationManager =
      (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

  /** BLE present and on, location granted, GPS on with a fix, sounds playable, service bindable. */
  public Phone() {
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(adapter).setEnabled(true);
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(36.1156);
    fix.setLongitude(-97.0584);
    fix.setTime(System.currentTimeMillis());
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, BluetoothLeService.class), service.onBind(null));
  }

  /** The launcher screen after its first frame, when its menu exists. */
  public MainActivity launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle(200);
    return activity;
  }

  /** The screen that the given one started last. */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  public static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Runs the main thread's work until what a background thread posted shows, for 5 s at most. */
  public static boolean await(BooleanSupplier shown) throws InterruptedException {
    for (int i = 0; i < 250; i++) {
      idle(0);
      if (shown.getAsBoolean()) {
        return true;
      }
      Thread.sleep(20);
    }
    return false;
  }
}
