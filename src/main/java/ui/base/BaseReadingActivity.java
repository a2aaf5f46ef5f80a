package ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat screen that the main and saved-files screens build on.
 */
public class BaseReadingActivity extends AppCompatActivity {
}
