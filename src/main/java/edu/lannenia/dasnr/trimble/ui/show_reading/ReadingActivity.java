/*
 * Lists every saved reading stored in the reading table and opens the detail screen for the one
 * tapped. prepareReadingData reads the rows through the helper's database handle into SavedReading
 * objects, which back a vertical RecyclerView. The tap listener then passes the row's id and file
 * name to ReadingDetailActivity. The list is built once in onCreate.
 */
package edu.lannenia.dasnr.trimble.ui.show_reading;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.db.DatabaseOpenHelper;
import data.db.MainActivityHelper;
import data.db.ReadingColumns;
import data.model.SavedReading;
import ui.base.BaseReadingActivity;
import ui.readings.SavedReadingsAdapter;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;
import edu.lannenia.dasnr.trimble.ui.reading_detail.ReadingDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ReadingActivity extends BaseReadingActivity {

    public RecyclerView recyclerView;
    public SavedReadingsAdapter adapter;

    public MainActivityHelper database;

    public List<SavedReading> readings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(actionBar.getThemedContext().getString(R.string.saved_data));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        database = new MainActivityHelper(this);

        readings = prepareReadingData();

        Log.i("reading", "" + readings.size());
        recyclerView = findViewById(R.id.recycler_view_readings);
        adapter = new SavedReadingsAdapter(this, readings);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(ReadingActivity.this, LinearLayoutManager.VERTICAL, false));

        adapter.setClickListener(new SavedReadingsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent detailActivity = new Intent(ReadingActivity.this, ReadingDetailActivity.class);
                // position indexes the same list the adapter was given, so the extras describe the
                // row shown at that position; the keys must match those ReadingDetailActivity
                // reads.
                detailActivity.putExtra("reading_id", readings.get(position).id);
                detailActivity.putExtra("file_name", readings.get(position).fileName);
                startActivity(detailActivity);
            }
        });
    }

    private List<SavedReading> prepareReadingData() {
        ArrayList<SavedReading> list = new ArrayList<>();
        // The query asks for all columns in ReadingColumns.COLUMNS with no selection, grouping or
        // ordering, so every row comes back in whatever order the database returns.
        Cursor c = database.database.query(DatabaseOpenHelper.READING_TABLE_NAME, ReadingColumns.COLUMNS, null, null, null, null, null);
        // A null or empty cursor yields an empty list, closing the cursor first when it exists, so
        // the screen then shows no rows.
        if (c == null || c.getCount() <= 0) {
            if (c != null) c.close();
            return list;
        }
        // moveToFirst is needed because a fresh cursor sits before the first row; the loop then
        // advances one row at a time until it is past the last.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            SavedReading savedReading = new SavedReading();
            // Columns are looked up by name, and getColumnIndexOrThrow throws
            // IllegalArgumentException if a name is absent from the result.
            savedReading.id = c.getInt(c.getColumnIndexOrThrow("id"));
            savedReading.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
            savedReading.location = c.getString(c.getColumnIndexOrThrow("location"));
            savedReading.fieldId = c.getString(c.getColumnIndexOrThrow("field_id"));
            savedReading.specialNote = c.getString(c.getColumnIndexOrThrow("special_note"));
            savedReading.creationTime = c.getString(c.getColumnIndexOrThrow("creation_time"));
            list.add(savedReading);
            c.moveToNext();
        }

        c.close();
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
