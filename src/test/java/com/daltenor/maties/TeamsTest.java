/*
 * Runs the team screens against the test server. It covers the followed-teams list on the Maties
 * screen and the offer to add teams when none are followed. It also covers choosing teams,
 * including a done press that comes too early and a discarded change, and the team detail tabs for
 * fixtures and news. openMaties signs a user in and opens the Maties drawer item, rows waits for a
 * list to show an exact number of rows, and assertView takes the next started intent. Each check
 * therefore follows the order in which the screen starts its activities.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltenor.maties.activity.FollowTeamsActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.activity.TeamDetailActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The teams jobs against the API stand-in: followed teams, choosing teams, team detail. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Test
    public void matiesListsFollowedTeamsOrOffersToAddSome() throws Exception {
        TestSupport.startServer();
        MainActivity main = openMaties("student");
        // The student follows two teams, so the list is only used once it shows two rows.
        final RecyclerView teams = rows(main, 2);
        // Emblems load after the rows appear, so the wait covers both images before the names are
        // compared.
        TestSupport.waitFor(() -> ((ImageView) teams.getChildAt(0).findViewById(R.id.team_emblem)).getDrawable() != null
                && ((ImageView) teams.getChildAt(1).findViewById(R.id.team_emblem)).getDrawable() != null);
        assertEquals("Maties Rugby", text(teams.getChildAt(0), R.id.team_name));
        assertEquals("Maties Hockey", text(teams.getChildAt(1), R.id.team_name));

        // The visitor follows no teams, so the Maties screen shows the add-teams button instead of
        // a list.
        final MainActivity none = openMaties("visitor");
        TestSupport.waitFor(() -> none.findViewById(R.id.button_add_teams) != null);
        none.findViewById(R.id.button_add_teams).performClick();
        ShadowActivity.IntentForResult started = shadowOf(none).getNextStartedActivityForResult();
        // Class name and request code are joined into one string, so a failure shows both values
        // at once.
        assertEquals(FollowTeamsActivity.class.getName() + " 113", started.intent.getComponent().getClassName() + " " + started.requestCode);
    }

    @Test
    public void followTeamsSavesTheCheckedSet() throws Exception {
        TestSupport.startServer();
        MainActivity main = openMaties("student");
        // Waiting for the two rows means the followed teams are loaded before the follow screen is
        // opened.
        rows(main, 2);
        main.findViewById(R.id.action_follow_teams).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        // Done before the teams and their flags are in (the stand-in answers nothing meanwhile)
        // sends nothing and stays
        FollowTeamsActivity follow;
        // Holding the server's monitor keeps the teams and their flags from arriving until after
        // done is pressed on a screen that has nothing loaded yet.
        synchronized (TestSupport.server) {
            follow = Robolectric.buildActivity(FollowTeamsActivity.class, started.intent).setup().get();
            follow.findViewById(R.id.menu_done).performClick();
        }
        RecyclerView all = rows(follow, 5);
        TestSupport.idle();
        assertFalse(follow.isFinishing());
        // The server's following list is still 1 and 2, so the early done sent nothing.
        assertEquals(Arrays.<Object>asList(1, 2), TestSupport.server.user("student").get("following"));
        for (int i = 0; i < 5; i++) {
            // Only the first two of the five teams start checked, matching the server's following
            // list.
            assertEquals(i < 2, box(all, i).isChecked());
        }
        // Clicking the checkbox itself and clicking the whole row both toggle, so row 1 ends
        // unchecked and row 2 ends checked.
        box(all, 1).performClick();
        all.getChildAt(2).performClick();
        assertFalse(box(all, 1).isChecked());
        assertTrue(box(all, 2).isChecked());

        follow.onBackPressed();
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(follow.getString(R.string.discard_your_changes), shadowOf(discard).getMessage());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button does not finish the screen in this test, so done is pressed
        // next to save.
        assertFalse(follow.isFinishing());

        follow.findViewById(R.id.menu_done).performClick();
        TestSupport.waitFor(follow::isFinishing);
        // The saved set is 1 and 3, the two checks the test left in place.
        assertEquals(Arrays.<Object>asList(1, 3), TestSupport.server.user("student").get("following"));

        // The follow screen's result is handed to the main activity through the shadow, since the
        // two activities were built separately.
        shadowOf(main).receiveResult(started.intent, shadowOf(follow).getResultCode(), shadowOf(follow).getResultIntent());
        TestSupport.idle();
        final RecyclerView shown = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The list is refreshed from the new set, so it holds rugby and netball, and hockey is
        // gone.
        TestSupport.waitFor(() -> shown.getChildCount() == 2 && "Maties Netball".equals(text(shown.getChildAt(1), R.id.team_name)));
        assertEquals("Maties Rugby", text(shown.getChildAt(0), R.id.team_name));
    }

    @Test
    public void teamDetailShowsFixturesAndNews() throws Exception {
        TestSupport.startServer();
        MainActivity main = openMaties("student");
        // Clicking the first followed team starts the detail screen, which is then built from that
        // exact intent.
        rows(main, 2).getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        final TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, started).setup().get();

        final RecyclerView fixtures = (RecyclerView) detail.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> fixtures.getAdapter() != null && fixtures.getChildCount() > 1);
        // Scrolled to the current fixture (two days ahead), then the rest of the upcoming ones
        View current = fixtures.getChildAt(0);
        // On opening, the list is scrolled to the current fixture, two days ahead, so the first
        // visible row carries the "next game" label.
        assertEquals(detail.getString(R.string.next_game), text(current, R.id.optional_label));
        // Scrolling back to the top shows the past-games label row, with its score container
        // visible.
        fixtures.scrollToPosition(0);
        TestSupport.idle();
        View past = fixtures.getChildAt(0);
        assertEquals(detail.getString(R.string.past_games), text(past, R.id.optional_label));
        assertEquals(View.VISIBLE, past.findViewById(R.id.container_score).getVisibility());
        assertEquals("31", text(past, R.id.home_team_score_field));

        // Pull to refresh: fetched again into a new adapter
        final RecyclerView.Adapter before = fixtures.getAdapter();
        pullDown((SwipeRefreshLayout) detail.findViewById(R.id.swipeRefresh));
        // A refresh must install a new adapter, not update the old one, so the wait compares
        // against the adapter held before the pull.
        TestSupport.waitFor(() -> fixtures.getAdapter() != before && fixtures.getAdapter().getItemCount() == 6);

        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        TestSupport.waitFor(() -> {
            RecyclerView news = (RecyclerView) detail.findViewById(R.id.recyclerView);
            // The news tab shows a different RecyclerView under the same id, so the wait checks
            // that the view found is no longer the fixtures list.
            return news != fixtures && news.getChildCount() > 0;
        });
        View tweet = ((RecyclerView) detail.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("Maties Rugby", text(tweet, R.id.channel_name));
        TextView body = (TextView) tweet.findViewById(R.id.body_content);
        URLSpan[] tags = ((Spanned) body.getText()).getSpans(0, body.getText().length(), URLSpan.class);
        assertEquals(2, tags.length);
        // Clicking the first hashtag span should start a view intent for that tag's search page.
        tags[0].onClick(body);
        assertView(detail, "https://twitter.com/hashtag/Maties");
        // Share, retweet, like and the handle each start a view intent, and assertView checks them
        // in the order they are clicked.
        tweet.findViewById(R.id.action_share).performClick();
        assertView(detail, "https://twitter.com/intent/tweet?text=Team%20announced");
        tweet.findViewById(R.id.action_retweet).performClick();
        assertView(detail, "https://twitter.com/intent/retweet?tweet_id=9001");
        tweet.findViewById(R.id.action_like).performClick();
        assertView(detail, "https://twitter.com/intent/like?tweet_id=9001");
        tweet.findViewById(R.id.twitter_handle).performClick();
        assertView(detail, "https://twitter.com/MatiesRugby");
    }

    /** Signs the user in, starts the main screen and taps the drawer's Maties item. */
    private static MainActivity openMaties(String username) throws Exception {
        // Signing in first means the main screen starts signed in.
        TestSupport.signIn(username);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_listview);
        // Clicks drawer row 1, passing the row's view and id as a real tap would, then idles so
        // the Maties screen has been shown.
        drawer.performItemClick(drawer.getChildAt(1), 1, drawer.getItemIdAtPosition(1));
        TestSupport.idle();
        return main;
    }

    /**
     * A pull on the list. Robolectric draws no frames, so the spinner's animation, whose end calls
     * the layout's refresh listener, never ends: the listener the fragment set is called instead.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection, so this depends on the
        // support library keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set to refreshing first, so the layout is in the same state as after a real pull when
        // the listener runs.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The screen's list once it shows this many rows. */
    private static RecyclerView rows(android.app.Activity activity, final int count) throws Exception {
        // The list is found once, so a screen that later swaps in another RecyclerView is not
        // followed.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waits for an exact count, so a list that shows more rows than expected never passes.
        TestSupport.waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static CheckBox box(RecyclerView list, int row) {
        // Reads the checkbox inside a visible row; the row must be on screen, because getChildAt
        // only covers laid-out children.
        return (CheckBox) list.getChildAt(row).findViewById(R.id.team_checkbox);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next started intent views a URL starting so. */
    private static void assertView(TeamDetailActivity activity, String url) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // intent started. The failure message is the data string, and only its start is compared.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(url));
    }
}
