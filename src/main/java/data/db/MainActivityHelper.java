/*
 * Opens the app database on construction and reads the sample rows that belong to one reading back
 * into ReadingItem objects. If opening fails, the error is only logged and database stays null, so
 * loadSamples would then throw.
 */
package data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import data.model.ReadingItem;

import java.util.ArrayList;
import java.util.List;

public class MainActivityHelper {
  public static final String TAG = "a";
  public SQLiteDatabase database;
  public DatabaseOpenHelper helper;

  public MainActivityHelper(Context context) {
    helper = new DatabaseOpenHelper(context);
    try {
      database = helper.getWritableDatabase();
    } catch (SQLException e) {
      Log.e(TAG, "SQLException on opening database" + e.getMessage());
    }
  }

  public List<ReadingItem> loadSamples(int mainId) {
    List<ReadingItem> sampleItems = new ArrayList<>();
    // The bound ? parameter takes mainId as text. No ORDER BY is given, so rows come back in
    // whatever order SQLite returns.
    Cursor cursor = database.query(DatabaseOpenHelper.SAMPLE_TABLE_NAME,
            SampleColumns.COLUMNS, "main_id= ?", new String[]{String.valueOf(mainId)}, null, null,
            null);

    // A reading with no samples yields an empty list, never null.
    if(cursor != null && cursor.getCount() > 0){
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        ReadingItem item = new ReadingItem();
        // The id value is read but not stored on the item.
        cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        item.groupId = cursor.getInt(cursor.getColumnIndexOrThrow("group_id"));
        item.gpsTime = cursor.getString(cursor.getColumnIndexOrThrow("gps_time"));
        // lat, lng and elevation are read as float, so stored doubles lose precision to about
        // seven significant digits.
        item.latitude = cursor.getFloat(cursor.getColumnIndexOrThrow("lat"));
        item.longitude = cursor.getFloat(cursor.getColumnIndexOrThrow("lng"));
        item.elevation = cursor.getFloat(cursor.getColumnIndexOrThrow("elevation"));
        item.time = cursor.getInt(cursor.getColumnIndexOrThrow("time"));
        item.sampleNumber = cursor.getInt(cursor.getColumnIndexOrThrow("sample"));
        item.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
        item.ndvi = cursor.getFloat(cursor.getColumnIndexOrThrow("ndvi"));
        item.variance = cursor.getFloat(cursor.getColumnIndexOrThrow("variance"));
        item.mainId = cursor.getInt(cursor.getColumnIndexOrThrow("main_id"));
        sampleItems.add(item);
        cursor.moveToNext();
      }
    }
    // The cursor is closed whether or not rows were found.
    if (cursor != null) {
      cursor.close();
    }
    return sampleItems;
  }


}
