/*
 * Lists the individual samples of one saved reading, chosen by the id and file name passed in the
 * launching intent. The id is looked up through MainActivityHelper.loadSamples and the resulting
 * list is handed to a vertical RecyclerView, while the file name only titles the action bar.
 */
package edu.lannenia.dasnr.trimble.ui.reading_detail;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.db.MainActivityHelper;
import data.model.ReadingItem;
import ui.detail.ReadingDetailAdapter;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;

import java.util.ArrayList;
import java.util.List;

public class ReadingDetailActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ReadingDetailAdapter adapter;
    public int readingId;

    public MainActivityHelper database = null;
    public List<ReadingItem> readings = new ArrayList<>();
    public String fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_detail);
        // The "file_name" and "reading_id" keys must match the keys the caller puts on the intent;
        // a missing file name extra yields null here.
        fileName = getIntent().getStringExtra("file_name");
        // The action bar may be absent, so title and up-button setup is skipped when
        // getSupportActionBar() returns null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(fileName);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        database = new MainActivityHelper(this);

        // -1 is the fallback when the intent carries no id; the list then holds whatever
        // loadSamples returns for -1.
        readingId = getIntent().getIntExtra("reading_id", -1);
        readings = database.loadSamples(readingId);

        recyclerView = findViewById(R.id.recycler_view_readings);
        // The adapter receives the list instance loaded above, which is filled once in onCreate
        // and not reloaded afterwards.
        adapter = new ReadingDetailAdapter(this, readings);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled above, is treated as back and closes
        // this screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
