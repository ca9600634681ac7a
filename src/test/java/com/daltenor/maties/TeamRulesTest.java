/*
 * Checks the rules behind the team screens without the full navigation: fixture date order, the
 * choice of current fixture, the adapter's row order, label-row reuse, and how tweets show
 * hashtags and elapsed time. Only the current-fixture test builds the team detail activity and
 * calls show, which puts a fixtures fragment into that activity and returns its adapter. The
 * fixture helpers build dated fixtures, and the tweet helper binds one tweet into a news row for
 * the link and time checks.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltenor.maties.activity.TeamDetailActivity;
import com.daltenor.maties.adapter.TeamFixturesListAdapter;
import com.daltenor.maties.adapter.TeamNewsListAdapter;
import com.daltenor.maties.api.dtos.Fixture;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.dtos.Twitter;
import com.daltenor.maties.compare.FixtureComparator;
import com.daltenor.maties.fragment.TeamFixturesFragment;
import com.daltenor.maties.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the team screens: fixture order, current fixture, row positions, tweets. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

    /**
     * Set only by the current-fixture test; show depends on it, so show cannot be called from the
     * other tests.
     */
    private TeamDetailActivity activity;
    /**
     * Shared team put into each fixture and into the fragment's bundle; the current-fixture test
     * gives it id 5 before use.
     */
    private final Team team = new Team();

    @Test
    public void fixturesCompareByDateAndTime() {
        FixtureComparator byDate = new FixtureComparator();
        // Same day, 09:30 against 15:00, gives a negative result; an earlier date wins even at a
        // later time of day, and identical strings give 0.
        assertTrue(byDate.compare(fixture("2017-05-06 09:30"), fixture("2017-05-06 15:00")) < 0);
        assertTrue(byDate.compare(fixture("2017-05-06 09:30"), fixture("2016-12-31 23:59")) > 0);
        assertEquals(0, byDate.compare(fixture("2017-05-06 09:30"), fixture("2017-05-06 09:30")));
    }

    @Test
    public void currentFixtureIsTheNearerGameWithinAWeek() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("student");
        team.setId(5);
        team.setEmblem("");
        // The team travels as the "team" extra, so the activity is built with it before any
        // fragment is shown.
        activity = Robolectric.buildActivity(TeamDetailActivity.class, new Intent().putExtra("team", team)).setup().get();

        Fixture next = day(2);
        // Past has one game three days back, and upcoming has games in nine and two days, so there
        // are 3 rows. The current fixture is the two-days game at row 1, right after the single
        // past row, and it is labelled "next game".
        TeamFixturesListAdapter rows = show(list(day(-3)), list(day(9), next));
        assertEquals(3, rows.getItemCount());
        assertSame(next, rows.getItem(1));
        assertEquals(activity.getString(R.string.next_game), next.getLabel());

        Fixture recent = day(-2);
        // Two days back is nearer than five days ahead, so the past game becomes current. It sits
        // at row 0, so it is not listed again as a past row before itself.
        rows = show(list(recent), list(day(5)));
        assertSame(recent, rows.getItem(0));
        assertEquals(activity.getString(R.string.recent), recent.getLabel());

        // the nearer game is more than a week away
        assertEquals(0, show(list(day(-10)), list(day(8))).getCurrentFixtureCount());

        // only past games: the latest, however old, then the "no upcoming games" row
        Fixture last = day(-30);
        // Row 1 holds the latest past game, so one row comes before it; row 2 is the label row
        // added because upcoming is empty.
        rows = show(list(last, day(-40)), list());
        assertSame(last, rows.getItem(1));
        assertTrue(rows.getItem(2).getIsLabel());
        assertEquals(activity.getString(R.string.no_upcoming_games), rows.getItem(2).getLabel());
    }

    @Test
    public void fixtureRowsArePastThenCurrentThenUpcoming() {
        Fixture a = new Fixture(), b = new Fixture(), c = new Fixture(), d = new Fixture(), e = new Fixture();
        // Arguments are past, upcoming, current and a null context; rows come out as the past
        // list, then the current fixture, then the upcoming list.
        TeamFixturesListAdapter rows = new TeamFixturesListAdapter(list(a, b), list(d, e), c, null);
        Fixture[] order = {a, b, c, d, e};
        assertEquals(5, rows.getItemCount());
        for (int i = 0; i < order.length; i++) {
            assertSame(order[i], rows.getItem(i));
        }
        // Clearing the current fixture drops the middle row, so the count goes from 5 to 4 and d
        // moves from row 3 to row 2.
        rows.setCurrentFixture(null);
        assertEquals(4, rows.getItemCount());
        assertSame(d, rows.getItem(2));
    }

    /** A row that showed a label shows the fixture bound to it next, even one without a host type. */
    @Test
    public void aLabelRowReusedForAFixtureShowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fixture game = fixture("2017-05-06 15:00");
        game.setOpponent("UWC");
        game.setSubjectTeam(team);
        // Row 0 is the placeholder label from the past list and row 1 the real game, so binding
        // the same holder to both reuses a label row for a fixture.
        TeamFixturesListAdapter rows = new TeamFixturesListAdapter(list(Fixture.getFuturePlaceholder(activity)), list(game), null, activity);
        // View type 0 is passed for the one holder so that both bindings below go to the same
        // view.
        RecyclerView.ViewHolder holder = rows.onCreateViewHolder(new FrameLayout(activity), 0);
        rows.onBindViewHolder(holder, 0);
        rows.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.item_container).getVisibility());
        assertEquals("UWC", ((TextView) holder.itemView.findViewById(R.id.away_team_name)).getText().toString());
    }

    @Test
    public void tweetHashtagsBecomeSearchLinks() {
        assertLinks("Go #Maties, beat #Tuks!", "#Maties", "#Tuks");
        // Tags with no space between them still become two separate links.
        assertLinks("#Maties#VarsityCup", "#Maties", "#VarsityCup");
    }

    @Test
    public void tweetTimeIsWholeHoursWithinADayThenTheDate() {
        long now = System.currentTimeMillis();
        // 90 minutes shows "1 hours ago" and 1410 minutes, 23.5 hours, shows 23, so partial hours
        // are dropped.
        assertEquals("1 hours ago", elapsed(new Date(now - 90 * 60000L)));
        assertEquals("23 hours ago", elapsed(new Date(now - 1410 * 60000L)));
        // Past 24 hours the row shows the date in "dd MMM yyyy" instead of hours.
        Date older = new Date(now - 25 * 3600000L);
        assertEquals(DateUtil.getFormattedDateFromDate(older, "dd MMM yyyy"), elapsed(older));
    }

    /**
     * The bundle is rebuilt on every call, and commitNow replaces the tab content at once, so the
     * fragment's view and adapter exist by the time they are read.
     */
    private TeamFixturesListAdapter show(ArrayList<Fixture> past, ArrayList<Fixture> upcoming) {
        Bundle b = new Bundle();
        b.putSerializable("team", team);
        b.putSerializable("past_fixtures", past);
        b.putSerializable("upcoming_fixtures", upcoming);
        TeamFixturesFragment fragment = new TeamFixturesFragment();
        fragment.setArguments(b);
        activity.getFragmentManager().beginTransaction().replace(R.id.tabContent, fragment).commitNow();
        return (TeamFixturesListAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    private static Fixture fixture(String date) {
        Fixture f = new Fixture();
        f.setDate(date);
        return f;
    }

    /** A home game at noon this many days from today. */
    private Fixture day(int days) {
        // Noon on the target day in the same pattern the date tests use, so each fixture is a
        // whole number of days from today at a fixed hour.
        Fixture f = fixture(new SimpleDateFormat("yyyy-MM-dd 12:00").format(DateUtil.addDays(new Date(), days)));
        f.setHostType("home");
        f.setOpponent("UWC");
        f.setSubjectTeam(team);
        // Negative offsets are marked past, so a fixture's flag always agrees with its date.
        f.setPast(days < 0);
        return f;
    }

    private static ArrayList<Fixture> list(Fixture... fixtures) {
        // Copied into a new ArrayList, the type show's parameters and the adapter constructor
        // take.
        return new ArrayList<>(Arrays.asList(fixtures));
    }

    /** A news row bound to this tweet. */
    private static View tweet(String text, Date created) {
        // A fresh activity for every row, so rows bound for different tweets never share a
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Twitter tweet = new Twitter();
        tweet.setTweet(text);
        tweet.setCreated_at(created);
        TeamNewsListAdapter adapter = new TeamNewsListAdapter(Collections.singletonList(tweet), activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static String elapsed(Date created) {
        // Binds a tweet whose body is "x", since only the elapsed-time text is read.
        return ((TextView) tweet("x", created).findViewById(R.id.elapsed_time)).getText().toString();
    }

    /** The body shows the tweet's text with each tag linked to its search. */
    private static void assertLinks(String tweet, String... tags) {
        TextView body = (TextView) tweet(tweet, new Date()).findViewById(R.id.body_content);
        Spanned text = (Spanned) body.getText();
        // Spans are compared in the order getSpans returns them, and the test expects that to
        // match the tags' order in the text.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(tags.length, spans.length);
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // The link is the hashtag search URL with the tag minus its leading '#', e.g. "#Tuks"
            // gives ".../hashtag/Tuks".
            assertEquals("https://twitter.com/hashtag/" + tags[i].substring(1), spans[i].getURL());
        }
        // The visible text must stay exactly the tweet, so adding links changes no characters.
        assertEquals(tweet, text.toString());
    }
}
