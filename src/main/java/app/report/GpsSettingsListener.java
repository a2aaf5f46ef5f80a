/*
 * Dialog button handler that starts the system location-source settings screen through the context
 * held by the given LocationHelper, so the user can turn providers on.
 */
package app.report;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class GpsSettingsListener implements DialogInterface.OnClickListener {

  public final LocationHelper tracker;

  public GpsSettingsListener(LocationHelper tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    this.tracker.context.startActivity(myIntent);
  }
}
