/*
 * Column names of main_table, in the order the schema creates them.
 */
package data.db;

public final class ReadingColumns {
  public static final String[] COLUMNS = new String[]{
          "id",
          "file_name",
          "location",
          "field_id",
          "special_note",
          "creation_time"
  };
}
