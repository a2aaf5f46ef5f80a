/*
 * Builds a CSV report from a SavedReading and hands it to other apps through an ACTION_SEND
 * intent. prepareShare fills subject, text and stream and writes the CSV to the app's external
 * files directory. share then sends those three values, so prepareShare must run first or the
 * extras are null.
 */
package app.report;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import data.model.ReadingItem;
import data.model.SavedReading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EmailSender {

  public Context context = null;
  public String subject;
  public String text;
  public Parcelable stream;

  public void prepareShare(SavedReading reading) {
    this.subject = "Trimble data for #" + reading.fieldId + "at location " + reading.location;
    this.text = reading.specialNote;
    StringBuilder stringBuilder = new StringBuilder();
    String[] headers = {"GPS Time", "Latitude", "Longitude", "Time(ms)", "Plot Number", "Sample Count",
            "NDVI",
            "Coefficient of Variance"};
    for (int i = 0; i < headers.length; i++) {
      // Joins the headers with commas and ends the last one with a newline, giving an eight-cell
      // header row that matches each sample row.
      stringBuilder.append(headers[i] + (i != headers.length - 1 ? "," : "\n"));
    }

    for (ReadingItem sample : reading.samples
    ) {
      // The formatter takes the device's default locale and time zone and is rebuilt for every
      // sample.
      SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss:SSS");
      // gpsTime is digits of epoch milliseconds, or empty for a reading taken with no GPS fix,
      // which leaves the cell empty.
      String stringData = (sample.gpsTime.isEmpty() ? "" : sdf.format(new Date(Long.parseLong(sample.gpsTime)))) +
              "," +
              (float) sample.latitude +
              "," +
              (float) sample.longitude +
              "," +
              sample.time +
              "," +
              sample.sampleNumber +
              "," +
              sample.count +
              "," +
              String.format(Locale.US, "%.2f", sample.ndvi) +
              "," +
              String.format(Locale.US, "%.2f", sample.variance) +
              "\n";
      // Coordinates were cast to float, about seven significant digits. Ndvi and variance use
      // Locale.US with two decimals, so 0.8456 becomes 0.85 with a dot that cannot clash with the
      // comma separators.
      stringBuilder.append(stringData);
    }

    File parentDirectory = context.getExternalFilesDir(null);
    // An existing file with the same fileName is overwritten.
    File csvFile = new File(parentDirectory, reading.fileName + ".csv");
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(csvFile);
      try {
        fileOutputStream.write(stringBuilder.toString().getBytes());
      } finally {
        fileOutputStream.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      // With no file there is nothing to attach, so stream stays unset.
      return;
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      stream = Uri.fromFile(csvFile);
    } else {
      stream = FileProvider.getUriForFile(context,
              context.getApplicationContext()
                      .getPackageName() + ".provider", csvFile);
    }
  }

  public EmailSender(Context context) {
    this.context = context;
  }

  public void share() {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);

    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
    shareIntent.putExtra(Intent.EXTRA_TEXT, this.text);
    shareIntent.putExtra(Intent.EXTRA_STREAM, this.stream);
    context.startActivity(shareIntent);
  }
}
