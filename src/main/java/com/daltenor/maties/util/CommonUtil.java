package com.daltenor.maties.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Twitter;

/**
 * HTML text for TextViews, and the share and Twitter intents. Every intent carries
 * FLAG_ACTIVITY_NEW_TASK because callers may pass a non-Activity context.
 */
public class CommonUtil {

    private static final String TWITTER_URL = "https://twitter.com/";

    /**
     * Renders the HTML and makes its links clickable.
     */
    public static void setTextViewHTMLForLink(TextView textView, String html, Context context) {
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Like setTextViewHTMLForLink, but each href is a bare hashtag ("Maties"), so its link is
     * replaced by the Twitter search for that tag.
     */
    public static void setTextViewHTMLForHashTag(TextView textView, String html, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(TWITTER_URL + "hashtag/" + Uri.encode(span.getURL())), start, end, flags);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shares the title, the first occurrence's start, the location and the description as plain
     * text through the system chooser.
     */
    public static void shareEvent(Event event, Context context) {
        String text = event.getTitle();
        if (event.getOccurrences() != null && !event.getOccurrences().isEmpty()) {
            text += "\n" + DateUtil.getFormattedDateString("EEE dd MMM HH:mm", event.getOccurrences().get(0).getStart());
        }
        text += "\n" + event.getLocation_name() + "\n\n" + event.getDescription();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, event.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, event.getTitle());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens Twitter's compose screen with the tweet's text.
     */
    public static void shareTweet(Twitter tweet, Context context) {
        view(TWITTER_URL + "intent/tweet?text=" + Uri.encode(tweet.getTweet()), context);
    }

    public static void retweet(Twitter tweet, Context context) {
        view(TWITTER_URL + "intent/retweet?tweet_id=" + tweet.getId(), context);
    }

    public static void likeTweet(Twitter tweet, Context context) {
        view(TWITTER_URL + "intent/like?tweet_id=" + tweet.getId(), context);
    }

    public static void twitterChannel(Twitter tweet, Context context) {
        view(TWITTER_URL + tweet.getTwitter_username(), context);
    }

    private static void view(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
