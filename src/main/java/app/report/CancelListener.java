/*
 * Dialog button handler that cancels the dialog, then finishes the LocationHelper's context, which
 * must be an Activity or the cast throws ClassCastException.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {

  public final LocationHelper tracker;

  public CancelListener(LocationHelper tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
    ((Activity) this.tracker.context).finish();
  }
}
