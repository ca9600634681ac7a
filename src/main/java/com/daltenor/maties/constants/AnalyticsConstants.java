/*
 * Fixed string keys grouped into bundle keys, tags naming viewed screens, tags naming user
 * actions, and user property names. Every value is a lowercase snake_case literal, so code that
 * compares or records them depends on the exact spelling, not on the constant name. Nothing is
 * computed at runtime.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public class AnalyticsConstants extends AbstractConstants {

    //-------------------- BUNDLE KEYS ---------------------//
    public static final String BUNDLE_KEY_USERNAME = "username";
    /**
     * Renaming a constant here leaves the key unchanged, while editing its string value changes
     * the key every consumer sees.
     */
    public static final String BUNDLE_KEY_ENDPOINT = "endpoint";

    //-------------------- VIEWS ---------------------//
    public static final String TAG_VIEW_EVENT_LIST_ALL = "view_event_list_all";
    /**
     * Screen tags all start with view_; the event list has one tag per filter (all, going,
     * interested, activity), and the single event item has its own tag.
     */
    public static final String TAG_VIEW_EVENT_LIST_GOING = "view_event_list_going";
    public static final String TAG_VIEW_EVENT_LIST_INTERESTED = "view_event_list_interested";
    public static final String TAG_VIEW_EVENT_LIST_ACTIVITY = "view_event_list_activity";
    public static final String TAG_VIEW_EVENT_ITEM = "view_event_item";
    public static final String TAG_VIEW_NOTIFICATION_OVERLAY = "view_notification_overlay";
    public static final String TAG_VIEW_NOTIFICATION_FULL = "view_notification_full";
    public static final String TAG_VIEW_SETTINGS_QUICK = "view_settings_quick";
    public static final String TAG_VIEW_SETTINGS_NORMAL = "view_settings_normal";
    public static final String TAG_VIEW_IDCARD = "view_idcard";
    /**
     * Values begin with view_teams or view_team, whatever the constant name says, and matching is
     * on the value.
     */
    public static final String TAG_VIEW_MATIES_TEAMS_LIST = "view_teams_list";
    public static final String TAG_VIEW_MATIES_FOLLOWING = "view_teams_following";
    public static final String TAG_VIEW_MATIES_NOT_FOLLOWING = "view_teams_not_following";
    public static final String TAG_VIEW_MATIES_NEWS = "view_team_news";
    public static final String TAG_VIEW_MATIES_FIXTURES = "view_team_fixtures";
    public static final String TAG_VIEW_LEADERBOARD_LIST = "view_leaderboard_list";
    /**
     * The detail constant's value ends in item, not detail.
     */
    public static final String TAG_VIEW_LEADERBOARD_DETAIL = "view_leaderboard_item";
    public static final String TAG_VIEW_DISCLAIMER = "view_disclaimer";
    public static final String TAG_VIEW_ATTENDEE_LIST = "view_attendee_list";
    public static final String TAG_VIEW_CHECKIN_LIST = "view_checkin_list";

    //-------------------- ACTIONS ---------------------//
    //-- general event actions --//
    public static final String TAG_ACTION_EVENT_LIST_INTERESTED = "action_event_list_interested";
    /**
     * Action tags for event list rows; each going or interested tag has a matching cancel tag.
     */
    public static final String TAG_ACTION_EVENT_LIST_GOING = "action_event_list_going";
    public static final String TAG_ACTION_EVENT_LIST_CANCEL_GOING = "action_event_list_cancel_going";
    public static final String TAG_ACTION_EVENT_LIST_CANCEL_INTERESTED = "action_event_list_cancel_interested";
    public static final String TAG_ACTION_EVENT_LIST_SHARE = "action_event_list_share";
    //-- specific event --//
    public static final String TAG_ACTION_EVENT_ITEM_GOING = "action_event_item_going";
    /**
     * Item-level actions mirror the list ones with an item_ prefix and add check-in, QR check-in
     * and two calendar tags.
     */
    public static final String TAG_ACTION_EVENT_ITEM_INTERESTED = "action_event_item_interested";
    public static final String TAG_ACTION_EVENT_ITEM_CANCEL_GOING = "action_event_item_cancel_going";
    public static final String TAG_ACTION_EVENT_ITEM_CANCEL_INTERESTED = "action_event_item_cancel_interested";
    public static final String TAG_ACTION_EVENT_ITEM_SHARE = "action_event_item_share";
    public static final String TAG_ACTION_EVENT_ITEM_CHECKIN = "action_event_item_checkin";
    public static final String TAG_ACTION_EVENT_ITEM_CHECKIN_QR = "action_event_item_checkin_qr";
    public static final String TAG_ACTION_EVENT_ITEM_CALENDAR = "action_event_item_calendar";
    public static final String TAG_ACTION_EVENT_ITEM_CALENDAR_SCHEDULE = "action_event_item_calendar_schedule";
    //-- specific team functions --//
    public static final String TAG_ACTION_TEAMS_FOLLOW = "action_teams_follow";
    //-- settings and other --/
    public static final String TAG_ACTION_SETTINGS_PUSH_NOTIFICATIONS = "action_settings_push_notifications";
    /**
     * Settings actions, one per preference, with logout listed alongside them.
     */
    public static final String TAG_ACTION_SETTINGS_LANGUAGE = "action_settings_language";
    public static final String TAG_ACTION_SETTINGS_CONTENT = "action_settings_content";
    public static final String TAG_ACTION_SETTINGS_VISIBILITY = "action_settings_visibility";
    public static final String TAG_ACTION_LOGOUT = "action_logout";

    //-------------------- USER PROPERTIES ---------------------//
    public static final String USER_PROP_LANGUAGE_PREFERENCE = "language_preference";
    /**
     * The push notification property drops the _preference suffix that the other two carry.
     */
    public static final String USER_PROP_CONTENT_PREFERENCE = "content_preference";
    public static final String USER_PROP_PUSH_NOTIFICATION_PREFERENCE = "push_notification";

    private BaseActivity activity;

    /**
     * Package-private, so only classes in this package, such as ConstantsManager, can create it.
     */
    AnalyticsConstants(BaseActivity activity) {
        super(activity);
    }

    /**
     * Empty, because nothing here needs resources from the activity.
     */
    @Override
    public void populateArrays() {

    }
}
