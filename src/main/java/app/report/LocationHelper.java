/*
 * Supplies the device position from cached provider fixes and from live updates. getLocation asks
 * LocationManager for the last known network fix and falls back to GPS only when that is absent.
 * onLocationChanged overwrites latLng with each reported update, so latLng holds the most recent
 * coordinates from either path. The dialog listeners also use the public context.
 */
package app.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

public class LocationHelper implements LocationListener {
  public Context context;
  /**
   * Both flags are refreshed on every getLocation call and stay false before the first one.
   */
  public boolean gpsEnabled;
  public boolean networkEnabled;

  public LocationManager locationManager = null;
  public LatLng latLng = null;

  public LocationHelper(Context context) {
    this.context = context;
  }

  /**
   * Permission lint is suppressed, so a missing location permission surfaces as a
   * SecurityException, which the catch logs before null is returned.
   */
  @SuppressLint("MissingPermission")
  public Location getLocation() {
    Location location = null;

    try {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

      gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      // With both providers off nothing is read and null is returned, leaving latLng as it was.
      if (!gpsEnabled && !networkEnabled) {
      } else {
        if (networkEnabled) {
          Log.d("Network", "Network Enabled");
          if (locationManager != null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
              latLng = new LatLng(location.getLatitude(), location.getLongitude());
              Log.i("location_network", location.getLatitude() + "   " + location.getLongitude());
            }
          }
        }

        if (gpsEnabled) {
          // GPS is consulted only when the network gave no cached fix, so a network fix wins even
          // if less precise.
          if (location == null) {
            Log.d("GPS", "GPS Enabled");
            if (locationManager != null) {
              location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
              if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                Log.i("location_gps", location.getLatitude() + "   " + location.getLongitude());
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e("location", e.toString());
    }
    return location;
  }

  @Override
  public void onLocationChanged(Location location) {
    this.latLng = new LatLng(location.getLatitude(), location.getLongitude());
    Log.i("locationLiisterner", "" + latLng.latitude + "   " + latLng.longitude);
  }

  @Override
  public void onStatusChanged(String s, int i, Bundle bundle) {

  }

  @Override
  public void onProviderEnabled(String s) {

  }

  @Override
  public void onProviderDisabled(String s) {

  }
}
