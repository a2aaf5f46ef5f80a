/*
 * Robolectric tests that launch MainActivity on a Phone whose constructor sets a device with
 * Bluetooth on, location granted and a GPS fix. Each test changes one of those shadows before
 * launch to reach one startup branch, then drives the activity's callbacks or clicks and checks
 * the dialogs, started intents and whether the screen finishes. Permission answers are simulated
 * by calling onRequestPermissionsResult with the same request code the activity used.
 */
package edu.lannenia.dasnr.trimble.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;
import edu.lannenia.dasnr.trimble.ui.info.InfoActivity;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Used both to deny the permission on the shadow and as the permissions argument passed back to
   * the result callback.
   */
  private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

  /**
   * JUnit creates a new instance for each test, so every test starts from the Phone constructor's
   * defaults.
   */
  private final Phone phone = new Phone();

  private static String text(MainActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void mainScreenShowsPlotOneWithNoFixAndAsksForLocation() {
    // Denied before launch, so the activity's permission check fails at startup and it asks for
    // the permission.
    shadowOf(phone.app).denyPermissions(LOCATION);
    MainActivity activity = phone.launch();

    // The plot number starts at 1, and with the permission denied the coordinates read "0.00" even
    // though Phone set a last known fix.
    assertEquals("1", text(activity, R.id.tv_plotNo));
    assertEquals("0.00", text(activity, R.id.tv_latitude));
    assertEquals("0.00", text(activity, R.id.tv_longitude));
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    // The later tests pass this same code, 1240, back into onRequestPermissionsResult.
    assertEquals(1240, request.requestCode);
    assertEquals(LOCATION[0], request.requestedPermissions[0]);
  }

  @Test
  public void deniedLocationShowsPermissionNeededWithTheWayToSettings() {
    shadowOf(phone.app).denyPermissions(LOCATION);
    MainActivity activity = phone.launch();
    activity.onRequestPermissionsResult(1240, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});

    android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Permission Needed", shadowOf(dialog).getTitle().toString());
    shadowOf(activity).getNextStartedActivity();  // the permission request itself
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the main-looper work posted by the click before the started activities are inspected.
    Phone.idle(0);
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The "package:" URI makes the settings screen open on this app's own page.
    assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void grantWithBluetoothOffAsksToEnableItAndARefusalClosesTheScreen() {
    shadowOf(phone.adapter).setEnabled(false);
    MainActivity activity = phone.launch();
    activity.onRequestPermissionsResult(1240, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});

    // The enable request is started for a result, so it is read from the for-result queue, not the
    // plain one.
    Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
    // Result code 0 equals Activity.RESULT_CANCELED, which stands for the user refusing.
    shadowOf(activity).receiveResult(enable, 0, null);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void grantWithGpsOffShowsGpsSettingsWhoseSettingsButtonOpensLocationSettings() {
    shadowOf(phone.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    MainActivity activity = phone.launch();
    activity.onRequestPermissionsResult(1240, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // This dialog is the AppCompat AlertDialog, so its title is read from the appcompat alertTitle
    // view instead of through ShadowAlertDialog as at the denied-permission dialog.
    assertEquals("GPS SETTINGS", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Phone.idle(0);
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void clearDataStartsTheMainScreenOver() {
    MainActivity activity = phone.launch();
    // Menu item id 1 is the clear-data action exercised here.
    shadowOf(activity).clickMenuItem(1);

    Intent restart = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    // The flags are compared exactly, so any additional flag on the restart intent fails the test.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void infoButtonOpensTheThreeLinks() {
    MainActivity activity = phone.launch();
    activity.findViewById(R.id.btn_info).performClick();
    // Builds the info screen from the intent that the main screen started.
    InfoActivity info = Phone.next(activity, InfoActivity.class);

    String[] urls = {
        "http://www.vendor.example/agriculture/gs-handheld.aspx",
        "https://www.mesonet.org/index.php/agriculture/category/crop/wheat/number_of_days_gdd_0",
        "http://lab.example"};
    // Each link view is matched by index with the URL at the same position in urls.
    TextView[] links = {info.linkOneView, info.linkFourView, info.linkFiveView};
    for (int i = 0; i < links.length; i++) {
      Spanned text = (Spanned) links[i].getText();
      // Only the first URLSpan in each view's text is checked.
      assertEquals(urls[i], text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
    }
  }
}
