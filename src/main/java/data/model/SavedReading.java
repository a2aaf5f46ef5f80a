/*
 * Serializable reading header mirroring a main_table row plus its sample list. EmailSender uses
 * fieldId and location for the subject, specialNote as body text, fileName as the CSV name and
 * samples as the rows.
 */
package data.model;

import java.io.Serializable;
import java.util.List;

public class SavedReading implements Serializable {
  public int id;
  public String fileName;
  public String location;
  public String fieldId;
  public String specialNote;
  public String creationTime;
  public List<ReadingItem> samples;

  public SavedReading() {
  }

  public SavedReading(int id, String fileName, String location, String fieldId, String specialNote, String creationTime,
                      List<ReadingItem> samples) {
    this.id = id;
    this.fileName = fileName;
    this.location = location;
    this.fieldId = fieldId;
    this.specialNote = specialNote;
    this.creationTime = creationTime;
    this.samples = samples;
  }
}
