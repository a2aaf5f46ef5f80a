package edu.lannenia.dasnr.trimble.ui.save_detail;

import a.b.c.g;
import a.b.c.h;
import a.b.c.u;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;

import greenseeker.btlogger.app.core.data.db.MainActivityHelper;
import greenseeker.btlogger.app.core.data.model.ReadingItem;
import greenseeker.btlogger.app.core.data.model.SavedReading;
import greenseeker.btlogger.app.core.mail.EmailSender;
import greenseeker.btlogger.app.core.ui.save.SaveReadingTask;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;
import edu.lannenia.dasnr.trimble.ui.info.InfoActivity;

import java.util.ArrayList;

/**
 * Collects file metadata for readings passed in from the previous screen, then emails or stores
 * them.
 */
public class SaveDetailActivity extends h implements View.OnClickListener {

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

        if (p() != null) {
            ((u) p()).e.setTitle("Save Data");
            ((u) p()).e.q(true);
            p().c(true);
        }
        database = new MainActivityHelper(this);
        findViewById(R.id.btn_info).setOnClickListener(this);
        findViewById(R.id.btn_email).setOnClickListener(this);
        findViewById(R.id.btn_save_data).setOnClickListener(this);
        fileNameInput = findViewById(R.id.et_fileName);
        locationInput = findViewById(R.id.et_location);
        trialIdInput = findViewById(R.id.et_trailId);
        specialNoteInput = findViewById(R.id.et_specialNote);

        // Repeats the title set above; harmless because the text is identical.
        if (p() != null) {
            ((u) p()).e.setTitle("Save Data");
        }

        // Null if the intent has no "reading_collected" extra; the null list is then passed on to
        // the email or save paths unchanged.
        readings = (ArrayList<ReadingItem>) getIntent().getSerializableExtra("reading_collected");
    }

    @Override
    public void onClick(View v) {
        // The three ids are checked independently, so one click handles at most one button since
        // ids differ.
        if (v.getId() == R.id.btn_info) {
            startActivity(new Intent(this, InfoActivity.class));
        }

        if (v.getId() == R.id.btn_email) {

            // Email and save both require the same three fields; the special note may be empty.
            if (!validateInputs()) return;

            // The creation time is the literal "no time" here, since this record is only mailed,
            // not stored; id 0 is likewise a placeholder.
            SavedReading savedReading = new SavedReading(0, fileNameInput.getText().toString(), locationInput.getText().toString(),
                    trialIdInput.getText().toString(), specialNoteInput.getText().toString(), "no time", readings);


            EmailSender emailSender = new EmailSender(this);
            emailSender.attach(savedReading);
            emailSender.send();

        }

        if (v.getId() == R.id.btn_save_data) {
            if (!validateInputs()) return;

            SavedReading savedReading = new SavedReading();
            savedReading.fileName = fileNameInput.getText().toString();
            savedReading.location = locationInput.getText().toString();
            savedReading.fieldId = trialIdInput.getText().toString();
            savedReading.specialNote = specialNoteInput.getText().toString();
            savedReading.readings = readings;

            // The save runs on its own thread so database work stays off the UI thread; nothing
            // here waits for it to finish.
            SaveReadingTask saveReadingTask = new SaveReadingTask(this, savedReading);
            new Thread(saveReadingTask).start();
        }
    }

    /**
     * Checks fields in order and shows an alert only for the first empty one, returning false;
     * whitespace-only text counts as filled.
     */
    public final boolean validateInputs() {
        if (fileNameInput.getText().toString().isEmpty()) {
            g.a_2 builder = new g.a_2(this); AlertController.b_2 alert = builder.a_4;
    alert.d = "Please enter file name!";
    alert.i = "OK";
    // The OK button has no listener, so it only dismisses the dialog.
    alert.j = null;
    builder.b();
            return false;
        }
        if (locationInput.getText().toString().isEmpty()) {
            g.a_2 builder = new g.a_2(this); AlertController.b_2 alert = builder.a_4;
    alert.d = "Please enter location!";
    alert.i = "OK";
    alert.j = null;
    builder.b();
            return false;
        }
        if (trialIdInput.getText().toString().isEmpty()) {
            g.a_2 builder = new g.a_2(this); AlertController.b_2 alert = builder.a_4;
    alert.d = "Please enter field/trial Id!";
    alert.i = "OK";
    alert.j = null;
    builder.b();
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
