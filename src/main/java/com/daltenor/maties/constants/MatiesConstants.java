/*
 * Groups app-wide literals into nested classes: a preferences name, a package prefix, integer ids
 * for screens and list types, type strings, and reference keys. The nested classes only namespace
 * final static values and hold no state. The outer constructor and populateArrays add nothing
 * beyond the base class.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public class MatiesConstants extends AbstractConstants{

    public final static String MATIES_PREFERENCES = "MATIES_PREFERENCES";

    public static final class Config {
        /**
         * Ends with a dot, so a suffix can be appended directly to form a qualified key.
         */
        public static final String PACKAGE_NAME = "com.daltenor.maties.";

    }

    public static final class SCREENS {
        public static final int EVENTS = 1;
        public static final int MATIES = 2;
        public static final int CARD = 3;
        public static final int LEADERBOARDS = 4;
        public static final int SETTINGS = 5;
        public static final int NOTIFICATION = 6;

    }

    public static final class TEAM_DETAIL_LIST_TYPES {
        public static final int FIXTURES = 1;
        public static final int NEWS = 2;
    }

    public static final class EVENT_LIST_TYPES {
        /**
         * These ids restart at 1, so they overlap the SCREENS and TEAM_DETAIL_LIST_TYPES values
         * and only mean something within their own group.
         */
        public static final int EVENTS = 1;
        public static final int ACTIVITIES = 2;
        public static final int GOING = 3;
        public static final int INTERESTED = 4;
    }

    public static final class EVENT_TYPE {
        public static final String EVENT = "event";
        public static final String ACTIVITY = "activity";
    }

    public static final class LEADERBOARD_TYPE {
        public static final String STUDENT = "student";
        public static final String STAFF = "staff";
    }

    public static final class AUDIENCE_TYPE {
        public static final String STUDENTS = "students";
        public static final String STAFF = "staff";
        public static final String BOTH = "";
    }

    public static final class REFERENCE {
        /**
         * The literals repeat the package prefix instead of building on Config.PACKAGE_NAME, so
         * changing one does not change the other.
         */
        public static final String Data = "com.daltenor.maties.Data";
        public static final String LeaderBoards = "com.daltenor.maties.Leaderboard";
        public static final String Event = "com.daltenor.maties.Event";
        public static final String Position = "com.daltenor.maties.Position";
    }

    public static final class APP {
        /**
         * PermissionsConstants.APP.VERSION holds the same string.
         */
        public static final String VERSION = "appVersion";
    }

    private BaseActivity activity;

    MatiesConstants(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void populateArrays() {

    }
}
