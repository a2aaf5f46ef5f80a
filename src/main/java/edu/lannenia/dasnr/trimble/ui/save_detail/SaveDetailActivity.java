/*
 * Collects a file name, location, field/trial id and optional note for a batch of readings passed
 * in by the launching intent, then either emails or stores them. All buttons route through
 * onClick, which runs validateInputs before either action. Both paths wrap the form values and the
 * readings list in a SavedReading. Emailing runs through EmailSender on the calling thread, while
 * saving hands a SaveReadingTask to a new background thread.
 */
package edu.lannenia.dasnr.trimble.ui.save_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import data.db.MainActivityHelper;
import data.model.ReadingItem;
import data.model.SavedReading;
import app.report.EmailSender;
import ui.save.SaveReadingTask;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;
import edu.lannenia.dasnr.trimble.ui.info.InfoActivity;

import java.util.ArrayList;

public class SaveDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public MainActivityHelper database;

    public EditText fileNameInput;
    public EditText locationInput;
    public EditText trialIdInput;
    public EditText specialNoteInput;
    public ArrayList<ReadingItem> readings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_saving_screen);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Save Data");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        database = new MainActivityHelper(this);
        findViewById(R.id.btn_info).setOnClickListener(this);
        findViewById(R.id.btn_email).setOnClickListener(this);
        findViewById(R.id.btn_save_data).setOnClickListener(this);
        fileNameInput = findViewById(R.id.et_fileName);
        locationInput = findViewById(R.id.et_location);
        trialIdInput = findViewById(R.id.et_trailId);
        specialNoteInput = findViewById(R.id.et_specialNote);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Save Data");
        }

        // The list arrives as a Serializable extra under "reading_collected", so the caller must
        // put an ArrayList of ReadingItem there; any other type makes this unchecked cast fail at
        // run time.
        readings = (ArrayList<ReadingItem>) getIntent().getSerializableExtra("reading_collected");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_info) {
            startActivity(new Intent(this, InfoActivity.class));
        }

        if (v.getId() == R.id.btn_email) {

            if (!validateInputs()) return;

            // The email path fills every field through the constructor, with id 0 and the literal
            // creation time "no time", and no database write happens on this path.
            SavedReading savedReading = new SavedReading(0, fileNameInput.getText().toString(), locationInput.getText().toString(),
                    trialIdInput.getText().toString(), specialNoteInput.getText().toString(), "no time", readings);


            EmailSender emailSender = new EmailSender(this);
            emailSender.prepareShare(savedReading);
            emailSender.share();

        }

        if (v.getId() == R.id.btn_save_data) {
            if (!validateInputs()) return;

            // The save path leaves id and creationTime at whatever the no-argument constructor
            // sets.
            SavedReading savedReading = new SavedReading();
            savedReading.fileName = fileNameInput.getText().toString();
            savedReading.location = locationInput.getText().toString();
            savedReading.fieldId = trialIdInput.getText().toString();
            savedReading.specialNote = specialNoteInput.getText().toString();
            savedReading.samples = readings;

            SaveReadingTask saveReadingTask = new SaveReadingTask(this, savedReading);
            // The task runs on a plain new thread, keeping its work off the UI thread; nothing
            // here waits for it or reports its result.
            new Thread(saveReadingTask).start();
        }
    }

    public final boolean validateInputs() {
        // Fields are checked in order and only the first empty one is reported. For example, a
        // filled file name with an empty location shows "Please enter location!" and the trial id
        // is not checked. The special note is never required.
        if (fileNameInput.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this).setMessage("Please enter file name!").setPositiveButton("OK", null).show();
            return false;
        }
        if (locationInput.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this).setMessage("Please enter location!").setPositiveButton("OK", null).show();
            return false;
        }
        if (trialIdInput.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this).setMessage("Please enter field/trial Id!").setPositiveButton("OK", null).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
