/*
 * Projection passed to loadSamples' query, naming all twelve columns of the sample table in schema
 * order.
 */
package data.db;

public final class SampleColumns {
  public static final String[] COLUMNS = new String[]{
          "id",
          "group_id",
          "gps_time",
          "lat",
          "lng",
          "elevation",
          "time",
          "sample",
          "count",
          "ndvi",
          "variance",
          "main_id"
  };
}
