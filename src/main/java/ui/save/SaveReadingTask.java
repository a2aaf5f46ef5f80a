package ui.save;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import data.db.DatabaseOpenHelper;
import data.db.MainActivityHelper;
import data.model.ReadingItem;
import data.model.SavedReading;

/**
 * Stores one reading in the reading table and each of its samples in the sample table, linked by
 * main_id. creation_time is left to the table's default.
 */
public class SaveReadingTask implements Runnable {

  public final Context context;
  public final SavedReading reading;

  public SaveReadingTask(Context context, SavedReading reading) {
    this.context = context;
    this.reading = reading;
  }

  @Override
  public void run() {
    SQLiteDatabase database = new MainActivityHelper(context).database;
    // One transaction, so a reading is never stored without its samples.
    database.beginTransaction();
    try {
      ContentValues values = new ContentValues();
      values.put("file_name", reading.fileName);
      values.put("location", reading.location);
      values.put("field_id", reading.fieldId);
      values.put("special_note", reading.specialNote);
      long mainId = database.insertOrThrow(DatabaseOpenHelper.READING_TABLE_NAME, null, values);

      for (ReadingItem sample : reading.samples) {
        ContentValues row = new ContentValues();
        row.put("group_id", sample.groupId);
        row.put("gps_time", sample.gpsTime);
        row.put("lat", sample.latitude);
        row.put("lng", sample.longitude);
        row.put("elevation", sample.elevation);
        row.put("time", sample.time);
        row.put("sample", sample.sampleNumber);
        row.put("count", sample.count);
        row.put("ndvi", sample.ndvi);
        row.put("variance", sample.variance);
        row.put("main_id", mainId);
        database.insertOrThrow(DatabaseOpenHelper.SAMPLE_TABLE_NAME, null, row);
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
