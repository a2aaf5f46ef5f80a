/*
 * Creates and versions the app's SQLite file. One sample table holds per-reading measurements and
 * is tied through main_id to a reading table with file, location, field and note data.
 * SQLiteOpenHelper calls onCreate once, when the file does not exist.
 */
package data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "trimble_app.db";
  /**
   * Raising this runs onUpgrade, which does nothing, so existing installs would keep the version 1
   * schema.
   */
  private static final int DATABASE_VERSION = 1;
  public static final String SAMPLE_TABLE_NAME = "trimble";
  public static final String READING_TABLE_NAME = "main_table";

  public DatabaseOpenHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Both CREATE statements share one transaction, so a failure leaves neither table behind.
    db.beginTransaction();
    try {
      db.execSQL("CREATE TABLE "+ SAMPLE_TABLE_NAME +" ("
              + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
              + "group_id TEXT NOT NULL,"
              + "gps_time TEXT DEFAULT NULL,"
              + "lat REAL DEFAULT NULL,"
              + "lng REAL DEFAULT NULL,"
              + "elevation REAL DEFAULT NULL,"
              + "time INTEGER NOT NULL,"
              + "sample INTEGER DEFAULT NULL,"
              + "count INTEGER NOT NULL,"
              + "ndvi REAL NOT NULL,"
              + "variance REAL NOT NULL,"
              + "main_id INTEGER,"
              + "FOREIGN KEY(main_id) REFERENCES id(id) "
              + " );");

      // creation_time defaults to SQLite's CURRENT_TIMESTAMP, which is UTC text shaped like
      // YYYY-MM-DD HH:MM:SS.
      db.execSQL("CREATE TABLE "+ READING_TABLE_NAME +" ("
              + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
              + "file_name TEXT NOT NULL,"
              + "location TEXT NOT NULL,"
              + "field_id TEXT NOT NULL,"
              + "special_note TEXT DEFAULT NULL,"
              + "creation_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP "
              + ");");
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

}
