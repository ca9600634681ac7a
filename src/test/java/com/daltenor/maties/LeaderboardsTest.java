/*
 * Drives the leaderboards list and detail screens against a local server and checks how
 * LeaderboardsController filters by type. The first test signs in staff, opens Leaderboards from
 * the drawer, polls until the RecyclerView has rows, then clicks a row and builds
 * LeaderboardDetailActivity from the intent the list started, since Robolectric records the start
 * rather than launching the screen. The second test issues three list calls whose callbacks fill a
 * shared map keyed by String.valueOf(type), and waits until all three have answered.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltenor.maties.activity.LeaderboardDetailActivity;
import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.api.LeaderboardsController;
import com.daltenor.maties.api.dtos.Leaderboard;
import com.daltenor.maties.api.dtos.LeaderboardsData;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.model.NavDrawItem;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Leaderboards from the drawer: the list for the content setting, a tap opens the detail screen;
 * and LeaderboardsController's type mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {

    @Test
    public void staffOpenALeaderboardFromTheList() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("staff");
        // Written before the activity is built so the list loads for staff content.
        new PreferencesManager(RuntimeEnvironment.getApplication()).setValue(MATIES_PREFERENCES.SETTINGS_CONTENT, "staff");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets queued work run so the drawer adapter is filled before it is searched.
        TestSupport.idle();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_listview);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((NavDrawItem) drawer.getAdapter().getItem(i)).getTitle().equals("Leaderboards")) {
                drawer.performItemClick(drawer.getChildAt(i), i, drawer.getItemIdAtPosition(i));
            }
        }
        // Both must hold: the list view has to exist and its adapter has to have bound rows.
        TestSupport.waitFor(() -> activity.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // With staff content the list has two leaderboards; row 1 is the one checked below.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Faculty Cycling Cup", text(row, R.id.title));
        assertEquals("Kilometres cycled to work", text(row, R.id.sub_title));
        assertEquals("F", text(row, R.id.prefixe));
        // The prefix circle takes the leaderboard's colour, the same one expected on the detail
        // header.
        assertEquals(Color.parseColor("#E65100"), circleColour(row.findViewById(R.id.prefixe)));

        row.findViewById(R.id.relativeLayout).performClick();
        // Robolectric only records the start, so the recorded intent is used to build the detail
        // activity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderboardDetailActivity.class.getName(), intent.getComponent().getClassName());
        LeaderboardDetailActivity detail = Robolectric.buildActivity(LeaderboardDetailActivity.class, intent).setup().get();
        RecyclerView competitors = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // Competitors arrive asynchronously; exactly three rows are expected.
        TestSupport.waitFor(() -> competitors.getChildCount() == 3);

        assertEquals("Faculty Cycling Cup", text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals("New leader", text(detail.getWindow().getDecorView(), R.id.announcement_title));
        assertEquals("AgriSciences took the lead this week.", text(detail.getWindow().getDecorView(), R.id.announcement_message));
        assertEquals(Color.parseColor("#E65100"), ((ColorDrawable) detail.findViewById(R.id.leaderboard_header).getBackground()).getColor());
        // Iconify turns "{fa-bicycle 28sp}" into the font's bicycle glyph
        String icon = text(detail.getWindow().getDecorView(), R.id.leaderboard_icon);
        assertEquals("\uf206", icon);
        // the glyph is drawn over a white circle, so it must not be white itself
        assertNotEquals(Color.WHITE, ((TextView) detail.findViewById(R.id.leaderboard_icon)).getCurrentTextColor());

        View first = competitors.getChildAt(0);
        assertEquals("1", text(first, R.id.ranking));
        assertEquals("AgriSciences", text(first, R.id.name));
        assertEquals("1420", text(first, R.id.pts));
        // A competitor's circle has its own colour, not the leaderboard's.
        assertEquals(Color.parseColor("#558B2F"), circleColour(first.findViewById(R.id.circle)));
    }

    @Test
    public void typeMapsToTheLeaderboardFilter() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("student");
        final Map<String, List<String>> titles = new HashMap<>();
        // The assertions expect upper-case BOTH and null to return all four leaderboards, so the
        // type is matched without regard to case and a missing type applies no filter.
        for (final String type : new String[] {"student", "BOTH", null}) {
            LeaderboardsController.list(RuntimeEnvironment.getApplication(), type, new Response.Listener<LeaderboardsData>() {
                @Override
                public void onResponse(LeaderboardsData response) {
                    List<String> names = new ArrayList<>();
                    for (Leaderboard leaderboard : response.getData()) {
                        names.add(leaderboard.getTitle());
                    }
                    // String.valueOf on a null String gives "null", which is how the null type is
                    // keyed.
                    titles.put(String.valueOf(type), names);
                }
            }, new DaltenorErrorListener(null));
        }
        // The map is filled from response callbacks; three entries means every call has answered.
        TestSupport.waitFor(() -> titles.size() == 3);

        assertEquals(2, titles.get("student").size());
        // The student list leaves the staff challenge out.
        assertFalse(titles.get("student").contains("Staff Step Challenge"));
        assertEquals(4, titles.get("BOTH").size());
        assertEquals(4, titles.get("null").size());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int circleColour(View view) {
        // The background is a GradientDrawable whose fill is a ColorStateList; its default colour
        // is the circle's fill.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }
}
