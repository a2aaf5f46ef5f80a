package edu.lannenia.dasnr.trimble.ui.reading_detail;

import a.b.c.h;
import a.b.c.u;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import greenseeker.btlogger.app.core.data.db.MainActivityHelper;
import greenseeker.btlogger.app.core.data.model.ReadingItem;
import greenseeker.btlogger.app.core.ui.detail.ReadingDetailAdapter;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the individual readings stored under one saved file, chosen by id.
 */
public class ReadingDetailActivity extends h {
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
        fileName = getIntent().getStringExtra("file_name");
        // The action bar may be absent, so title and up-button setup is skipped when p() returns
        // null.
        if (p() != null) {
            ((u) p()).e.setTitle(fileName);
            ((u) p()).e.q(true);
            p().c(true);
        }

        database = new MainActivityHelper(this);

        // -1 is the fallback when the intent carries no id; the list then holds whatever
        // getReadingItems returns for -1.
        readingId = getIntent().getIntExtra("reading_id", -1);
        readings = database.getReadingItems(readingId);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_readings);
        adapter = new ReadingDetailAdapter(this, readings);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, just leaves the screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
