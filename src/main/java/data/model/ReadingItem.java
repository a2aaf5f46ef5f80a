package data.model;

import java.io.Serializable;

/**
 * One sample row. It is Serializable because SavedReading serializes its samples list.
 */
public class ReadingItem implements Serializable {

  public int mainId;
  public int groupId;
  /**
   * Text holding epoch milliseconds as digits, or empty when the reading had no GPS fix;
   * EmailSender parses it with Long.parseLong.
   */
  public String gpsTime;
  public double latitude;
  public double longitude;
  public double elevation;
  public int time;
  public int sampleNumber;
  public int count;
  public double ndvi;
  public double variance;

  public ReadingItem() {
  }

  public ReadingItem(int groupId, String gpsTime, double latitude, double longitude, double elevation,
                     int time, int sampleNumber, int count, double ndvi, double variance) {
    this.groupId = groupId;
    this.gpsTime = gpsTime;
    this.latitude = latitude;
    this.longitude = longitude;
    this.elevation = elevation;
    this.time = time;
    this.sampleNumber = sampleNumber;
    this.count = count;
    this.ndvi = ndvi;
    this.variance = variance;
  }
}
