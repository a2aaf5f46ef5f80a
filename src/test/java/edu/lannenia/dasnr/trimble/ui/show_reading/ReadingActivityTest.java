/*
 * Saves one reading with two samples by running SaveReadingTask synchronously, then opens the
 * saved-files list from menu item 2 on the main screen. It checks that a single row shows the file
 * name, taps that row, and checks that the detail screen takes the file name as its title and
 * lists both samples.
 */
package edu.lannenia.dasnr.trimble.ui.show_reading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import data.model.ReadingItem;
import data.model.SavedReading;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;
import edu.lannenia.dasnr.trimble.ui.main.MainActivity;
import edu.lannenia.dasnr.trimble.ui.reading_detail.ReadingDetailActivity;

import host.Phone;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.save.SaveReadingTask;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest {

  private static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  @Test
  public void showReadingListsTheSavedFileAndATapOpensItsSamples() {
    Phone phone = new Phone();
    // run() is called directly on the test thread, so the rows already exist before the main
    // screen launches.
    new SaveReadingTask(phone.app, new SavedReading(0, "plot-walk", "Stillwater", "F7", "", null, Arrays.asList(
        new ReadingItem(1, "1700000000000", 36.1, -97.0, 300, 1500, 1, 2, 0.72, 0.04),
        new ReadingItem(1, "1700000005000", 36.1, -97.0, 300, 900, 2, 3, 0.65, 0.1)))).run();

    MainActivity main = phone.launch();
    shadowOf(main).clickMenuItem(2);
    ReadingActivity list = Phone.next(main, ReadingActivity.class);
    // Child 0 is the first row the RecyclerView laid out.
    View file = list.recyclerView.getChildAt(0);
    assertEquals(1, list.recyclerView.getChildCount());
    assertEquals("plot-walk", text(file, android.R.id.text1));

    file.performClick();
    ReadingDetailActivity detail = Phone.next(list, ReadingDetailActivity.class);
    assertEquals("plot-walk", detail.getSupportActionBar().getTitle().toString());
    assertEquals(2, detail.recyclerView.getChildCount());
    View second = detail.recyclerView.getChildAt(1);
    assertEquals("#2", text(second, R.id.tv_plotNo_collected));
    assertEquals("0.65", text(second, R.id.tv_ndvi_value_collected));
    // The stored variance 0.1 is shown as "0.10".
    assertEquals("0.10", text(second, R.id.tv_cv));
  }
}
