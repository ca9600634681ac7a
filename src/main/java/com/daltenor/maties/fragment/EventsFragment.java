/*
 * Hosts the events screen: a toolbar, a four-tab TabLayout and a content area whose list fragment
 * is swapped when a tab is selected. onViewCreated installs the toolbar as the action bar, shows
 * the EVENTS list first and then attaches the tab listener. switchFragment maps a list type to a
 * new list fragment and picks a slide direction by comparing the type with currentFragmentType.
 * addFragment then replaces the content area through the activity's fragment manager.
 */
package com.daltenor.maties.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.constants.MatiesConstants;
import com.daltenor.maties.constants.PermissionsConstants;

public class EventsFragment extends BaseFragment {

    /**
     * These are compared with tab positions in onTabSelected; a position outside 0 to 3 is
     * ignored.
     */
    public static final int TAB_EVENTS = 0;
    public static final int TAB_ACTIVITIES = 1;
    public static final int TAB_GOING = 2;
    public static final int TAB_INTERESTED = 3;
    /**
     * The list type currently shown. It is null until the first switch, which is why that switch
     * runs without an animation.
     */
    private Integer currentFragmentType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("DEBUG", "Creating fragment events");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.w("DEBUG", "OnCreateView");
        ((BaseActivity) getActivity()).checkDevicePermissions(PermissionsConstants.PERMISSION_READ_PHONE_STATE_REQUEST);
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.w("DEBUG", "OnViewCreated");
        // getView() is usable here because onCreateView has already returned the inflated layout.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // Start the fragment for the events tab
        switchFragment(MatiesConstants.EVENT_LIST_TYPES.EVENTS);

        // The initial EVENTS list is shown directly, before the listener exists, rather than
        // through a tab selection.
        initTabs();
    }

    private void initTabs() {

        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabs);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {

                    case TAB_EVENTS:
                        switchFragment(MatiesConstants.EVENT_LIST_TYPES.EVENTS);
                        break;
                    case TAB_ACTIVITIES:
                        switchFragment(MatiesConstants.EVENT_LIST_TYPES.ACTIVITIES);
                        break;
                    case TAB_GOING:
                        switchFragment(MatiesConstants.EVENT_LIST_TYPES.GOING);
                        break;
                    case TAB_INTERESTED:
                        switchFragment(MatiesConstants.EVENT_LIST_TYPES.INTERESTED);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so it does not reload the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void switchFragment(int eventListType) {

        // 1 slides in from the right, 2 from the left
        Integer direction;
        // The direction comes from comparing list type values. For example, going from a type
        // valued 0 to one valued 2 gives 1 (slide from the right), and going back gives 2; equal
        // values also give 2.
        if(currentFragmentType == null){
            direction = null;
        } else if (eventListType > currentFragmentType){
            direction = 1;
        } else {
            direction = 2;
        }

        BaseFragment fragment;
        switch (eventListType) {
            case MatiesConstants.EVENT_LIST_TYPES.EVENTS:
                fragment = new FragmentEventsList();
                break;
            case MatiesConstants.EVENT_LIST_TYPES.ACTIVITIES:
                fragment = new FragmentActivitiesList();
                break;
            case MatiesConstants.EVENT_LIST_TYPES.GOING:
                fragment = new FragmentGoingList();
                break;
            case MatiesConstants.EVENT_LIST_TYPES.INTERESTED:
                fragment = new FragmentInterestedList();
                break;
            // An unknown type returns before currentFragmentType changes, so the next direction is
            // still compared with the list on screen.
            default:
                return;
        }

        // Each switch creates a fresh list fragment, whose onViewCreated fetches its list again.
        currentFragmentType = eventListType;
        addFragment(fragment, direction);
    }

    protected void addFragment(final BaseFragment fragment, Integer direction) {

        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();

        // A null direction leaves the transaction without custom animations.
        if(direction != null && direction == 1){
            fragmentTransaction.setCustomAnimations(R.animator.slidein_right, R.animator.exit_right,
                    R.animator.pop_enter, R.animator.pop_exit);
        } else if(direction != null && direction == 2){
            fragmentTransaction.setCustomAnimations(R.animator.slidein_left, R.animator.exit_left,
                    R.animator.pop_enter, R.animator.pop_exit);
        }

        // replace removes whatever list fragment is in tabContent. No back stack entry is added,
        // so Back does not return to the previous tab.
        fragmentTransaction.replace(R.id.tabContent, fragment);
        fragmentTransaction.commit();
    }
}
