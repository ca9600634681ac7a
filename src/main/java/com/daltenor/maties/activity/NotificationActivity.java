/*
 * Shows one push message, with its title, body and sent time, read from the extras of the
 * launching intent, in a screen inflated into the base layout's content area. Both onCreate and
 * onNewIntent read the same extras keys and clear the stored copy of the message when its id
 * matches. Both then call updateNotification, which fills the three text views and then calls
 * handleLinks to rewrite the body's URLs as coloured HTML anchors. The views must be looked up
 * before updateNotification runs, because it does nothing while any of the text views is null. The
 * "Got it" button and the home arrow both go back.
 */
package com.daltenor.maties.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.CommonUtil;
import com.daltenor.maties.util.DateUtil;
import com.daltenor.maties.util.PreferencesManager;

import java.util.Date;
import java.util.regex.Matcher;

public class NotificationActivity extends BaseActivity {
    private TextView txtTitle, txtBody, txtDate;
    private Button gotItButton;
    Toolbar mToolbar;

    private String title = "";
    private String body = "";
    /**
     * Stays at epoch millisecond 0 until a notification's extras supply a sent time.
     */
    private Long sent = Long.valueOf(0);
    private String messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        View.inflate(NotificationActivity.this, R.layout.activity_notification, (ViewGroup) findViewById(R.id.content));

        initializeToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        txtTitle = (TextView) findViewById(R.id.notification_title);
        txtBody = (TextView) findViewById(R.id.notification_body);
        txtDate = (TextView) findViewById(R.id.notification_date);
        gotItButton = (Button) findViewById(R.id.btnGotIt);

        Bundle extras = getIntent().getExtras();

        // Only intents that carry a message id are handled as notifications; otherwise the views
        // keep the layout's own text.
        if (extras != null && extras.containsKey("google.message_id")) {

            title = extras.getString("title");
            body = extras.getString("body");
            sent = extras.getLong("google.sent_time");
            messageId = extras.getString("google.message_id");

            String prefsNotification_MessageId = (String)getPreference(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_MESSAGE_ID);

            // update preferences so that it's not shown again
            if(prefsNotification_MessageId.equals(messageId)){

                // All four stored fields are reset here, whereas onNewIntent clears only the
                // stored id.
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_MESSAGE_ID, "");
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_SENT, 0L);
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_TITLE, "");
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_BODY, "");
            }

            updateNotification(title, body, sent);
        }

        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Behaves the same as the home arrow handled in onOptionsItemSelected.
                onBackPressed();
            }
        });
    }

    @Override
    public void initializeToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    @Override
    public void onResume() {

        super.onResume();

        if (mToolbar != null) {

            mToolbar.setTitle("Notification");
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                this.onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void handleLinks() {

        // Matches against the text the view holds now, which updateNotification has just set with
        // line breaks already turned into br tags.
        final Matcher regexMatcher = Patterns.WEB_URL.matcher(txtBody.getText().toString());

        int accentColorInt = ColorUtil.getColor(this, R.color.colorAccent);

        // Masking keeps the low 24 bits, so the alpha byte is dropped and six hex digits remain;
        // for example 0xFF3F51B5 becomes "#3F51B5".
        String accentColorHex = String.format("#%06X", (0xFFFFFF & accentColorInt));

        String finalText = "";

        int lastStartIndex = 0;

        while(regexMatcher.find()) {

            final String url = regexMatcher.group();

            // Appends the plain text between the previous match's end and this match's start, then
            // an anchor whose href and visible text are both the URL. For "see a.com now", the
            // result so far is "see " followed by the anchor for a.com.
            finalText = finalText + txtBody.getText().toString().substring(lastStartIndex, regexMatcher.start()) + "<a href='" + url + "'><font color='" + accentColorHex + "'>" + url + "</font></a>";

            lastStartIndex = regexMatcher.end();
        }

        // Adds the text after the last match, " now" in that example; with no match at all, the
        // whole body is copied unchanged.
        finalText = finalText + txtBody.getText().toString().substring(lastStartIndex);

        // set the message text.
        CommonUtil.setTextViewHTMLForLink(txtBody, finalText, this);
    }

    public void updateNotification(String title, String body, Long sent) {

        this.title = title;
        this.body = body;
        this.sent = sent;

        if(txtTitle != null && txtBody != null && txtDate != null){

            txtTitle.setText(title);

            // Line separators become br tags so the breaks survive the HTML rendering in
            // handleLinks; a null body becomes an empty string.
            String finalBody = body == null ? "" : body.replace(System.getProperty("line.separator"), "<br/>");

            txtBody.setText(finalBody);

            // Formats the millisecond time on a 12-hour clock with an AM/PM marker.
            String formattedDate = DateUtil.getFormattedDateFromDate(new Date(sent), "dd MMM yyyy - hh:mm a");

            txtDate.setText(formattedDate);

            // Must follow setText on the body, because handleLinks reads the text back from
            // txtBody.
            handleLinks();
        }
    }

    /**
     * Handles a further notification while this activity is running. Like onCreate, it clears the
     * stored copy's id when it holds this message, so the next resume does not show it again.
     */
    @Override
    public void onNewIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        if (extras != null && extras.containsKey("google.message_id")) {

            title = extras.getString("title");
            body = extras.getString("body");
            sent = extras.getLong("google.sent_time");

            if (getPreference(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_MESSAGE_ID).equals(extras.getString("google.message_id"))) {
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_MESSAGE_ID, "");
            }

            updateNotification(title, body, sent);
        }
    }
}
