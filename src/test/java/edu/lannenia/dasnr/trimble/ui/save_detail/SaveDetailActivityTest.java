/*
 * Robolectric tests for the save screen, which is opened from MainActivity after readings are
 * added to its readingBucket. Saving with an empty file name shows a dialog and writes nothing;
 * with a name, one row goes to main_table and each sample to trimble, and both are read back
 * through a separate helper on the application context. Emailing writes a CSV into the external
 * files directory and shares it as a content URI, and the tests check both the file lines and the
 * share intent.
 */
package edu.lannenia.dasnr.trimble.ui.save_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import data.db.MainActivityHelper;
import data.model.ReadingItem;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;
import edu.lannenia.dasnr.trimble.ui.main.MainActivity;

import host.Phone;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveDetailActivityTest {

  /**
   * Milliseconds since the epoch; readings carry it as its decimal string.
   */
  private static final long GPS_TIME = 1700000000000L;

  private final Phone phone = new Phone();

  /** The save screen, opened from the main screen with two readings. */
  private SaveDetailActivity saveScreen(MainActivity main, String fileName) {
    // The 0.0393 variance here is the one that appears as 0.04 in the CSV line checked below.
    main.readingBucket.add(new ReadingItem(1, String.valueOf(GPS_TIME), 36.1156, -97.0584, 300, 1500, 1, 2, 0.72, 0.0393));
    main.readingBucket.add(new ReadingItem(1, String.valueOf(GPS_TIME + 5000), 36.1157, -97.0585, 301, 900, 2, 3, 0.655, 0.1));
    main.findViewById(R.id.btn_saveData).performClick();
    SaveDetailActivity save = Phone.next(main, SaveDetailActivity.class);
    save.fileNameInput.setText(fileName);
    save.locationInput.setText("Stillwater");
    save.trialIdInput.setText("F7");
    save.specialNoteInput.setText("north strip");
    return save;
  }

  @Test
  public void saveStoresTheReadingAndBothSamplesOnceTheFileIsNamed() throws Exception {
    MainActivity main = phone.launch();
    main.findViewById(R.id.btn_saveData).performClick();
    assertEquals("No readings to save!", ShadowToast.getTextOfLatestToast());
    // With an empty bucket, only a toast appears and no screen is started.
    assertNull(shadowOf(main).getNextStartedActivity());

    SaveDetailActivity save = saveScreen(main, "");
    SQLiteDatabase database = new MainActivityHelper(phone.app).database;
    save.findViewById(R.id.btn_save_data).performClick();
    TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
    assertEquals("Please enter file name!", message.getText().toString());
    // The empty name is rejected before anything is written.
    assertEquals(0, DatabaseUtils.queryNumEntries(database, "main_table"));

    save.fileNameInput.setText("plot-walk");
    save.findViewById(R.id.btn_save_data).performClick();
    // The save completes off the main thread, so the test waits until both sample rows exist.
    assertTrue(Phone.await(() -> DatabaseUtils.queryNumEntries(database, "trimble") == 2));
    assertEquals("plot-walk", DatabaseUtils.stringForQuery(database,
        "SELECT file_name FROM main_table WHERE location = 'Stillwater' AND field_id = 'F7'", null));
    // Only one main_table row exists at this point, so this query returns its id.
    int mainId = (int) DatabaseUtils.longForQuery(database, "SELECT id FROM main_table", null);
    List<ReadingItem> samples = save.database.loadSamples(mainId);
    assertEquals(2, samples.size());
    // Index 1 is the second sample added, so samples come back in insertion order.
    assertEquals(3, samples.get(1).count);
    assertEquals(0.655, samples.get(1).ndvi, 1e-6);
    assertEquals(String.valueOf(GPS_TIME), samples.get(0).gpsTime);
  }

  @Test
  @Config(qualifiers = "de-rDE")  // a locale with a decimal comma
  public void emailWritesTheCsvAndSharesItsContentUri() throws Exception {
    MainActivity main = phone.launch();
    main.readingBucket.add(new ReadingItem(1, "", 0, 0, 0, 700, 1, 1, 0.5, 0));  // taken with no GPS fix
    SaveDetailActivity save = saveScreen(main, "plot-walk");
    save.findViewById(R.id.btn_email).performClick();

    File csv = new File(save.getExternalFilesDir(null), "plot-walk.csv");
    List<String> lines = Files.readAllLines(csv.toPath());
    // The same pattern and default time zone must produce the GPS time text, so expected lines are
    // built rather than written out.
    SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss:SSS");
    assertEquals("GPS Time,Latitude,Longitude,Time(ms),Plot Number,Sample Count,NDVI,Coefficient of Variance", lines.get(0));
    // Even under a decimal-comma locale the numbers use a period, and a missing GPS time leaves
    // the first column empty.
    assertEquals(",0.0,0.0,700,1,1,0.50,0.00", lines.get(1));
    assertEquals(format.format(new Date(GPS_TIME)) + ",36.1156,-97.0584,1500,1,2,0.72,0.04", lines.get(2));
    // 0.655 is written as "0.66" and 0.1 as "0.10".
    assertEquals(format.format(new Date(GPS_TIME + 5000)) + ",36.1157,-97.0585,900,2,3,0.66,0.10", lines.get(3));
    assertEquals(4, lines.size());

    Intent share = shadowOf(save).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("Trimble data for #F7at location Stillwater", share.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("north strip", share.getStringExtra(Intent.EXTRA_TEXT));
    Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", stream.getScheme());
    assertEquals("edu.lannenia.dasnr.GreenSeekerBTLogger.provider", stream.getAuthority());
    // The shared URI uses the content scheme and the app's provider authority instead of a file
    // path.
    assertTrue(stream.getPath().endsWith("/plot-walk.csv"));

    new File(save.getExternalFilesDir(null), "blocked.csv").mkdirs();  // a file that can't be written
    save.fileNameInput.setText("blocked");
    save.findViewById(R.id.btn_email).performClick();
    // When the CSV cannot be written, the share intent is still started, but it carries no stream.
    assertNull(shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
  }
}
