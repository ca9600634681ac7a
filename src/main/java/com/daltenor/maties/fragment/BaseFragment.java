/*
 * Base for the app's fragments that casts the host activity to the interaction listener
 * interfaces. Both onAttach variants funnel into onAttachToContext once per attach, and the host
 * is recognized by simple class name. MainActivity fills the events, teams and leaderboards
 * listeners, TeamDetailActivity fills the team detail listener, and any other host leaves all four
 * null.
 */
package com.daltenor.maties.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import com.daltenor.maties.activity.MainActivity;
import com.daltenor.maties.activity.TeamDetailActivity;
import com.daltenor.maties.fragment.interfaces.EventsFragmentInteractionListener;
import com.daltenor.maties.fragment.interfaces.LeaderboardsFragmentInteractionListener;
import com.daltenor.maties.fragment.interfaces.TeamDetailFragmentInteractionListener;
import com.daltenor.maties.fragment.interfaces.TeamsFragmentInteractionListener;

public abstract class BaseFragment extends Fragment {

    protected EventsFragmentInteractionListener mEventsListener;
    protected TeamsFragmentInteractionListener mTeamsListener;
    protected LeaderboardsFragmentInteractionListener mLeaderboardsListener;
    protected TeamDetailFragmentInteractionListener mTeamDetailListener;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework calls onAttach(Context), which itself calls this method, so
        // this check stops onAttachToContext from running twice. Older versions call only this
        // variant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    protected void onAttachToContext(Context context) {

        String className = context.getClass().getSimpleName();
        // A subclass of MainActivity has a different simple name and matches neither branch.
        if (className.equals(MainActivity.class.getSimpleName())) {
            try {
                mEventsListener = (EventsFragmentInteractionListener) context;
            } catch (ClassCastException e) {
                // A failed cast is rethrown with a message naming the host and the missing
                // interface.
                throw new ClassCastException(context.toString()
                        + " must implement EventsFragmentInteractionListener");
            }
            try {
                mTeamsListener = (TeamsFragmentInteractionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement TeamsFragmentInteractionListener");
            }
            try {
                mLeaderboardsListener = (LeaderboardsFragmentInteractionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement LeaderboardsFragmentInteractionListener");
            }
        } else if (className.equals(TeamDetailActivity.class.getSimpleName())) {
            try {
                mTeamDetailListener = (TeamDetailFragmentInteractionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement TeamDetailFragmentInteractionListener");
            }
        }
    }
}
