/*
 * Shows a static information screen with its action bar hidden, turning three text views into
 * tappable web links. Each link is built the same way: an HTML anchor string is parsed into styled
 * text, and the view is given a movement method so that tapping the anchor opens its address.
 */
package edu.lannenia.dasnr.trimble.ui.info;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;

public class InfoActivity extends AppCompatActivity  {

    public TextView linkOneView;
    public TextView linkFourView;
    public TextView linkFiveView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        if (getSupportActionBar() != null) {
            // hide the action bar
            getSupportActionBar().hide();
        }

        linkOneView = findViewById(R.id.tv_one);
        // The visible link text comes from a string resource, so it can be translated while the
        // target address stays fixed in code.
        String text = "<a href='" + "http://www.vendor.example/agriculture/gs-handheld.aspx" + "'>" + getString(R.string.link_one) + "</a> <br></br>";
        linkOneView.setText(Html.fromHtml(text));
        // Without a LinkMovementMethod the view shows the anchor but ignores taps on it.
        linkOneView.setMovementMethod(LinkMovementMethod.getInstance());

        linkFourView = findViewById(R.id.tv_four);
        String textFour = "<a href='" + "https://www.mesonet.org/index.php/agriculture/category/crop/wheat/number_of_days_gdd_0" + "'>" + getString(R.string.link_four) + "</a> <br></br>";
        linkFourView.setText(Html.fromHtml(textFour));
        linkFourView.setMovementMethod(LinkMovementMethod.getInstance());

        linkFiveView = findViewById(R.id.tv_five);
        String textFive = "<a href='" + "http://lab.example" + "'>" + getString(R.string.link_five) + "</a> <br></br>";
        linkFiveView.setText(Html.fromHtml(textFive));
        linkFiveView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
